package com.zalrilio.tb.tool.radargui.rcp.draw.polarplot;

import com.zalrilio.tb.tool.radargui.rcp.chartextension.SWTChartColorScheme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swtchart.ILegend;
import org.eclipse.swtchart.internal.ChartLayoutData;
import org.eclipse.swtchart.internal.Util;

/**
 * Legend class for polar plot.
 */
public class Legend extends Composite implements ILegend {

    // reference to parent plot area
    private PolarPlotArea polarPlotArea;
    // visibility flag
    private boolean visible;
    // legend position
    private int position;
    // margin from border for symbols
    private static final int MARGIN = 5;
    // symbol size
    private static final int SYMBOL_WIDTH = 20;
    // default foreground
    private static final Color DEFAULT_FOREGROUND = SWTChartColorScheme.CHART_DEFAULT_LEGEND_FOREGROUND_COLOR;
    // default background
    private static final Color DEFAULT_BACKGROUND = SWTChartColorScheme.CHART_DEFAULT_LEGEND_BACKGROUND_COLOR;
    // default font
    private Font defaultFont;
    // default font size
    private static final int DEFAULT_FONT_SIZE = 9;
    // defalt posidion
    private static final int DEFAULT_POSITION = SWT.TOP;
    // map containing the label text and the legend element rectangle
    private Map<String, Rectangle> cellBounds;
    // list containing all instances of the legend series
    private ArrayList<LegendSeries> legendDataSeries;

    /**
     * Constructor.
     * 
     * @param polarPlotArea
     *            polar plot area
     * @param style
     *            the style of widget to construct
     */
    public Legend(PolarPlotArea polarPlotArea, int style) {
        // Double buffering avoids flicker when the legend is repainted.
        super(polarPlotArea, style | SWT.DOUBLE_BUFFERED);
        this.polarPlotArea = polarPlotArea;
        visible = true;
        position = DEFAULT_POSITION;
        cellBounds = new HashMap<String, Rectangle>();
        // This font is created here and disposed only in dispose(); fonts passed to setFont stay
        // owned by the caller.
        defaultFont = new Font(Display.getDefault(), "Tahoma", DEFAULT_FONT_SIZE, SWT.NORMAL);
        setFont(defaultFont);
        setForeground(DEFAULT_FOREGROUND);
        setBackground(DEFAULT_BACKGROUND);
    }

    @Override
    public void setVisible(boolean visible) {
        // Only the flag changes, not the widget's own visibility; the flag decides whether layout
        // reserves space and whether drawLegend paints.
        if (this.visible == visible) {
            return;
        }
        this.visible = visible;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setFont(Font font) {
        // A null font falls back to the default font instead of clearing it.
        if (font == null) {
            super.setFont(defaultFont);
        } else
            super.setFont(font);
    }

    @Override
    public void setForeground(Color color) {
        if (color == null) {
            super.setForeground(DEFAULT_FOREGROUND);
        } else
            super.setForeground(color);
    }

    @Override
    public void setBackground(Color color) {
        if (color == null) {
            super.setBackground(DEFAULT_BACKGROUND);
        } else
            super.setBackground(color);
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public void setPosition(int position) {
        // Any other value, including combined flags, falls back to TOP.
        if (position == SWT.LEFT || position == SWT.RIGHT || position == SWT.TOP || position == SWT.BOTTOM) {
            this.position = position;
        } else
            this.position = DEFAULT_POSITION;
    }

    @Override
    public Rectangle getBounds(String seriesId) {
        // SWT.error throws here, so a null id never reaches the lookup.
        if (seriesId == null) {
            SWT.error(SWT.ERROR_INVALID_ARGUMENT);
        }
        return cellBounds.get(seriesId.trim());
    }

    @Override
    public void dispose() {
        // The default font is disposed after the widget so it is never in use by a
        // disposed-but-painting control.
        super.dispose();
        if (!defaultFont.isDisposed()) {
            defaultFont.dispose();
        }
    }

    /**
     * sets legend layout data based on legend data this includes the position of the legend as well as the required
     * size
     * 
     * @return the size of the legend
     */
    public Point updateLayoutData() {
        if (!visible) {
            setLayoutData(new ChartLayoutData(0, 0));
            return new Point(0, 0);
        }
        int width = 0, height = 0;
        // clearLegendData must have run at least once before this, since the list is only created
        // there.
        ArrayList<LegendSeries> seriesArray = getLegendData();
        Rectangle r = polarPlotArea.getClientArea();
        // Cell height is the font's line height, independent of any label text.
        int cellHeight = Util.getExtentInGC(getFont(), null).y;
        if (position == SWT.RIGHT || position == SWT.LEFT) {
            int columns = 1;
            int yPosition = MARGIN;
            int maxCellWidth = 0;
            for (LegendSeries series : seriesArray) {
                if (!series.isVisible()) {
                    // the series is not visible do not display in the legend
                    continue;
                }
                String label = series.getLabel();
                // get x space for label
                int textWidth = Util.getExtentInGC(getFont(), label).x;
                // summart text size, mimimum legend symbol size and a margin (see drawSymbol())
                int cellWidth = textWidth + SYMBOL_WIDTH + MARGIN * 3;
                maxCellWidth = Math.max(maxCellWidth, cellWidth);
                // Wrap to a new column when the next cell would reach the bottom margin, but never
                // for the first cell of a column, so each column holds at least one cell. With
                // cell height 15 the rows start at 5, 25, 45.
                if (yPosition + cellHeight >= r.height - MARGIN && yPosition != MARGIN) {
                    // new column
                    columns++;
                    yPosition = cellHeight + MARGIN * 2;
                } else {
                    // new row in current column
                    yPosition += cellHeight + MARGIN;
                }
                // add current legend element to map
                cellBounds.put(label, new Rectangle(maxCellWidth * (columns - 1), yPosition - cellHeight - MARGIN,
                        cellWidth, cellHeight));
                // Cells are keyed by label, so equal labels share one rectangle; entries for
                // series that became hidden stay in the map.
                height = Math.max(yPosition, height);
            }
            // Every column is as wide as the widest cell, so the total width is that width times
            // the column count.
            width = maxCellWidth * columns;
        } else if (position == SWT.BOTTOM || position == SWT.TOP) {
            int rows = 1;
            int xPosition = 0;
            for (LegendSeries series : seriesArray) {
                if (!series.isVisible()) {
                    // the series is not visible do not display in the legend
                    continue;
                }
                String label = series.getLabel();
                // get x space for label
                int textWidth = Util.getExtentInGC(getFont(), label).x;
                // summart text size, mimimum legend symbol size and a margin (see drawSymbol())
                int cellWidth = textWidth + SYMBOL_WIDTH + MARGIN * 3;
                // Same wrapping rule across: a row always takes at least one cell, even one wider
                // than the client area.
                if (xPosition + cellWidth >= r.width && xPosition != 0) {
                    // new row
                    rows++;
                    xPosition = cellWidth;
                } else {
                    // new column in current row
                    xPosition += cellWidth;
                }
                // add current legend element to map
                cellBounds.put(label, new Rectangle(xPosition - cellWidth, (cellHeight + MARGIN) * (rows - 1)
                        + MARGIN, cellWidth, cellHeight));
                width = Math.max(xPosition, width);
            }
            // One margin above each row plus a closing margin below the last one.
            height = (cellHeight + MARGIN) * rows + MARGIN;
        }
        setLayoutData(new ChartLayoutData(width, height));
        return new Point(width, height);
    }

    /**
     * Draws the symbol for the given series.
     * 
     * @param gc
     *            the graphic context
     * @param series
     *            the series
     * @param r
     *            the bounding rectangle of this symbol
     */
    protected void drawSymbol(GC gc, LegendSeries series, Rectangle r) {
        if (!series.isVisible()) {
            return;
        }
        gc.setBackground(series.getLegendColor());
        /* Drawing a rectangle in the legend */
        final int size = 10;

        // The 10 pixel square is inset by half its size from the left edge and centred vertically
        // in r.
        int x = r.x + size / 2;
        int y = (int) (r.y - size / 2.0 + r.height / 2.0);
        gc.fillRectangle(x, y, size, size);
    }

    /**
     * Draws the legend based on legend data. The rectangles will have the specified legend color and the legend text is
     * added to the right of these rectangles.
     * 
     * @param e
     *            PaintEvent event parameter
     * @param p
     *            Point the drawing start point for the legend box (this is on the right side of the box, the legend box
     *            is shifted towards the left side based on the required width)
     */
    public void drawLegend(PaintEvent e, Point p) {
        // Layout is recomputed on each paint so cellBounds matches the current labels before they
        // are looked up.
        if (!visible) {
            return;
        }
        // update layout data
        Point legendDimensions = updateLayoutData();
        // set font
        e.gc.setFont(getFont());
        ArrayList<LegendSeries> seriesArray = getLegendData();
        // An empty list draws nothing, not even the border.
        if (seriesArray.isEmpty()) {
            // do not draw empty legend
            return;
        }
        // draw background rectangle
        e.gc.fillRectangle(p.x - legendDimensions.x, p.y, legendDimensions.x - 1, legendDimensions.y);
        // reset style
        e.gc.setLineStyle(SWT.LINE_SOLID);
        e.gc.setLineWidth(1);
        e.gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_GRAY));
        // draw border
        e.gc.drawRectangle(p.x - legendDimensions.x, p.y, legendDimensions.x - 1, legendDimensions.y);
        for (LegendSeries series : seriesArray) {
            if (!series.isVisible()) {
                // series is not visible, do not draw it
                continue;
            }
            String id = series.getLabel();
            // Every visible series got an entry during the layout just above.
            Rectangle r = cellBounds.get(id);
            // draw series (rectangle with specified color
            drawSymbol(e.gc, series, new Rectangle(p.x - legendDimensions.x + r.x + MARGIN, p.y + r.y + MARGIN,
                    SYMBOL_WIDTH, r.height - MARGIN * 2));
            // draw text right of the rectangle
            String label = series.getLabel();
            // Colours are reset for every entry because drawSymbol changes the background.
            e.gc.setBackground(this.getBackground());
            e.gc.setForeground(this.getForeground());
            // Text is drawn transparently over the background box filled above.
            e.gc.drawText(label, p.x - legendDimensions.x + r.x + SYMBOL_WIDTH + MARGIN * 2, p.y + r.y, true);
        }
    }

    /**
     * reset existing legend elements (allows the creation of new legend elements
     */
    public void clearLegendData() {
        // Creates the list on first use; must be called before addLegendData.
        if (legendDataSeries == null) {
            // there is no existing legend
            legendDataSeries = new ArrayList<LegendSeries>();
        } else if (!legendDataSeries.isEmpty()) {
            // existing legend should be removed
            legendDataSeries.clear();
        }
    }

    /**
     * adds a legend to the current data set used wen drawing
     * 
     * @param legendLabel
     *            the legend text
     * @param legendColor
     *            the legend color
     */
    public void addLegendData(String legendLabel, Color legendColor) {
        // create new legend element from parameters and add to list
        legendDataSeries.add(new LegendSeries(legendLabel, legendColor));
    }

    /**
     * returns a list containing all legend elements
     * 
     * @return the legend elements
     */
    public ArrayList<LegendSeries> getLegendData() {
        return legendDataSeries;
    }
}
