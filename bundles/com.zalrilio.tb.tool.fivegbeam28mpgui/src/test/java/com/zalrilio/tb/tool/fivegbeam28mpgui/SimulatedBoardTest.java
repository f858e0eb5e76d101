package com.zalrilio.tb.tool.fivegbeam28mpgui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The BEAM28MP part against the simulated 5G board (stubs/usbcom, port SIM-EVB, built by the fivegevb module). The
 * stand-in answers a read at once; here its answers reach messageListener later on the UI thread, as a board's do.
 */
class SimulatedBoardTest {

	static {
		// the stand-in's natives bind to the library loaded here, before the part's class loads it by name
		System.load(Path.of("../../stubs/usbcom/target/native/libUsbComProtocol.so").toAbsolutePath().toString());
		// the installation folder the logger writes under
		System.setProperty("eclipse.home.location", "file:" + Path.of("target").toAbsolutePath() + "/");
	}

	/** outside OSGi the part has no image registry, so its tool items and command button get no images */
	static class Part extends MainPart {
		@Override
		public ToolItem addToolItem(ToolBar toolBar, String imageGray, String image, String tooltipText, int style,
				boolean enabled, SelectionListener listener) {
			ToolItem item = new ToolItem(toolBar, style);
			item.addSelectionListener(listener);
			return item;
		}

		@Override
		public void handleCmdSelection(String cmdName) {
		}
	}

	Shell shell;
	Part part;

	@BeforeEach
	void open() {
		shell = new Shell(Display.getDefault());
		part = new Part();
		part.parent = shell;
		part.startMainScreen(shell);
		Listener answers = part.messageListener;
		part.messageListener = event -> shell.getDisplay().asyncExec(() -> answers.handleEvent(event));
		part.connect("SIM-EVB");
	}

	@AfterEach
	void close() {
		part.disconnect();
		shell.dispose();
	}

	@Test
	void powerDetectorShowsTheMeasuredValue() {
		part.handleMisc(part.btnPowerDetector);
		String shown = part.bottomStatusLine.powerDetectorLabel.getText();
		assertTrue(shown.matches("Power Detector: 0x[0-9A-F]{3} @ RFio"), shown);
	}
}
