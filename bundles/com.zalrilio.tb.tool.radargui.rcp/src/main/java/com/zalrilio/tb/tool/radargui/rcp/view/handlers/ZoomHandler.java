/*
 * Routes zoom commands to the plot in the part where the command was run, calling one PlotView
 * method chosen by the zoom parameter.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.handlers;

import com.zalrilio.tb.tool.radargui.rcp.view.part.plotview.PlotView;

import java.util.logging.Logger;

import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;

import protocol.logger.ApplicationLogger;

public class ZoomHandler {

    protected static final Logger logger = Logger.getLogger(ApplicationLogger.getID());

    @CanExecute
    public boolean canExecute() {
        return true;
    }

    @Execute
    public void execute(@Named("com.zalrilio.tb.tool.radargui.rcp.commandparameter.zoom") String zoom, MPart part) {
        // A part object that is not a PlotView makes this cast throw; a null object passes the
        // cast and is handled below.
        PlotView plot = (PlotView) part.getObject();

        if (plot == null) {
            logger.warning("No zoom contribution class found");
            return;
        }

        // Parameter values other than these four are ignored.
        switch (zoom) {
            case "ZoomIn":
                plot.zoomIn();
                break;
            case "ZoomOut":
                plot.zoomOut();
                break;
            case "Autofit":
                plot.autoAdjust();
                break;
            case "ZoomFullSize":
                plot.zoomReset();
                break;
        }
    }
}
