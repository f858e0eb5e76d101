package com.zalrilio.tb.tool.radargui.rcp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalrilio.tb.tool.radargui.rcp.chartextension.TargetMarkerType;
import com.zalrilio.tb.tool.radargui.rcp.customization.CustomizationManager;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.state.SettingsSaver;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.pickers.MarkerTypePicker;
import com.zalrilio.tb.tool.radargui.rcp.view.handlers.menu.CustomizationSettingsHandler;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/** Customization: a line width picked in the dialog and confirmed with OK is applied, announced to the plots and saved;
 * the marker type choice names each type. */
class CustomizationTest {

	@Test
	void okAppliesAnnouncesAndSavesThePickedLineWidth() throws Exception {
		Display display = Display.getDefault();
		SettingsSaver saver = UserSettingsManager.getInstance().getSettingsSaver();
		// Deleting the saved file first means the later reload can only find what this test
		// writes.
		Files.deleteIfExists(Paths.get(saver.filename));
		CustomizationManager.loadDefaults();
		StateMachine stateMachine = new StateMachine();
		List<Object> topics = new ArrayList<>();
		// Each broker call records its first argument, the topic, so the list holds exactly the
		// posted topics.
		stateMachine.eventBroker = (IEventBroker) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IEventBroker.class }, (proxy, method, args) -> topics.add(args[0]));
		CustomizationSettingsHandler handler = new CustomizationSettingsHandler();
		// The handler's state machine field is private, so reflection sets it to the machine with
		// the recording broker.
		Field field = CustomizationSettingsHandler.class.getDeclaredField("radarStateMachine");
		field.setAccessible(true);
		field.set(handler, stateMachine);
		Shell shell = new Shell(display);
		try {
			// Inside the dialog's event loop: pick line width 3 and press OK
			display.asyncExec(() -> {
				Shell dialog = shell.getShells()[0];
				// The line width combo is the one whose first item is "1"; index 2 is therefore
				// expected to mean width 3.
				Combo lineWidth = (Combo) find(dialog, c -> c instanceof Combo && "1".equals(((Combo) c).getItem(0)));
				lineWidth.select(2);
				// SWT's select() sends no Selection event, so the listener is triggered by hand.
				lineWidth.notifyListeners(SWT.Selection, null);
				find(dialog, c -> c instanceof Button && "OK".equals(((Button) c).getText())).notifyListeners(SWT.Selection, null);
			});
			handler.execute(shell);

			assertEquals(3, CustomizationManager.chartLineWidth);
			assertEquals(List.of("CUSTOMIZATION_CHANGED"), topics);
			// The next start loads the saved customization
			CustomizationManager.loadDefaults();
			// A fresh SettingsSaver reads the file as a new start would.
			CustomizationManager.loadCustomizationSettings(new SettingsSaver());
			assertEquals(3, CustomizationManager.chartLineWidth);
		} finally {
			// Resetting restores the static defaults for the tests that follow.
			CustomizationManager.loadDefaults();
			shell.dispose();
		}
	}

	@Test
	void markerTypeChoiceShowsAndReturnsEachType() {
		Shell shell = new Shell(Display.getDefault());
		try {
			MarkerTypePicker picker = new MarkerTypePicker(shell, "Marker", SWT.NONE);
			Combo combo = (Combo) find(shell, c -> c instanceof Combo);
			for (TargetMarkerType type : TargetMarkerType.values()) {
				picker.setMarker(type);
				assertEquals(type.label, combo.getText());
				assertEquals(type, picker.getType());
			}
		} finally {
			shell.dispose();
		}
	}

	/**
	 * Searches depth first and returns the first match; a match's own children are not searched,
	 * and null means nothing matched.
	 */
	private static Control find(Composite parent, Predicate<Control> match) {
		for (Control child : parent.getChildren()) {
			Control found = match.test(child) ? child : child instanceof Composite ? find((Composite) child, match) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
