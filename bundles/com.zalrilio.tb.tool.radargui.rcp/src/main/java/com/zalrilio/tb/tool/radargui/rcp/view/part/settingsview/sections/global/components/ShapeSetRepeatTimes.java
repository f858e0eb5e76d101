/*
 * Shows the shape set repetition count as a whole number and keeps it in the frame definition held
 * by UserSettingsManager. Each key release copies the typed count into that shared definition.
 * loadValue fills the field from it, and submitForSending writes the count again and sends the
 * whole definition to the device's BGT61TRxx endpoint.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;

import protocol.base.BGT61TRxx.FrameDefinition;
import protocol.base.enums.EndpointType;

//class represents text input control for displaying/entering the shape set repetition count
public class ShapeSetRepeatTimes extends InputValueComponent {
    private static final String TITLE = "Repeat";
    
    public ShapeSetRepeatTimes(Composite parent) {
        super(parent, TITLE, "times", false);
        // Marks the input as integer-valued; every read in this class goes through getIntValue.
        isDouble = false;
        inputText.addKeyListener(
                new KeyListener() {
                    @Override
                    public void keyPressed(KeyEvent e) {

                    }

                    @Override
                    public void keyReleased(KeyEvent e) {
                        try {
                            FrameDefinition configuration = UserSettingsManager.getInstance().getFrameDefinition();
                            // Runs on every key release, so the shared definition follows the text
                            // as it is typed; if the text cannot be read or there is no
                            // definition, the exception is dropped and the stored count stays as
                            // it was.
                            configuration.shape_set.num_repetitions = getIntValue();
                        } catch (Exception ex) {}
                    }
                });
    }

    @Override
    public void onDeviceChange() {
        if (device == null) {
            setVisible(true);
        } else {
            setVisible(isSupported());
            initialize(1.0, 100.0, 64.0); 
        }
    }

    @Override
    public void loadValue() {
        FrameDefinition configuration = UserSettingsManager.getInstance().getFrameDefinition();
        if (configuration != null) {
            // Must come before getIntValue below, which reads the number just placed in the field
            // and passes it on to setRepeatTimes; if that read fails, the field is reset to its
            // default.
            setDeviceValue((double)configuration.shape_set.num_repetitions);
            try {
                UserSettingsManager.getInstance().setRepeatTimes(getIntValue());
            } catch (Exception e) {
               loadDefaultValue();
            }
        }
    }

    @Override
    public void loadDefaultValue() {
        super.loadDefaultValue();
    }

    @Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException {
        FrameDefinition configuration = UserSettingsManager.getInstance().getFrameDefinition();
        if (configuration != null) {
            // Any exception from getIntValue is raised before setFrameDefinition, so nothing is
            // sent for unreadable input.
            configuration.shape_set.num_repetitions = getIntValue();
            device.getBgt61trxxcEndpoint().setFrameDefinition(configuration);
        }
    }

    @Override
    public boolean isSupported() {
        return device.hasEndpoint(EndpointType.BGT61TRXX);
    }
}
