/*
 * A universal flashing dialog for a device known in advance. The constructor stores the given data
 * and adds the device name to the title. The device combo then holds only that name, disabled, and
 * the firmware combo is filled from the data with its index preselected. The file field gets the
 * data's image path and the flash button is enabled at once, so flashing can start without any
 * choice; the progress bar is added only for BGT60TRxx.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.FW;

import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Version of {@link FlashFirmwareDialogUniversal} with the device and its firmware preselected
 * from the given {@link FirmwareFlasherData}.
 *
 */
public class FlashFirmwareDialogUniversalAutoFlash extends FlashFirmwareDialogUniversal {



	public FlashFirmwareDialogUniversalAutoFlash(Shell parent, StateMachine stateMachine, FirmwareFlasherData data) {
		super(parent, stateMachine);
		// createContext and addComboPart read data.deviceName and data.fwImages, so the data
		// passed in must not be null.
		this.data = data;
		this.dialogTitle = "Firmware Flasher" + " for " + data.deviceName;
	}


	@Override
	public void createContext() {
		addComboPart();
		addBrowsingImagePart();
		addFlashFirmwareButton();
		addLogWindow();
		// Only the BGT60TRxx procedure parses percentages into the progress bar.
		if (data.deviceName == "BGT60TRxx") {
			addProgressBar();
		}
		addVerifyPathListener();
	}


	protected void addComboPart() {
		// Unlike the base class, the layout's default margin width is kept.
		GridLayout gl2 = new GridLayout(4, true);

		Composite composite = new Composite(shell, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		composite.setLayout(gl2);

		labelSelectDevice = new Label(composite, SWT.RIGHT);
		labelSelectDevice.setText("Select Device");
		GridData gData = new GridData(SWT.FILL, SWT.CENTER, false, false, 0, 1);
		labelSelectDevice.setLayoutData(gData);

		comboSelectDevice = new Combo(composite, SWT.READ_ONLY | SWT.DROP_DOWN);
		comboSelectDevice.setItems(new String[] {data.deviceName});
		comboSelectDevice.select(0);
		// The device combo is disabled, so its handler never replaces the data passed in.
		comboSelectDevice.setEnabled(false);
		gData = new GridData(GridData.FILL_HORIZONTAL);
		comboSelectDevice.setLayoutData(gData);
		comboSelectDevice.addSelectionListener(comboSelectDeviceSelectionAdapter);

		labelSelectFirmware = new Label(composite, SWT.RIGHT);
		labelSelectFirmware.setText("Select Firmware");
		gData = new GridData(GridData.FILL_HORIZONTAL);
		labelSelectFirmware.setLayoutData(gData);

		comboSelectFirmware = new Combo(composite, SWT.READ_ONLY | SWT.DROP_DOWN);
		String[] array = data.fwImages.toArray(new String[0]);
		comboSelectFirmware.setItems(array);
		gData = new GridData(GridData.FILL_HORIZONTAL);
		comboSelectFirmware.setLayoutData(gData);
		comboSelectFirmware.addSelectionListener(comboSelectFirmwareSelectionAdapter);
		comboSelectFirmware.select(data.selectedIndex);
		comboSelectFirmware.setEnabled(true);
	}

	@Override
	protected void addBrowsingImagePart() {
		super.addBrowsingImagePart();
		// comboSelectDevice already has index 0 here, so the superclass leaves the field enabled,
		// and it now shows the preselected image path.
		textInputButtonComponent.setFirmwareFile(data.getFwImagePath());
	}

	@Override
	protected void addFlashFirmwareButton() {
		super.addFlashFirmwareButton();
		// The button is enabled right after the superclass creates it, because a valid selection
		// already exists.
		this.enableUpdateFirmwareButton();
	}

}
