/*
 * Polar view that draws a zone between a minimum and a maximum range, together with targets, from
 * DistanceToGoL processor data. It reuses SegmentationView but registers with the DistanceToGoL
 * processor and also with the GUI processor, and preDestroy undoes both registrations. Its popup
 * menu always holds a Settings item that opens the zone settings dialog.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part;

import com.zalrilio.tb.tool.radargui.rcp.customization.SegmentationTarget;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.draw.polarplot.PolarPlot;
import com.zalrilio.tb.tool.radargui.rcp.draw.polarplot.ZonePolarPlot;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.ZonePolarPlotSettingsDialog;

import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class ZonePolarView extends SegmentationView
{
  @Inject
  public ZonePolarView()
  {
    // The superclass constructor calls registerToProcessor, which dispatches to this class's
    // override and adds the view to the DistanceToGoL processor.
    super();
    // This overwrites the segmentation adapter set by the superclass constructor, so Settings
    // opens the zone dialog.
    this.settingsSelectionAdapter = new PolarPlotMenuSelectionListener();
  }
  
  private class PolarPlotMenuSelectionListener extends SelectionAdapter
  {
    private ZonePolarPlotSettingsDialog settingsDialog;

    @Override
    public void widgetSelected(SelectionEvent e)
    {
      settingsDialog = new ZonePolarPlotSettingsDialog(parent.getShell());
      settingsDialog.open();
    }
  }

  @Override
  protected PolarPlot createPolarPlot()
  {
    return new ZonePolarPlot(parent, SWT.NONE);
  }
  
  @Override
  @PreDestroy
  public void preDestroy()
  {
    super.preDestroy();
    
    // super.preDestroy also runs the segmentation processor removal, and then this line removes
    // the DistanceToGoL registration.
    UserSettingsManager.getDistanceToGoLProcessor().removeZonePolarViewGui(this);
  }

  public void setValueInGui(double minimumRange, double maximumRange, double[] appliedSegments, SegmentationTarget[] targets)
  {
    if ((this.plot != null) && !this.plot.isDisposed())
    {
      // The first applied segment becomes the angle, truncated to an int, so 120.7 gives 120.
      // appliedSegments therefore must not be empty.
      setAngle((int)appliedSegments[0]);
      ((ZonePolarPlot) this.plot).setApliedSegments(appliedSegments);
      ((ZonePolarPlot) this.plot).setZones(minimumRange, maximumRange);
      ((ZonePolarPlot) this.plot).setTargets(targets);
      // Only the maximum range sets the plot range, scaled by 100 and rounded up: 4.5 gives 450.
      this.plot.updateRange((int) Math.ceil(maximumRange * 100));
      this.plot.redraw();
    }
  }

  @Override
  protected void registerToProcessor()
  {
    UserSettingsManager.getDistanceToGoLProcessor().addZonePolarViewGui(this);
  }
  
  @Override
  protected void registerToGUIProcessor()
  {
    // This is paired with deregisterFromGUIProcessor below, so the view is both added to and
    // removed from the GUI processor.
    UserSettingsManager.getGuiProcessor().addZonePolarViewGui(this);
  }
  
  @Override
  protected void deregisterFromGUIProcessor()
  {
    UserSettingsManager.getGuiProcessor().removeZonePolarViewGui(this);
  }
  
  @Override
  protected void createPopupMenu(Device device)
  {
    // Unlike SegmentationView, there is no segmentation-release check. The Settings item is
    // inserted at index 0 and opens the dialog through settingsSelectionAdapter.
    this.popupMenu = new Menu(this.plot);
    this.plot.setMenu(this.popupMenu);
    MenuItem mi = new MenuItem(this.popupMenu, SWT.NONE, 0);
    mi.setText("Settings");
    mi.addSelectionListener(this.settingsSelectionAdapter);
  }
}
