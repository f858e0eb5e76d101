/*
 * A polar plot that reuses the segmentation plot and its plot area, but takes its default title
 * and area settings from the tracking processor in the user settings and turns the legend off.
 */
package com.zalrilio.tb.tool.radargui.rcp.draw.polarplot;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class TrackingPolarPlot extends SegmentationPolarPlot {

   public TrackingPolarPlot(Composite parent, int style) {
      super(parent, style);
      this.drawLegend = false;
   }

   @Override
   public String getDefaultTitleText() {
      return UserSettingsManager.getTrackingProcessor().getDefaultPolarPlotTitleText();
   }

   @Override
   protected PolarPlotArea createPolarPlotArea() {
      return new SegmentationPolarPlotArea(this, SWT.NONE, UserSettingsManager.getTrackingProcessor());
   }
}
