/*
 * Chooses whether the up or the down ramp part of the selected shape is edited. A selection stores
 * the direction index in UserSettingsManager and asks the ShapeSelector to refresh for the current
 * shape and that direction. loadValue rebuilds the two entries and then calls loadDefaultValue.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.ShapeSelector;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

import protocol.base.enums.EndpointType;

/**
 * GUI Component which allows selection of the shape ramp part (up or down).
 */
public class DownChirp extends DropDownComponent {
    private static final String TITLE = "Shape Ramp Part";

	/**
	 * Constructor.
	 * 
	 * @param shapeSection shape selector refreshed on direction change
	 * @param parent parent composite
	 */
	public DownChirp(final ShapeSelector shapeSection, Composite parent) {
		super(parent, TITLE, "", false);
        
        addSelectionListener(new SelectionAdapter(){
            @Override
            public void widgetSelected(SelectionEvent e) {
                // The direction is stored before the refresh, so anything read from
                // UserSettingsManager during the refresh already sees the new value. Index 0 means
                // Up and 1 means Down.
                UserSettingsManager.getInstance().setSelectedDirection(getSelectedIndex());
                shapeSection.refreshOnShapeOrDirectionChanged(UserSettingsManager.getInstance().getSelectedShape(),
                        getSelectedIndex());
            } 
        });
	}

	@Override
	public void onDeviceChange() {
		if (device == null) {
			setVisible(true);
		} else {
			setVisible(isSupported());
		}
	}

	@Override
	protected void initializeComboValues() {
        // The whole rebuild is skipped once the combo is disposed, which leaves defaultValueIndex
        // unchanged.
        if( !inputCombo.isDisposed() ) {
            // Clearing first keeps repeated loads from appending a second Up/Down pair.
            inputCombo.removeAll();
            final String[] values = {
                "Up", //0
                "Down" //1
            };
            
            for (int i = 0; i <= 1; i++) {
                final String item = values[i];
                inputCombo.add(item);
                inputCombo.setData(item, i);
            }
            defaultValueIndex = 0;
        }
    }

    @Override
	public void loadValue() {
        // Rebuilding first sets defaultValueIndex to 0 before loadDefaultValue runs.
        initializeComboValues();
        loadDefaultValue();
	}

	@Override
	public void submitForSending() throws NumberFormatException, OutOfRangeException {
	}

    @Override
	public boolean isSupported() {
		return device.hasEndpoint(EndpointType.BGT61TRXX);
	}
}
