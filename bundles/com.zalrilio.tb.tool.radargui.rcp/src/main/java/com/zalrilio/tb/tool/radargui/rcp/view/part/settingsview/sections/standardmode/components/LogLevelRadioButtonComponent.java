/*
 * A row of radio buttons for the log level, with the choices taken from the log processor.
 * Clicking a button passes the selected index and the inherited device to the log processor. The
 * layout follows the parent's createContext, with a title label 10 pixels wider and every button
 * fixed at 110 pixels. loadValue and loadDefaultValue are both empty here. The parent's
 * onDeviceChange therefore leaves the chosen level as it is.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.ExpandableComponentUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class LogLevelRadioButtonComponent extends LogRadioButtonComponent {

    public LogLevelRadioButtonComponent(Composite parent) {
        super(parent, "Log Level", UserSettingsManager.getLogProcessor().getLogLevelChoices());
        // The listener is attached after the superclass constructor returns, so it reaches only
        // the buttons that already exist in the map at that point.
        this.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {                
                // device is read at click time, so the processor gets whichever device is current
                // then, which may be null.
                UserSettingsManager.getLogProcessor().setLogLevelIndex(LogLevelRadioButtonComponent.this.getSelection(), device);
            }
        });
    }

    @Override
    protected void createContext(String labelTitle, String[] titles) {
        content = new Composite(this.parent, SWT.NONE);
        content.setLayout(new GridLayout(2, false));
        content.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        
        Label titleLabel = new Label(content, SWT.RIGHT);
        GridData gd = new GridData(GridData.BEGINNING, SWT.CENTER, false, false);
        // The title width is half the shared title width plus 10; with integer division, 201 gives
        // 100 + 10 = 110. The chained assignment sets both the width hint and the minimum width.
        gd.widthHint = gd.minimumWidth = (ExpandableComponentUtils.titleLabelPixelLength / 2 + 10);
        titleLabel.setLayoutData(gd);
        titleLabel.setText(labelTitle + ":");
        
        Composite radioButtonsHolder = new Composite(content, SWT.NONE);
        // One equal-width column per title keeps all buttons on a single row.
        GridLayout layout = new GridLayout(titles.length, true);
        layout.marginHeight = 3;
        layout.marginWidth = 0;
        layout.verticalSpacing = 0;
        radioButtonsHolder.setLayout(layout);
        radioButtonsHolder.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

        Button button;

        // A single GridData instance is given to every button, so all of them share the 110-pixel
        // width and minimum.
        gd = new GridData(GridData.BEGINNING, SWT.CENTER, false, false);
        gd.minimumWidth = 110;
        gd.widthHint = 110;

        for (int i = 0; i < titles.length; i++) {
            button = new Button(radioButtonsHolder, SWT.RADIO);
            button.setText(titles[i]);
            button.setLayoutData(gd);
            // Each button is keyed by its position in titles, so key i is the button labelled
            // titles[i].
            buttons.put(i, button);
        }  
    }
    
    /**
     * Left empty so that the level the user picked is not overwritten when the device changes.
     */
    @Override
    public void loadValue() {
        //never loaded from device
    }

    @Override
    public void loadDefaultValue() {
        //never loaded from device
    }
    
}
