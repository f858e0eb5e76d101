/*
 * Placeholder shown instead of a plot while no device is connected. It restyles its parent with a
 * one-column grid and 300-pixel vertical margins. It then puts a centred label in that parent
 * showing the protocol's current connecting-phase text. updateConnectionPhaseText copies that text
 * again and repaints the parent at once.
 */
package com.zalrilio.tb.tool.radargui.rcp.draw;

import com.zalrilio.tb.tool.radargui.rcp.chartextension.SWTChartColorScheme;
import com.zalrilio.tb.tool.radargui.rcp.customization.CustomizationManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.ExpandableComponentUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

import protocol.UsbComProtocol;

public class NoDevicePlot extends DrawingPlotArea
{

    protected static final Color DEFAULT_BACKGROUND = SWTChartColorScheme.CHART_DEFAULT_DOTTED_LINE_COLOR;

    protected Label titleLabel;
    /**
     * UsbComProtocol is a singleton, and connectingPhase is read from it both at construction and
     * on each refresh.
     */
    protected UsbComProtocol protocol = UsbComProtocol.getInstance();
    private Composite parent;
    public NoDevicePlot(Composite parent, int style)
    {
    	
        // Calls the base constructor, which adds this plot to the parent and already forces double
        // buffering.
        super(parent, style | SWT.DOUBLE_BUFFERED);
        this.parent = parent;
        this.parent.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        int gridSize = 1;
        
        GridLayout layout = new GridLayout(gridSize, false);	
        layout.marginHeight = 300;
        layout.marginWidth = 0;
        layout.verticalSpacing = 0;
        // The grid layout is set on the parent, so it also places this plot, which is the parent's
        // first child.
        this.parent.setLayout(layout);
        // The GridData applies only when the parent's own parent uses a GridLayout.
        this.parent.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        // The label is a sibling of this plot inside the parent, not a child of it.
        titleLabel = new Label(this.parent, SWT.CENTER);
        
        GridData gd = new GridData(GridData.FILL, GridData.FILL, true, true);
        gd.widthHint = ExpandableComponentUtils.titleLabelPixelLength;
        
        // SWT fonts hold system resources, so the dispose listener below frees this font together
        // with the label.
        Font defaultFont = new Font(Display.getDefault(), CustomizationManager.chartFont, CustomizationManager.chartTitleFontSize, SWT.NORMAL);
        titleLabel.setFont(defaultFont);
        titleLabel.addDisposeListener(e -> defaultFont.dispose());
        titleLabel.setLayoutData(gd);
        titleLabel.setText(protocol.connectingPhase);
    }
    
    public void updateConnectionPhaseText()
    {
        // setText on a disposed label throws an SWTException, so the refresh is skipped once the
        // label is gone.
        if(!titleLabel.isDisposed())
        {
            titleLabel.setText(protocol.connectingPhase);
            this.parent.redraw();
            // A new layout is needed because a longer or shorter phase text changes the label's
            // size. update then paints immediately instead of waiting for the event loop.
            this.parent.layout();
            this.parent.update();
        }
    }
}
