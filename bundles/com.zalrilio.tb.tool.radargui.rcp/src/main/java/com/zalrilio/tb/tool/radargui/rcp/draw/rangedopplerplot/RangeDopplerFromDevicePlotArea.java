/*
 * Builds the popup menu for the device range-Doppler area: a Source submenu of antenna options and
 * a Threshold submenu of radio choices, each passing its Integer data to the shared selection
 * adapter.
 */
package com.zalrilio.tb.tool.radargui.rcp.draw.rangedopplerplot;

import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class RangeDopplerFromDevicePlotArea extends RangeDopplerPlotArea {

	public RangeDopplerFromDevicePlotArea(RangeDopplerPlot plot, int style, StateMachine rsm) {
		super(plot, style, rsm, false);
	}

	@Override
	protected void addPopupMenuOption() {
		sourceMenu = new MenuItem(popupMenu, SWT.CASCADE, 0);
		sourceMenu.setText("Source");
		sourceSubMenu = new Menu(getShell(), SWT.DROP_DOWN);
		sourceMenu.setMenu(sourceSubMenu);
		populateAntennaOptions();

		// Add threshold values
		thresholdMenu = new MenuItem(popupMenu, SWT.CASCADE, 0);
		thresholdMenu.setText("Threshold");
		Menu thresholdSubMenu = new Menu(getShell(), SWT.DROP_DOWN);
		thresholdMenu.setMenu(thresholdSubMenu);

		Integer thresholdValue = -45;

		MenuItem thresholdOptions;
		for (int i=0; i<15; i++) {
			thresholdOptions = new MenuItem(thresholdSubMenu, SWT.RADIO , i);
			// The value is decremented before use, so the 15 options run from -50 to -120 dB in
			// steps of 5.
			thresholdValue -= 5;
			thresholdOptions.setText(thresholdValue.toString() + "dB");
			thresholdOptions.setData(thresholdValue);
			thresholdOptions.addSelectionListener(thresholdSelectionAdapter);
		}
		// Item 15 - 7 = 8, which is -90 dB, starts selected.
		thresholdSubMenu.getItem(thresholdSubMenu.getItemCount() - 7).setSelection(true);

	}
}
