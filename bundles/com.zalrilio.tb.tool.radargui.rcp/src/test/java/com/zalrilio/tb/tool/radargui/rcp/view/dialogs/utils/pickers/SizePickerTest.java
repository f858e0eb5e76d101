package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.pickers;

import static org.junit.jupiter.api.Assertions.assertNull;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/** Size picker (the target size of the customization dialog): it has no marker type to give. */
class SizePickerTest {

	@Test
	void sizePickerGivesNoMarkerType() {
		Shell shell = new Shell(Display.getDefault());
		try {
			assertNull(new SizePicker(shell, "Target Size: ", SWT.RIGHT).getType());
		} finally {
			shell.dispose();
		}
	}
}
