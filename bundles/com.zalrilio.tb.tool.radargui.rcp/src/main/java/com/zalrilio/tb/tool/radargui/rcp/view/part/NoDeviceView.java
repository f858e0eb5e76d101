/*
 * Shows a placeholder plot in the tab's parent composite and keeps its connection-phase text
 * current. After the base setup, postConstruct stores the parent, registers this view with the
 * shared USB protocol instance as its GUI callback, and then builds the plot. Each
 * connection-phase status callback then refreshes the plot text and repaints the parent.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part;

import com.zalrilio.tb.tool.radargui.rcp.draw.NoDevicePlot;

import javax.annotation.PostConstruct;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import protocol.UsbComProtocol;

public class NoDeviceView extends TabView implements IGuiElementCallback
{
    protected NoDevicePlot plot;

    /**
     * Static, so every instance of this view shares the same protocol instance.
     */
    protected static UsbComProtocol usbComProtocol = UsbComProtocol.getInstance();

    public Composite parent;

    @Override
    @PostConstruct
    public void postConstruct(Composite parent)
    {
        super.postConstruct(parent);

        this.parent = parent;

        usbComProtocol.registerGUICallback(this);

        createNoDevicePlot();
    }

    private void createNoDevicePlot()
    {
        // Disposes any existing plot first, so repeated calls leave only one plot widget in the
        // parent.
        if (plot != null)
        {
            plot.dispose();
            plot = null;
        }

        plot = new NoDevicePlot(parent, SWT.NONE);
    }

    @Override
    protected void onDeviceChange()
    {

    }

    @Override
    protected void onGuiSettingsChanged()
    {

    }

    @Override
    public void callbackConnectionPhaseStatus()
    {
        // Skips the refresh once the plot or parent is disposed, since SWT widgets throw when used
        // after disposal.
        if (plot != null && !plot.isDisposed() && !parent.isDisposed())
        {
            plot.updateConnectionPhaseText();

            // Lays out first so the updated text gets its size, then redraws and paints at once.
            parent.layout();
            parent.redraw();
            parent.update();
        }

    }

    @Override
    protected void registerEventListeners(){ }

    @Override
    protected void deregisterEventListeners(){ }
}
