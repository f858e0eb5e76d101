/*
 * Polar view that draws segmentation data pushed by the segmentation processor. The constructor
 * installs a settings-menu listener and registers the view with the processor right away. The
 * processor then drives setValueInGui, setPlotTitle and setVisiblePlotAngle, and preDestroy
 * removes the view again. Registration with the GUI processor is switched off. The popup menu is
 * left empty in a segmentation release and is otherwise built by the superclass.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part;

import com.zalrilio.tb.tool.radargui.rcp.customization.SegmentationTarget;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.draw.polarplot.PolarPlot;
import com.zalrilio.tb.tool.radargui.rcp.draw.polarplot.SegmentationPolarPlot;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.SegmentationPolarPlotSettingsDialog;

import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.eclipse.e4.ui.di.Focus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;

import protocol.logger.ApplicationLogger;

public class SegmentationView extends PolarView
{
  @Inject
  public SegmentationView()
  {
    super();
    // This replaces the superclass's menu adapter, so the settings entry opens the segmentation
    // settings dialog.
    this.settingsSelectionAdapter = new PolarPlotMenuSelectionListener();

    // This runs during construction and dispatches to any override. In ZonePolarView it therefore
    // registers with the DistanceToGoL processor instead.
    registerToProcessor();

  }

  private class PolarPlotMenuSelectionListener extends SelectionAdapter
  {
    private SegmentationPolarPlotSettingsDialog settingsDialog;

    @Override
    public void widgetSelected(SelectionEvent e)
    {
      // Each selection creates a new dialog, parented to the view's shell.
      settingsDialog = new SegmentationPolarPlotSettingsDialog(parent.getShell());
      settingsDialog.open();
    }
  }

  @Override
  protected PolarPlot createPolarPlot()
  {
    return new SegmentationPolarPlot(parent, SWT.NONE);
  }

  @Override
  @PreDestroy
  public void preDestroy()
  {
    super.preDestroy();

    // Subclasses reach this removal through super.preDestroy as well.
    UserSettingsManager.getSegmentationProcessor().removeSegmentationViewGui(this);
  }

  @Focus
  public void onFocus()
  {
    UserSettingsManager.getInstance().notifyApplicationFocusListeners();
  }

  public void setValueInGui(double range, double[] appliedSegments, double[] segments, boolean[] highlightedSegments, SegmentationTarget[] targets)
  {
    // The casts hold because createPolarPlot here returns a SegmentationPolarPlot.
    if ((this.plot != null) && !this.plot.isDisposed())
    {
      ((SegmentationPolarPlot) this.plot).setApliedSegments(appliedSegments);
      ((SegmentationPolarPlot) this.plot).setCurentSegments(segments);
      ((SegmentationPolarPlot) this.plot).setHighlightedSegments(highlightedSegments);
      ((SegmentationPolarPlot) this.plot).setTargets(targets);
      // The range is scaled by 100 and rounded up before it reaches the plot: 2.341 becomes 234.1
      // and then 235.
      this.plot.updateRange((int) Math.ceil(range * 100));

      this.plot.redraw();
    }
  }

  protected void registerToProcessor()
  {
    UserSettingsManager.getSegmentationProcessor().addSegmentationViewGui(this);
  }

  @Override
  protected void registerToGUIProcessor()
  {
    // do nothing
  }

  @Override
  protected void onDeviceChange()
  {
    super.onDeviceChange();

    // The superclass handles the device change first, and then the processor recomputes the polar
    // angle for the new device.
    UserSettingsManager.getSegmentationProcessor().updatePolarAngle();
  }

  @Override
  protected void createPopupMenu(Device device)
  {
    // A segmentation release gets an empty menu with no settings entry.
    if (UserSettingsManager.getInstance().isSegmentationRelease())
    {
      this.popupMenu = new Menu(this.plot);
      this.plot.setMenu(this.popupMenu);
    }
    else
    {
      super.createPopupMenu(device);
    }
  }

  public void setPlotTitle(String text)
  {
    try
    {
      if ((this.plot != null) && !this.plot.isDisposed())
      {
        ((SegmentationPolarPlot) this.plot).setPlotTitle(text);
      }
    }
    catch (Exception e)
    {
      // Failures are logged and not rethrown, so a bad title update from the processor leaves the
      // view running.
      ApplicationLogger.getInstance().severe("Exception caught in setPlotTitle call.");
    }
  }

  public void setVisiblePlotAngle(int angle)
  {
    if ((this.plot != null) && !this.plot.isDisposed())
    {
      this.plot.setVisiblePlotAngle(angle);
    }
  }
}
