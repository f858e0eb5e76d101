/*
 * The base radio-button row for log settings. It holds a right-aligned title label and one
 * equal-width column per title, with each button stored in the inherited buttons map under its
 * index. revert, loadValue, loadDefaultValue and submitForSending do nothing. The selection
 * therefore changes only through clicks or setValueInGui. onDeviceChange shows the row when there
 * is no device. Otherwise it shows the row according to isSupported and calls loadDefaultValue,
 * which subclasses may override.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components;

import com.zalrilio.tb.tool.radargui.rcp.view.common.ExpandableComponentUtils;
import com.zalrilio.tb.tool.radargui.rcp.view.common.MultiRadioButtonComponent;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class LogRadioButtonComponent extends MultiRadioButtonComponent {

    /**
     * The width and minimum width, in pixels, given to every radio button that createContext
     * builds.
     */
    protected int toSupportBigResolutions = 68;
            
    public LogRadioButtonComponent(Composite parent, String labelTitle, String[] titles) {
        super(parent, labelTitle, titles);
    }
    
    @Override
    public void loadValue() {
    }

    @Override
    protected void createContext(String labelTitle, String[] titles) {
        content = new Composite(this.parent, SWT.NONE);
        // There are two columns, the title label first and then the holder of the radio buttons.
        content.setLayout(new GridLayout(2, false));
        content.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        
        Label titleLabel = new Label(content, SWT.RIGHT);
        GridData gd = new GridData(GridData.BEGINNING, SWT.CENTER, false, false);
        // The chained assignment makes the title's width hint and minimum width both half of the
        // shared title width.
        gd.widthHint = gd.minimumWidth = ExpandableComponentUtils.titleLabelPixelLength / 2;
        titleLabel.setLayoutData(gd);
        titleLabel.setText(labelTitle + ":");
        
        Composite radioButtonsHolder = new Composite(content, SWT.NONE);
        // The layout has no side margin and no vertical spacing, and a 3-pixel margin above and
        // below, so the buttons sit tightly in one row.
        GridLayout layout = new GridLayout(titles.length, true);
        layout.marginHeight = 3;
        layout.marginWidth = 0;
        layout.verticalSpacing = 0;
        radioButtonsHolder.setLayout(layout);
        radioButtonsHolder.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

        Button button;

        gd = new GridData(GridData.BEGINNING, SWT.CENTER, false, false);
        // This one GridData is shared by all buttons, so each gets the same
        // toSupportBigResolutions width.
        gd.widthHint = gd.minimumWidth = toSupportBigResolutions;

        for (int i = 0; i < titles.length; i++) {
            button = new Button(radioButtonsHolder, SWT.RADIO);
            button.setText(titles[i]);
            button.setLayoutData(gd);
            buttons.put(i, button);
        }        
    }
    
    @Override
    public void revert() {
    }    
    
    @Override
    public void loadDefaultValue() {
    }
    
    @Override
    public void submitForSending() {
    }
    
    /**
     * index is the map key assigned in createContext, so 0 selects the button for titles[0].
     */
    public void setValueInGui(int index){
        setSelection(index);
    }

    /**
     * Only buttons already in the map receive the listener. Buttons added later do not.
     */
    public void addSelectionListener(SelectionListener selectionAdapter) {
        for (Map.Entry<Integer, Button> button : buttons.entrySet()) {
            button.getValue().addSelectionListener(selectionAdapter);
        }
    }
    
    public void onDeviceChange() {
        // With no device the row stays visible, and loadDefaultValue is called only when a device
        // is present.
        if (device == null) {
            this.setVisible(true);
        } else {
            this.setVisible(isSupported());
            loadDefaultValue();
        }
    }
}
