/*
 * Shows a range-Doppler plot whose data is pushed in from a device processor. postConstruct reads
 * the current device from the radar state machine, replaces any earlier plot, builds a
 * RangeDopplerFromDevicePlot only when a device exists, and then adds the view to the Bgt60
 * processor, which calls setValueInGui with each frame. Antenna and tx-mode events refresh the
 * plot's antennas, and speed or range unit changes trigger a redraw. preDestroy undoes the setup
 * by removing the listeners, disposing the plot and removing the view from the processor.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part;

import com.zalrilio.tb.tool.radargui.rcp.customization.DefaultCustomizationScheme;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.draw.rangedopplerplot.RangeDopplerFromDevicePlot;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class RangeDopplerFromDeviceView extends RangeDopplerView
{
  @Override
  @PostConstruct
  public void postConstruct(Composite parent)
  {
    this.parent = parent;

    this.device = this.radarStateMachine.getCurrentDevice();

    this.parent.setBackground(DefaultCustomizationScheme.WINDOW_DEFAULT_BACKGROUND_COLOR);

    // An existing plot is disposed first so that a repeated postConstruct does not leave two plots
    // on the same parent.
    if (this.plot != null)
    {
      this.plot.dispose();
      this.plot = null;
    }

    if (this.device != null)
    {
      // The plot exists before deviceChanged runs, so the device handling finds a plot to
      // configure.
      this.plot = new RangeDopplerFromDevicePlot(parent, SWT.NONE, this.radarStateMachine);
      deviceChanged(device);

      this.plot.updateAntennas();
    }

    UserSettingsManager.getBgt60Processor().addRangeDopplerFromDeviceViewGui(this);
  }

  public void setValueInGui(float[] deviceData, int rangeBins, int dopplerBins, double distPerBin, double speedPerBin)
  {
    // The processor can push a frame after the widget is gone, so nothing is drawn on a disposed
    // plot. The cast holds because this class only ever creates the plot as a
    // RangeDopplerFromDevicePlot.
    if (!this.plot.isDisposed())
    {
      ((RangeDopplerFromDevicePlot) plot).setValueInGui(deviceData, rangeBins, dopplerBins, distPerBin, speedPerBin);
      this.plot.redraw();
    }
  }

  @Override
  @PreDestroy
  protected void preDestroy()
  {
    // Listeners are only removed when a device was set, which matches the condition under which
    // they could have been registered.
    if (this.device != null)
    {
      deregisterEventListeners();
    }

    if ((this.plot != null) && !this.plot.isDisposed())
    {
      this.plot.dispose();
    }

    UserSettingsManager.getBgt60Processor().removeRangeDopplerFromDeviceViewGui(this);
  }

  /**
   * One listener serves both the antennas-received and the tx-mode-change events. Exceptions are
   * printed rather than thrown, so a failed antenna refresh does not escape the event callback.
   */
  protected AsyncEventDropListener antennaRecievedListener = new AsyncEventDropListener(this, event ->
  {
    try
    {
      if (this.plot != null)
      {
        this.plot.updateAntennas();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  });

  /** The axes follow the range and speed units the user picks */
  protected AsyncEventDropListener speedUnitChangedListener = new AsyncEventDropListener(this, event ->
  {
    if ((this.plot != null) && !this.plot.isDisposed())
    {
      this.plot.redraw();
    }
  });

  /**
   * This is the same instance as speedUnitChangedListener, so a range unit change also redraws the
   * plot. Deregistration passes this same object back.
   */
  protected AsyncEventDropListener rangeUnitListener = speedUnitChangedListener;

  /**
   * A null device does nothing. With a plot present, it is cleared and its settings are reloaded
   * only if it is still alive. Without a plot, one is built and loaded, and its antennas are
   * updated only for a base device.
   */
  @Override
  protected void onDeviceChange()
  {
    if (this.device != null)
    {
      if (this.plot != null)
      {
        this.plot.clear();

        if (!this.plot.isDisposed())
        {
          loadSettings(this.device);
        }
      }
      else
      {
        this.plot = new RangeDopplerFromDevicePlot(parent, SWT.NONE, this.radarStateMachine);
        loadSettings(this.device);

        if (device.isBase())
        {
          this.plot.updateAntennas();
        }
      }
    }
  }

  /**
   * This needs a non-null plot. Both callers in this class reach it only after the plot has been
   * created.
   */
  @Override
  protected void loadSettings(Device device)
  {
    this.plot.setDevice(device);
    this.plot.clearTargetColorMap();
  }

  @Override
  protected void registerEventListeners()
  {
    // Listeners are registered only for Bgt60trxx devices. These four registrations must stay in
    // step with the four removals in deregisterEventListeners.
    if ((device != null) && device.isBgt60trxx())
    {
      device.getBaseEndpoint().registerAntennasReceivedListener(antennaRecievedListener);
      device.getBgt6xEndpoint().registerTxModeChangeListener(antennaRecievedListener);
      UserSettingsManager.getInstance().registerSpeedUnitChangeListener(speedUnitChangedListener);
      UserSettingsManager.getInstance().registerRangeUnitChangeListener(rangeUnitListener);
    }
  }

  @Override
  protected void deregisterEventListeners()
  {
    if ((device != null) && device.isBgt60trxx())
    {
      device.getBaseEndpoint().deregisterAntennasReceivedListener(antennaRecievedListener);
      device.getBgt6xEndpoint().deregisterTxModeChangeListener(antennaRecievedListener);
      UserSettingsManager.getInstance().deregisterSpeedUnitChangeListener(speedUnitChangedListener);
      UserSettingsManager.getInstance().deregisterRangeUnitChangeListener(rangeUnitListener);
    }
  }
}
