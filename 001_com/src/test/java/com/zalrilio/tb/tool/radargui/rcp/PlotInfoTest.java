package com.zalrilio.tb.tool.radargui.rcp;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.view.handlers.InfoHandler;

import java.lang.reflect.Field;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import protocol.UsbComProtocol;

/** Info: the frequency plot's Info item shows, in a dialog, how the connected board's spectrum is computed. */
class PlotInfoTest {

	@Test
	void infoDialogShowsTheBoardsFrequencyPlotProcessing() throws Exception {
		Display display = Display.getDefault();
		StateMachine stateMachine = new StateMachine();
		assertTrue(stateMachine.connect("SIM-RADAR"));
		Shell shell = new Shell(display);
		try {
			InfoHandler handler = new InfoHandler();
			Field field = InfoHandler.class.getDeclaredField("radarStateMachine");
			field.setAccessible(true);
			field.set(handler, stateMachine);
			String[] shown = new String[1];
			// Inside the dialog's event loop: read its text, then close it
			display.asyncExec(() -> {
				Shell dialog = shell.getShells()[0];
				shown[0] = dialog.getText() + ": " + ((Label) dialog.getChildren()[0]).getText();
				dialog.close();
			});
			handler.execute("FreqDomain", shell);
			assertTrue(shown[0].startsWith("Info: 256 point Complex FFT"), shown[0]);
			assertTrue(shown[0].endsWith("(only positive frequencies half i.e. 128 points) is the output shown in the plot"));
		} finally {
			shell.dispose();
			stateMachine.getCurrentDevice().deinitialize();
			UsbComProtocol.getInstance().disconnect();
		}
	}
}
