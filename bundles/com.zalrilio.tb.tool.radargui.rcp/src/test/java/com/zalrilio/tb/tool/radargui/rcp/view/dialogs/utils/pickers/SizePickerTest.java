package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.pickers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.DialogUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/** Pickers of the customization dialog (the target size and marker type) and the labelled fields they are built from. */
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

	/** Pickers without a separate field, or without a combo, can still be disabled */
	@Test
	void pickersWithoutAFieldCanBeDisabled() {
		Shell shell = new Shell(Display.getDefault());
		try {
			MarkerTypePicker marker = new MarkerTypePicker(shell, "Target Marker: ", SWT.RIGHT);
			SizePicker size = new SizePicker(shell, "Target Size: ", SWT.RIGHT);
			marker.enable(false);
			size.enable(false);
			assertFalse(marker.combo.getEnabled());
			assertFalse(size.text.getEnabled());
		} finally {
			shell.dispose();
		}
	}

	/** The label and the text field of one labelled field each get their own size */
	@Test
	void labelAndTextFieldAreLaidOutToTheirOwnSizes() {
		Shell shell = new Shell(Display.getDefault());
		try {
			shell.setLayout(new GridLayout(2, false));
			Text text = DialogUtils.addLabeledTextField(shell, "Size:", SWT.NONE, "a text much longer than its label", SWT.BORDER,
					new GridData(SWT.BEGINNING, SWT.CENTER, false, false), e -> { });
			shell.pack();
			Control label = shell.getChildren()[0];
			assertEquals(label.computeSize(SWT.DEFAULT, SWT.DEFAULT).x, label.getSize().x);
			assertEquals(text.computeSize(SWT.DEFAULT, SWT.DEFAULT).x, text.getSize().x);
		} finally {
			shell.dispose();
		}
	}
}
