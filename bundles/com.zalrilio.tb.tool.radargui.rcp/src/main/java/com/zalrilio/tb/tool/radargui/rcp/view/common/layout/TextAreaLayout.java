/*
 * Shows the presence sensing configuration for a device as a read-only multi-line label inside an
 * SWT composite. The constructor builds the composite and label, then registers a listener with
 * the user settings singleton so the settings manager can trigger a refresh. setDevice,
 * onDeviceChange, loadDefaultValue, submitForSending and that listener all lead to loadValue. Text
 * is written only when the current device has a BGT61TRXX endpoint, so until setDevice supplies
 * such a device the label stays empty.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.common.layout;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.view.common.IComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

import protocol.base.enums.EndpointType;

public class TextAreaLayout implements IComponent {

    protected Composite parent;
    protected Composite content;                      // Main container for layout
    String title = "Complete Configuration";

    protected Label area;                          // shows the configuration string
    protected Device device;                          // reference to current device

    /**
     * The listener field is initialized before this constructor body runs, so the object handed to
     * the settings manager here is already non-null.
     */
    public TextAreaLayout(Composite parent) {
        this.parent = parent;
        createContext();
        UserSettingsManager.getInstance().registerPresenceSensingSectionListener(updateTextAreaListener);
    }

    /*
	 * Creates whole layout context
     */
    protected void createContext() {
        // Main layout container
        content = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(5, false);
        layout.marginHeight = 5;;
        layout.marginWidth = 0;
        layout.verticalSpacing = 0;
        content.setLayout(layout);
        GridData contentLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
        content.setLayoutData(contentLayoutData);

        area = new Label(content, SWT.LEFT);
        GridData gdField = new GridData(SWT.CENTER, GridData.CENTER, false, false);
        area.setLayoutData(gdField);

        // This runs while device is still null, so isSupported returns false and the label starts
        // blank.
        loadValue();
    }

    /*
	 * Sets enabled or disabled state on all components available in layout
     */
    @Override
    public void setEnable(boolean enabled) {
        if ((area != null) && (!area.isDisposed())) {
            area.setEnabled(enabled);
        }
    }
	
	/*
	 * Shows or hides the layout
     */
    @Override
    public void setVisible(boolean visible) {
        // Setting exclude makes the parent's GridLayout skip this composite, so a hidden layout
        // takes no space; parent.layout(false) reflows the parent without flushing cached child
        // sizes.
        GridData data = (GridData) content.getLayoutData();
        data.exclude = !visible;
        content.setVisible(visible);
        parent.layout(false);
    }

    @Override
    public void setDevice(Device device) {
        this.device = device;
        // update the controls
        loadValue();
    }

    @Override
    public void onDeviceChange() {
        loadValue();
    }

    /*
     * Shows the current presence sensing configuration, one entry per line
     */
    @Override
    public void loadValue() {
    	// The shown text removes every curly brace and turns each comma into a line break, so a
    	// configuration string of {a=1,b=2} becomes the two lines a=1 and b=2. The tooltip repeats
    	// the same text.
    	if (isSupported()){
	        String configuration = UserSettingsManager.getInstance().getPresenceSensing().getConfigurationString();
	        if ((area != null) && (!area.isDisposed())) {
	            area.setText(configuration.replaceAll("\\{", "").replaceAll("\\}","").replaceAll(",", "\n"));
	            area.setToolTipText(configuration.replaceAll("\\{", "").replaceAll("\\}","").replaceAll(",", "\n"));
	        }
    	}
    }
    /*
     * Loads default value
     */
    @Override
    public void loadDefaultValue() {
        loadValue();
    }
    
    @Override
    public void validate(){

    }
    
    /*
	 * Refreshes the shown configuration
     */
    @Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException {
       // Nothing is sent from here; the call only re-reads the configuration into the label.
       loadValue();
    }

    /*
     * Checks if current device has a BGT61TRXX endpoint
     */
    @Override
    public boolean isSupported() {
        // A null device counts as unsupported, which keeps loadValue from reading the settings
        // before a device is set.
        if (device != null) {
            return device.hasEndpoint(EndpointType.BGT61TRXX);
        } else {
            return false;
        }
    }

    @Override
    public void setValueFromXmlString(String value) {
    }

    @Override
    public void clear() {
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getStringValue() {
        return "";
    }
    
    /**
     * Each event re-runs loadValue, so the same device check and the same formatting apply.
     */
    protected Listener updateTextAreaListener = new Listener() {
    	@Override
		public void handleEvent(Event event) {
    		loadValue();
    	}
    };
}
