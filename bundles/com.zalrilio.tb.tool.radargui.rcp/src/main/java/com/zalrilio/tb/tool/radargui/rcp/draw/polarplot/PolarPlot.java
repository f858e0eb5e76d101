package com.zalrilio.tb.tool.radargui.rcp.draw.polarplot;

import com.zalrilio.tb.tool.radargui.rcp.customization.CustomizationManager;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.draw.DrawingPlotArea;
import com.zalrilio.tb.tool.radargui.rcp.draw.polarplot.settings.PolarXMOSSettings;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.BeamMode;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.PlotOrientation;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.PolarPlotMode;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.swtchart.internal.ChartLayoutData;

import protocol.base.TargetInfo;
import protocol.base.TargetList;
import protocol.base.enums.EndpointType;

public class PolarPlot extends DrawingPlotArea
{
    /**
     * Default for both the angle passed to the plot area and the visible angle used for the grayed
     * regions.
     */
    public static int MAX_POLAR_ANGLE = 180;
    protected PolarTitle xAxisTitle;

    /*
     * used to draw targets
     */
    protected TargetList targets;

    /*
     * used to draw probabilityMap
     */
    protected int[][] probabilityMatrix;

    /*
     * used to draw doa angle
     */
    protected int doaAngle = -600;

    /*
     * used to draw micBeam angle
     */
    protected int micBeamAngle = -600;

    /*
     * Angle that will be displayed on the polar plot
     */
    protected int plotAngle = MAX_POLAR_ANGLE;
    protected int visiblePlotAngle = MAX_POLAR_ANGLE;

    protected PolarPlotArea polarPlotArea;

    /*
     * Polar plot mode.
     */
    protected PolarPlotMode plotMode = PolarPlotMode.POLAR_PLOT;

    /*
     * DoA beam is enabled/disabled
     */
    protected boolean doaBeamEnabled = true;

    /*
     * DoA beam mode
     */
    protected BeamMode doaBeamMode = PolarXMOSSettings.doaBeamMode;

    /*
     * DoA beam width.
     */
    protected int doaAngleWidth = 10;

    /*
     * DoA beam transparency
     */
    protected int doaBeamTransparency = 50;

    /*
     * Mic beam is enabled/disabled
     */
    protected boolean micBeamEnabled = true;

    /*
     * Mic beam mode
     */
    protected BeamMode micBeamMode = PolarXMOSSettings.micBeamMode;

    /*
     * Mic beam width.
     */
    protected int micBeamAngleWidth = 30;

    /*
     * Mic beam transparency
     */
    protected int micBeamTransparency = 50;

    /*
     * Targets is enabled/disabled
     */
    protected boolean targetsEnabled = true;

    /*
     * Commander is enabled/disabled
     */
    protected boolean commanderEnable = true;

    /**
     * The titles and plot area are children laid out through ChartLayoutData. This control listens
     * for the plot area's resize and paint events, so paintControl also runs when the plot area
     * repaints.
     */
    public PolarPlot(Composite parent, int style)
    {
        super(parent, style);

        parent.layout();

        /* Add the paint listener. */
        addPaintListener(this);

        title = new PolarTitle(this);
        title.setLayoutData(new ChartLayoutData(-1, 100));

        /* Set the text. */
        title.setText("Angle [°]");
        xAxisTitle = new PolarTitle(this);
        xAxisTitle.setLayoutData(new ChartLayoutData(-1, 100));
        xAxisTitle.setText("Range " + UserSettingsManager.getInstance().getRangeUnit());

        polarPlotArea = createPolarPlotArea();
        polarPlotArea.addListener(SWT.Resize, this);

        polarPlotArea.addPaintListener(this);
    }

    /** The plot area; subclasses give one that draws their segments or zones */
    protected PolarPlotArea createPolarPlotArea()
    {
        return new PolarPlotArea(this, SWT.NONE);
    }

    /** Corners of the plot area, computed by prepareDrawArea */
    protected Point plotStartPoint;
    protected Point plotEndPoint;

    @Override
    public void paintControl(PaintEvent e)
    {
        paintAll(e);
    }

    /**
     * Computes the plot corners and draws the background; returns the working size.
     */
    protected Point prepareDrawArea(PaintEvent e)
    {
        Point p = getSize();

        // Floor the working size at 260x200 so the title and axis bounds are computed from a
        // usable area even when the control is smaller.
        if (p.y < 200)
            p.y = 200;

        if (p.x < 260)
            p.x = 260;

        // Measured with the title font so the extents match what the title controls show; the
        // caller's font is restored right after.
        String xAxisText = "Range " + UserSettingsManager.getInstance().getRangeUnit().toString();
        Font oldFont = e.gc.getFont();
        e.gc.setFont(title.getFont());
        Rectangle titleBounds = polarPlotArea.adjustArchTitleBounds(p, e.gc.textExtent(title.getText()));
        Rectangle xAxisBounds = polarPlotArea.adjustXAxisTitle(p, e.gc.textExtent(xAxisText));
        e.gc.setFont(oldFont);

        /*
         * Determine the points marking the plot area.
         */
        // The plot corners are the fields plotStartPoint and plotEndPoint.
        // With BOTTOM orientation the plot fills the band from the bottom of the title to the top
        // of the x-axis title. Otherwise the two titles swap ends.
        if (this.getPlotOrientation() == PlotOrientation.BOTTOM)
        {
            plotStartPoint = new Point(0, titleBounds.y + titleBounds.height);
            plotEndPoint = new Point(p.x, xAxisBounds.y);
        }
        else
        {
            plotStartPoint = new Point(0, xAxisBounds.y + xAxisBounds.height);
            plotEndPoint = new Point(p.x, titleBounds.y);
        }

        // update information about plot angle
        polarPlotArea.setPolarPlotAngleRange(plotAngle);

        // find the optimal padding for polar grid and title
        polarPlotArea.calculatePadding(e);

        // draw backgrounds
        polarPlotArea.drawBackground(e, p);
        return p;
    }

    /** Draws the whole plot: area, beams, grid, targets, legend and titles */
    protected void paintAll(PaintEvent e)
    {
        Point p = prepareDrawArea(e);

        // Later draws paint over earlier ones: background, then the map or grayed areas, then
        // cones, grid, targets and legend on top.
        if (plotMode == PolarPlotMode.PROBABILITY_MAP)
        {
            polarPlotArea.drawProbabilityMapWithLegend(e, plotStartPoint, plotEndPoint, probabilityMatrix);
        }
        else if (plotMode == PolarPlotMode.POLAR_PLOT)
        {
            /* enable targets */
            this.targetsEnabled = true;
            polarPlotArea.drawGrayedAngleAreas(e, plotStartPoint, plotEndPoint, visiblePlotAngle);
        }

        // draw cones for beamformers
        if (device != null && device.hasEndpoint(EndpointType.SMARTMIC))
        {
            // draw Mic Beamformer range
            polarPlotArea.drawMicBeamCone(e, plotStartPoint, plotEndPoint, micBeamAngle - micBeamAngleWidth / 2,
                    micBeamAngle + micBeamAngleWidth / 2, micBeamMode, micBeamEnabled);

            // draw DoA range
            polarPlotArea.drawDoACone(e, plotStartPoint, plotEndPoint, doaAngle - doaAngleWidth / 2,
                    doaAngle + doaAngleWidth / 2, doaBeamMode, doaBeamEnabled);
        }

        /* Draw the grid. */
        polarPlotArea.getGrid().drawPolarPlotGrid(e, plotStartPoint, plotEndPoint);

        // draw targets
        polarPlotArea.drawTargets(e, plotStartPoint, plotEndPoint, targets, targetsEnabled, targetColorMap);

        // draw legend
        if (device != null)
        {
            Point legendPoint = polarPlotArea.getLegendStartPoint(plotStartPoint, plotEndPoint);
            polarPlotArea.getLegend().drawLegend(e, legendPoint);
        }

        // Second pass places the title controls themselves, using the plot end point as the width.
        Font oldFont = e.gc.getFont();
        e.gc.setFont(title.getFont());
        p.x = plotEndPoint.x;
        Rectangle titleBounds = polarPlotArea.adjustArchTitleBounds(p, e.gc.textExtent(title.getText()));
        title.setBounds(titleBounds.x, titleBounds.y, titleBounds.width, titleBounds.height);
        xAxisTitle.setText("Range " + UserSettingsManager.getInstance().getRangeUnit().toString());
        Rectangle xAxisBounds = polarPlotArea.adjustXAxisTitle(p, e.gc.textExtent(xAxisTitle.getText()));
        xAxisTitle.setBounds(xAxisBounds.x, xAxisBounds.y, xAxisBounds.width, xAxisBounds.height);
        e.gc.setFont(oldFont);
    }

    public void updateRange(int range)
    {
        polarPlotArea.updateRange(range);
    }

    @Override
    public void updateLayout()
    {
        // The titles may not exist yet if this runs before the constructor has created them.
        if (title != null)
        {
            title.updateLayoutData();
        }
        if (xAxisTitle != null)
        {
            xAxisTitle.updateLayoutData();
        }
        this.layout();
    }

    @Override
    public void update()
    {
        // Children are updated after this control, so their pending paints are flushed as well.
        super.update();
        // update each child control
        for (Control child : getChildren())
        {
            child.update();
        }
    }

    /**
     * Keeps the TargetList object but drops its contents, so a later paint draws from a list with
     * a null targetList.
     */
    public void clearAllTargets()
    {
        if (targets != null)
        {
            targets.targetList = null;
        }
    }

    /**
     * Add all targets from the given target list.
     *
     * @param newTargetList
     */
    public void addAllTargets(TargetList newTargetList)
    {
        // Empties the previous list object before the reference is replaced. A null argument, or
        // one whose targetList is null, throws in the loop.
        clearAllTargets();
        targets = newTargetList;

        // Colors go out in order of first appearance: a new id gets the palette entry at the
        // current map size, so no color is handed out twice. Once the palette is used up, further
        // ids get no entry. Existing ids keep their color across calls until clearTargetColorMap.
        for (TargetInfo t : newTargetList.targetList)
        {
            // if the target is not in the map yet, assign it the next free color
            if (!(targetColorMap.containsKey(t.targetId)) && targetColorMap.size() < targetColor.length)
            {
                targetColorMap.put(t.targetId, targetColor[targetColorMap.size()]);
            }
        }

    }

    @Override
    public void clearTargetColorMap()
    {
        targetColorMap.clear();
    }

    public void updateProbabilityMatrix(final int[][] iProbabilityMatrix)
    {
        // Two bins are cut from each side of every row. An empty outer array is stored unchanged.
        if (iProbabilityMatrix.length > 0)
        {
            probabilityMatrix = cutSideBins(iProbabilityMatrix, 2, 2);
        }
        else
        {
            probabilityMatrix = iProbabilityMatrix;
        }
    }

    /**
     * Keeps columns frontCut up to length - backCut - 1 of each row. With 64 columns and cuts of 2
     * and 2, columns 2..61 remain, giving 60. Every row is sized from row 0, and a row shorter
     * than frontCut + backCut gives a negative size and throws.
     */
    private int[][] cutSideBins(int[][] probabilityMatrix, int frontCut, int backCut)
    {
        int anglesLength = probabilityMatrix[0].length - frontCut - backCut;
        int[][] cutProbabilityMatrix = new int[probabilityMatrix.length][anglesLength];
        for (int i = 0; i < cutProbabilityMatrix.length; i++)
        {
            for (int j = 0; j < anglesLength; j++)
            {
                cutProbabilityMatrix[i][j] = probabilityMatrix[i][j + frontCut];
            }
        }
        return cutProbabilityMatrix;
    }

    public void updateDoAAngle(int doaAngle)
    {
        this.doaAngle = doaAngle;
    }

    public void updateMicBeamAngle(int micBeamAngle)
    {
        this.micBeamAngle = micBeamAngle;
    }

    /**
     * Returns the view to its empty state: no targets, the full 180 degrees, both beam angles at
     * -1000 and an empty probability matrix. Then it repaints.
     */
    @Override
    public void clear()
    {
        clearAllTargets();
        this.setVisiblePlotAngle(180);
        updateDoAAngle(-1000);
        updateMicBeamAngle(-1000);
        updateProbabilityMatrix(new int[0][0]);
        redraw();
    }

    /**
     * Set shown Polar Plot mode.
     * 
     * @param mode
     */
    public void setMode(PolarPlotMode mode)
    {
        this.plotMode = mode;
        redraw();
    }

    /**
     * Set shown Polar Plot mode.
     * 
     * @param mode
     *            False = polar plot
     */
    public void setMode(boolean mode)
    {
        if (mode)
            plotMode = PolarPlotMode.PROBABILITY_MAP;
        else
            plotMode = PolarPlotMode.POLAR_PLOT;
        redraw();
    }

    /**
     * Return present mode.
     * 
     * @return {@link PolarPlotMode}
     */
    public PolarPlotMode getMode()
    {
        return plotMode;
    }

    /**
     * Return present mode.
     * 
     * @return boolean
     */
    public boolean getModeAsBoolean()
    {
        if (plotMode == PolarPlotMode.PROBABILITY_MAP)
            return true;
        else
            return false;
    }

    /**
     * enable targets
     * 
     * @param enable
     */
    public void enableTargets(final boolean enable)
    {
        targetsEnabled = enable;
    }

    public boolean isTargetsEnabled()
    {
        return targetsEnabled;
    }

    /**
     * Enable Mic Beam
     * 
     * @param enable
     */
    public void enableMicBeam(final boolean enable)
    {
        micBeamEnabled = enable;
    }

    /**
     * If Mic Beam enabled
     * 
     * @return
     */
    public boolean isMicBeamEnabled()
    {
        return micBeamEnabled;
    }

    /**
     * Set Mic Beam mode
     * 
     * @param micBeam
     */
    public void setMicBeamMode(BeamMode micBeam)
    {
        micBeamMode = micBeam;
    }

    /**
     * Get Mic Beam mode
     * 
     * @return {@link BeamMode}
     */
    public BeamMode getMicBeamMode()
    {
        return micBeamMode;
    }

    /**
     * Set Angle Width for Mic Beamformer
     * 
     * @param angleWidth
     */
    public void setMicBeamAnglewidth(int angleWidth)
    {
        micBeamAngleWidth = angleWidth;
    }

    /**
     * Get Angle Width for Mic Beamformer
     */
    public int getMicBeamAngleWidth()
    {
        return micBeamAngleWidth;
    }

    /**
     * Enable DoA Beam
     * 
     * @param enable
     */
    public void enableDoABeam(final boolean enable)
    {
        doaBeamEnabled = enable;
    }

    /**
     * If DoA Beam enabled
     * 
     * @return
     */
    public boolean isDoABeamEnabled()
    {
        return doaBeamEnabled;
    }

    /**
     * Set DoA Beam mode
     * 
     * @param doaBeam
     */
    public void setDoABeamMode(BeamMode doaBeam)
    {
        doaBeamMode = doaBeam;
    }

    /**
     * Get DoA Beam mode
     * 
     * @return {@link BeamMode}
     */
    public BeamMode getDoABeamMode()
    {
        return doaBeamMode;
    }

    /**
     * Set Angle Width for DoA Beamformer
     * 
     * @param angleWidth
     */
    public void setDoAAngleWidth(int angleWidth)
    {
        doaAngleWidth = angleWidth;
    }

    /**
     * Get Angle Width for DoA Beamformer
     */
    public int getDoAAngleWidth()
    {
        return doaAngleWidth;
    }

    /**
     * Enable Commander
     * 
     * @param enable
     */
    public void enableCommander(boolean enable)
    {
        this.commanderEnable = enable;
    }

    /**
     * Get if Commander is enabled
     * 
     */
    public boolean getEnableCommander()
    {
        return this.commanderEnable;
    }

    public int getPlotAngle()
    {
        return plotAngle;
    }

    public void setPlotAngle(int angle)
    {
        this.plotAngle = angle;
    }

    public int getVisiblePlotAngle()
    {
        return visiblePlotAngle;
    }

    public void setVisiblePlotAngle(int angle)
    {
        this.visiblePlotAngle = angle;
    }

    public PlotOrientation getPlotOrientation()
    {
        return this.plotOrientation;
    }

    public void setPlotOrientation(PlotOrientation orientation)
    {
        this.plotOrientation = orientation;
    }

    public boolean isTargetsDrawingEnabled()
    {
        return this.targetsEnabled;
    }

    public void enableTargetsDrawing(boolean enable)
    {
        this.targetsEnabled = enable;
    }

    public void setDoABeamTransparency(int transparency)
    {
        this.doaBeamTransparency = transparency;
    }

    public int getDoABeamTransparency()
    {
        return this.doaBeamTransparency;
    }

    public void setMicBeamTransparency(int transparency)
    {
        this.micBeamTransparency = transparency;
    }

    public int getMicBeamTransparency()
    {
        return this.micBeamTransparency;
    }

    public void setTargetSize(int targetSize)
    {
        this.polarPlotArea.setTargetSize(targetSize);
    }

    public int getTargetSize()
    {
        return this.polarPlotArea.getTargetSize();
    }

    @Override
    public void setDevice(Device device)
    {
        this.device = device;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalrilio.tb.tool.radargui.rcp.draw.DrawingPlotArea#getDevice()
     */
    @Override
    public Device getDevice()
    {
        return this.device;
    }

    @Override
    public PolarTitle getTitle()
    {
        return title;
    }

    public PolarPlotArea getPlotArea()
    {
        return polarPlotArea;
    }

    /** Fonts created by applyPlotSettings, kept so they can be disposed when replaced */
    private Font titleFont;
    private Font gridFont;
    private Font legendFont;

    public void applyPlotSettings()
    {
        // set fonts for title
        FontData[] fontData = this.getTitle().getFont().getFontData();
        fontData[0].setHeight(CustomizationManager.chartAxisTitleFontSize);
        fontData[0].setName(CustomizationManager.chartFont);
        Font oldFont = titleFont;
        titleFont = new Font(Display.getDefault(), fontData[0]);
        this.getTitle().setFont(titleFont);
        if (oldFont != null)
            oldFont.dispose();

        // set fonts for grid ticks
        fontData = this.getPlotArea().getGrid().getFont().getFontData();
        fontData[0].setHeight(CustomizationManager.chartAxisTickFontSize);
        fontData[0].setName(CustomizationManager.chartFont);
        oldFont = gridFont;
        gridFont = new Font(Display.getDefault(), fontData[0]);
        this.getPlotArea().getGrid().setFont(gridFont);
        if (oldFont != null)
            oldFont.dispose();

        // set fonts for legend
        fontData = this.getPlotArea().getLegend().getFont().getFontData();
        fontData[0].setHeight(CustomizationManager.chartLegendFontSize);
        fontData[0].setName(CustomizationManager.chartFont);
        oldFont = legendFont;
        legendFont = new Font(Display.getDefault(), fontData[0]);
        this.getPlotArea().getLegend().setFont(legendFont);
        if (oldFont != null)
            oldFont.dispose();

        this.redraw();
    }
}
