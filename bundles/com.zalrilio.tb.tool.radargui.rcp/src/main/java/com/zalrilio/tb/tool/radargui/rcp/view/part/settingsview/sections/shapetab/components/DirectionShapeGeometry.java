/*
 * Shows a row of radio buttons for the shape direction and keeps them in step with the expert-mode
 * processor that UserSettingsManager holds. The constructor selects the button for the stored
 * direction of tab 0. It then registers the component with the processor and attaches one listener
 * to every button. A click turns the chosen button's label into an index, hands it to the
 * processor and runs process(). setValueInGui updates the selection, the title and the enabled
 * state from outside.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.shapetab.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.Bgt60ExpertModeProcessor;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.MultiRadioButtonComponent;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class DirectionShapeGeometry extends MultiRadioButtonComponent {
    protected static final String NAME = "Direction";

    public DirectionShapeGeometry(Composite parent) {
        super(parent, NAME, Bgt60ExpertModeProcessor.SHAPE_DIRECTIONS);

        // The stored direction for tab 0 must be 0 to 3, the codes that map to the button keys.
        setSelectedButton(buttons, 0);

        // This runs after the initial selection and before the listener exists, so selecting the
        // first button never passes through the listener and never triggers process().
        UserSettingsManager.getBgt60ExpertModeProcessor().setDirectionShapeGeometryGui(this);

        addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // An SWT radio group sends a selection event to the button being cleared as well
                // as to the one being set, so returning on the cleared one makes process() run
                // once per click.
                if (!((Button) e.getSource()).getSelection()) {
                    return;
                }
                int direction = convertShapeDirectionToInt(((Button) e.getSource()).getText());
                UserSettingsManager.getBgt60ExpertModeProcessor().setDirectionShapeGeometry(direction);
                UserSettingsManager.getBgt60ExpertModeProcessor().process();
            }
        });
    }

    public void setValueInGui(int value, int shape, boolean isChanged, boolean isModeEnabled) {
        if (buttons != null) {
            // Only the first button in the map is checked for disposal, and it stands for the
            // whole group; once the widgets are disposed the call does nothing.
            if (!buttons.entrySet().iterator().next().getValue().isDisposed()) {
                if (getSelection() != value) {
                    setSelection(value);
                }
                // For example, shape 2 gives the title "Direction (2):".
                setTitle(NAME + " (" + shape + ")" + ":");
                setEnable(isModeEnabled);
            }
        }
    }

    protected void setSelectedButton(HashMap<Integer, Button> buttons, int tabIndex) {
        // The stored direction is a device code; it maps to its button key as in
        // convertFmcwConfigurationDirectionToDirectionIndex.
        buttons.get(new int[] {0, 3, 1, 2}[UserSettingsManager.getInstance().getShapeDirection(tabIndex)]).setSelection(true);
    }

    // Maps the radio button label to its direction index; unknown labels map to 0
    protected int convertShapeDirectionToInt(String text) {

        // Matching uses the exact label text, and a null label throws NullPointerException, as any
        // switch on a String does.
        switch (text) {
        case "/|":
            return 0;

        case "\\|":
            return 1;

        case "/\\":
            return 2;

        case "\\/":
            return 3;
        }

        return 0;
    }

    /**
     * The same listener goes on every button, so one handler serves the whole group; each call
     * adds a listener rather than replacing one.
     */
    public void addSelectionListener(SelectionListener selectionAdapter) {
        for (Map.Entry<Integer, Button> button : buttons.entrySet()) {
            button.getValue().addSelectionListener(selectionAdapter);
        }
    }

	@Override
	public void loadValue() {
	}

}
