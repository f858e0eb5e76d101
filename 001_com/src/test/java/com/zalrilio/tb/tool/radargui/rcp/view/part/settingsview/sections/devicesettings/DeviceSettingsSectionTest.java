package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.devicesettings;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.zalrilio.tb.tool.radargui.rcp.SimulatedBoard;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;

import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.junit.jupiter.api.Test;

/** Device settings of a Position2Go board: what the pane loads passes its own checks, and Apply's writes read back. */
class DeviceSettingsSectionTest {

	@Test
	void bandwidthAndChirpTimeAreAppliedAndReadBack() throws Exception {
		try (SimulatedBoard board = new SimulatedBoard("SIM-RADAR")) {
			Device device = board.device();
			FormToolkit toolkit = new FormToolkit(board.shell.getDisplay());
			ScrolledForm form = toolkit.createScrolledForm(board.shell);
			DeviceSettingsSection section = new DeviceSettingsSection(form, form.getBody(), toolkit, form.getForm(), Section.TWISTIE);
			section.onDeviceChange(device);
			// As Apply checks before it writes: the loaded values are within the Position2Go limits, nothing modified
			section.validateValues();
			assertFalse(section.isChirpTimeModified());

			int bandwidth = section.bandwithComponent.getIntValue() == 100 ? 50 : 100; // MHz, within the board's band
			section.bandwithComponent.setValue(bandwidth);
			section.chirpDurationComponent.setValue(500);
			section.submit();
			device.getAdcxmcEndpoint().writeConfigurationToDevice();
			device.getFmcwEndpoint().writeConfigurationToDevice();

			device.getBaseEndpoint().readChirpDurationFromDevice();
			device.getFmcwEndpoint().readConfigurationFromDevice();
			section.loadCurrent();
			assertEquals(bandwidth, section.bandwithComponent.getIntValue());
			assertEquals(500, section.chirpDurationComponent.getIntValue());
		}
	}
}
