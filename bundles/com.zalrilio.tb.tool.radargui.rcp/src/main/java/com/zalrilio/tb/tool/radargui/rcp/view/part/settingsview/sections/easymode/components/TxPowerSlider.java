/*
 * Binds a slider and a text field to the transmit power setting. Slider moves, key releases and
 * loadValue all store the value in deviceValue and end in processValue. processValue records the
 * value as the current shape's transmit power, sends it to the FMCW endpoint when one exists and
 * passes it to presence sensing. The value is read from the BGT61TRxxC endpoint but written to the
 * FMCW endpoint.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.SliderCompositionData;

import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

public class TxPowerSlider extends SliderComposition {

    public TxPowerSlider(ExpandableSection antennaConfiguration, Composite parent, SliderCompositionData data) {
        super(antennaConfiguration, parent, data, false);
        slider.setToolTipText("Default board calibrations are stored for Maximum TX Power. Changing to another TX power level requires re-calibration");
        slider.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                int inValue = slider.getSelection();
                // Maps the slider position with truncating integer division: position 7 with both
                // factors at 1 gives 7.
                int outValue = (inValue * data.sliderMultipleFactor) / data.sliderDivideFactor;
                inputText.setText(Integer.toString(outValue));
                deviceValue = getIntValue();
                UserSettingsManager.getInstance().setTxPower((int) deviceValue);
                processValue();
            }
        });

        // Follows the same steps as the slider path, but the typed number is saved to
        // UserSettingsManager before the slider moves. A parse failure skips the save and only
        // marks the field invalid.
        inputText.addKeyListener(new KeyListener() {

            @Override
            public void keyReleased(KeyEvent e) {
                try {
                    deviceValue = getIntValue();
                    if (!inputText.getText().isEmpty()) {
                        int inValue = Integer.parseInt(inputText.getText());
                        UserSettingsManager.getInstance().setTxPower(inValue);
                        int sliderValue = inValue * sliderDivideFactor;
                        slider.setSelection(sliderValue);
                    } else {
                        slider.setSelection(0);
                        inputText.setText("0");
                    }
                    processValue();
                } catch (Exception ex) {
                    invalidBackgroundColor();
                }
            }

            @Override
            public void keyPressed(KeyEvent e) {

            }
        });
    }

    @Override
    public void loadDefaultValue() {
        // Bounds and default go in unscaled, with 1 for the last two arguments. The deviceValue
        // left by the base class is then saved as the transmit power.
        initialize(minInput, maxInput, UserSettingsManager.DEFAULT_TX_POWER, 1, 1);
        super.loadDefaultValue();
        UserSettingsManager.getInstance().setTxPower((int) deviceValue);
    }

    @Override
    public void onDeviceChange() {
        // Resets the slider to the default transmit power range before the base class handles the
        // new device.
        initialize(minInput, maxInput, UserSettingsManager.DEFAULT_TX_POWER, 1, 1);
        super.onDeviceChange();
    }

    @Override
    public void processValue() {
        UserSettingsManager.getInstance().setCurrentShapeTxPower((int) deviceValue);
        if (device != null && device.getFmcwEndpoint() != null) {
            device.getFmcwEndpoint().setTxPower((int) deviceValue);
        }
        updateBackgroundColor();
        UserSettingsManager.getInstance().getPresenceSensing().setBgtTxPower(getIntValueSilent());

    }

    @Override
    public void loadValue() {
        // Without an endpoint the current deviceValue is shown and processed unchanged.
        if (device != null && device.getBgt61trxxcEndpoint() != null) {
            deviceValue = device.getBgt61trxxcEndpoint().getTxPower();
        }

        inputText.setText(Integer.toString((int) deviceValue));
        int inValue = Integer.parseInt(inputText.getText());
        // The slider position is the displayed integer times sliderDivideFactor.
        int sliderValue = inValue * sliderDivideFactor;
        slider.setSelection(sliderValue);

        processValue();

    }

    @Override
    protected double getCurrentValueOnDevice() {
        // Returns the UserSettingsManager default when no endpoint is connected.
        if (device != null && device.getBgt61trxxcEndpoint() != null) {
            return device.getBgt61trxxcEndpoint().getTxPower();
        }
        return UserSettingsManager.getInstance().getDefaultTxPower();
    }
}
