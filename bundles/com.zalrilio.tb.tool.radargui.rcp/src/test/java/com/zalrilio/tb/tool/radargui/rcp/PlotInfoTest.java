package com.zalrilio.tb.tool.radargui.rcp;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalrilio.tb.tool.radargui.rcp.view.handlers.InfoHandler;

import java.lang.reflect.Field;

import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;


/** Info: the frequency plot's Info item shows, in a dialog, how the connected board's spectrum is computed. */
class PlotInfoTest {

	@Test
	void infoDialogShowsTheBoardsFrequencyPlotProcessing() throws Exception {
		try (SimulatedBoard board = new SimulatedBoard("SIM-RADAR")) {
			Shell shell = board.shell;
			InfoHandler handler = new InfoHandler();
			Field field = InfoHandler.class.getDeclaredField("radarStateMachine");
			field.setAccessible(true);
			field.set(handler, board.stateMachine);
			String[] shown = new String[1];
			// Inside the dialog's event loop: read its text, then close it
			shell.getDisplay().asyncExec(() -> {
				Shell dialog = shell.getShells()[0];
				shown[0] = dialog.getText() + ": " + ((Label) dialog.getChildren()[0]).getText();
				dialog.close();
			});
			handler.execute("FreqDomain", shell);
			assertTrue(shown[0].startsWith("Info: 256 point Complex FFT"), shown[0]);
			assertTrue(shown[0].endsWith("(only positive frequencies half i.e. 128 points) is the output shown in the plot"));
		}
	}
}
