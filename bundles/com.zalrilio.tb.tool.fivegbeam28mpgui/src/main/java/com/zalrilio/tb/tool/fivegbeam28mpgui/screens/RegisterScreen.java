/*
 * Builds a register tab: a scrollable pane of register widgets, then a bottom bar with a color
 * legend and four tool buttons. The widgets are kept in maps keyed by register name, so the owner
 * can push device values in and pull edited values out. The constructor fixes the build order: the
 * subclass's addRegisters fills the scrollable content, the pane is closed, the button bar is
 * appended, and the tab receives the main composite. Read sets readDemanded and asks the owner for
 * the short and long offset lists. updateRegistersOnScreen applies a reply only while that flag is
 * set, then clears it. Write hands the owner the enabled values, keyed by offset.
 */
package com.zalrilio.tb.tool.fivegbeam28mpgui.screens;

import com.zalrilio.tb.tool.fivegbeam28mpgui.MainPart;
import com.zalrilio.tb.tool.fivegbeam28mpgui.screens.register.Register;
import com.zalrilio.tb.tool.fivegbeam28mpgui.screens.register.RegisterComponent;
import com.zalrilio.tb.tool.fivegbeam28mpgui.screens.register.StatusRegisterComponent;
import com.zalrilio.tb.tool.fivegbeam28mpgui.screens.register.WarningRegisterComponent;
import com.zalrilio.tb.tool.fivegbeam28mpgui.utilities.Constants;
import com.zalrilio.tb.tool.fivegbeam28mpgui.utilities.Messages;
import com.zalrilio.tb.tool.fivegbeam28mpgui.utilities.Utils;
import com.zalrilio.tb.tool.fivegevb.screens.register.RegisterException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import protocol.exceptions.DeviceConnectionException;

/**
 * This is abstract class for all G5Beam28MP screens that contain registers.
 * <p>
 * It adds a color legend and four buttons to the bottom of the screen:
 * "Enable all", "Disable all", "Read" and "Write".
 * <p>
 * Registers are kept in maps keyed by register name.
 */
public abstract class RegisterScreen extends G5Screen {

    /**
     * The shared selection listener compares each event source against these four items; they stay
     * null until createButtons runs at the end of the constructor.
     */
    protected ToolItem enableButton = null;
    protected ToolItem disableButton = null;
    protected ToolItem readButton = null;
    protected ToolItem writeButton = null;

    /**
     * Used as the tab text and returned by getName.
     */
    protected String name;

    /**
     * Holds every component added through the three add methods. writableRegisters holds only
     * those whose Register reports writable, and the same component object is in both maps. Adding
     * a second register with an existing name replaces the earlier entry, so the bulk loops below
     * no longer reach the earlier component.
     */
    protected HashMap<String, RegisterComponent> registers = new HashMap<String, RegisterComponent>();
    protected HashMap<String, RegisterComponent> writableRegisters = new HashMap<String, RegisterComponent>();
    
    /**
     * Gates updateRegistersOnScreen. It is set by the Read button or demandRead and cleared after
     * one accepted update. A null reply returns early and leaves the flag set.
     */
    protected boolean readDemanded = false;

    /*
     * **************************
     * CONSTRUCTOR
     * **************************
     */
    public RegisterScreen(MainPart owner, TabItem tabItem, String name, Button commandButton) {
    	// The scrollable pane must exist before addRegisters runs, because the subclass's register
    	// widgets are created on content.
    	this.owner = owner;
        this.name = name;

        tabItem.setText(name);

        this.mainPane = scrollablePane(tabItem.getParent());

        // Passed through unchanged to the subclass, and may be null; RfControlScreen passes null.
        addRegisters(commandButton);

        // Closing the scrolled area first makes the button bar, created on mainPane, sit below the
        // registers rather than inside the scrolled content.
        closeScrollablePane();

        createButtons();

        tabItem.setControl(getMainComposite());
    }

    /**
     * A five-column grid keeps the caption label and the four state labels on one row. Each state
     * label is drawn in the color its tooltip describes: Offline dark gray, Outdated violet,
     * Modified blue, Active black. It is protected, so a subclass may supply a different legend.
     */
    protected void createColorLegendForScreen(Composite leftButtonPane) {

        leftButtonPane.setLayout(new GridLayout(5, false));

        Label colorLegend = new Label(leftButtonPane, SWT.NONE);
        colorLegend.setText(Messages.VERSION + "   Register Value Color Legend: ");
        colorLegend.setForeground(Utils.BLACK);

        Label colorLegend0 = new Label(leftButtonPane, SWT.NONE);
        colorLegend0.setText("Offline");
        colorLegend0.setToolTipText("Value is not in sync since no device is connected");
        colorLegend0.setForeground(Utils.DARK_GRAY);

        Label colorLegend1 = new Label(leftButtonPane, SWT.NONE);
        colorLegend1.setText("Outdated");
        colorLegend1.setToolTipText("Value is outdated and may be different from the one on the connected device");
        colorLegend1.setForeground(Utils.VIOLET);

        Label colorLegend2 = new Label(leftButtonPane, SWT.NONE);
        colorLegend2.setText("Modified");
        colorLegend2.setToolTipText("Value has been modified by the user and has not been sent to the device yet");
        colorLegend2.setForeground(Utils.BLUE);

        Label colorLegend3 = new Label(leftButtonPane, SWT.NONE);
        colorLegend3.setText("Active");
        colorLegend3.setToolTipText("Value is identical as on the connected device");
        colorLegend3.setForeground(Utils.BLACK);

    }

    /*
     * **************************
     *  Create internal buttons for RegisterScreen
     *  and handlers
     * **************************
     */
    private void createButtons() {
		
		// Two columns: the left cell holds the legend and the right cell holds the toolbar.
		Composite buttonPane = new Composite(mainPane, SWT.NONE);
		buttonPane.setLayout(new GridLayout(2, false));
		buttonPane.setLayoutData(new GridData(SWT.FILL,
				                              SWT.TOP,
											  true,                     // grab excess horizontal  - because we need to allign
											                            //                           ... color-legend on left side of the line
											  false));                  // grab excess vertical

        // This pane grabs the spare horizontal space, which pushes the non-grabbing right pane to
        // the far end of the row.
        Composite leftButtonPane = new Composite(buttonPane, SWT.NONE);
		leftButtonPane.setLayoutData(new GridData(SWT.LEFT,
										  SWT.BOTTOM,
										  true,     // grab excess horizontal  - because we need to allign
										            //                           ... color-legend on left side of the line
										  false));  // grab excess vertical
        createColorLegendForScreen(leftButtonPane);
        
        Composite rightButtonPane = new Composite(buttonPane, SWT.NONE);
		rightButtonPane.setLayout(new GridLayout(4, false));
		rightButtonPane.setLayoutData(new GridData(SWT.RIGHT,
										   SWT.TOP,
										   false,          // grab excess horizontal
										   false));        // grab excess vertical
        
        // Colorful buttons
        ToolBar rightToolBar;        
		rightToolBar = new ToolBar(rightButtonPane, SWT.HORIZONTAL | SWT.RIGHT);
		rightToolBar.setLayoutData(new GridData(SWT.FILL,
										SWT.FILL,
										false,  // grab excess horizontal
										false)); // grab excess vertical

		GridLayout toolBarGridLayout = new GridLayout();
		toolBarGridLayout.numColumns = 1;
		toolBarGridLayout.verticalSpacing = 5;
		toolBarGridLayout.marginWidth = 0;
		rightToolBar.setLayout(toolBarGridLayout);
        
        // BUTTON logic
        SelectionListener selectionListener = new SelectionListener() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // One listener serves all four buttons, so it dispatches on which tool item fired.
                Object src = e.getSource();
                if (src.equals(enableButton)) {
                    enableAllRegistersOnScreen(true);
                } else if (src.equals(disableButton)) {
                    enableAllRegistersOnScreen(false);
                } else if (src.equals(readButton)) {
                	// The flag is set before the request, so that updateRegistersOnScreen accepts
                	// the values that come back.
                	readDemanded = true;
                    owner.readSelectedRegisterValuesFromDevice(getShortEnabledRegisterOffsets(),
                                                               getLongEnabledRegisterOffsets());
                } else if (src.equals(writeButton)) {
                    try {
                        // getEnabledRegisterValuesFromScreen calls saveState on every enabled
                        // component while it gathers their values, which happens before the
                        // owner's write is called. Only DeviceConnectionException is caught and
                        // shown in an error dialog.
                        owner.writeRegisterValuesToDevice(getEnabledRegisterValuesFromScreen());
                    } catch (DeviceConnectionException exc) {
                        MessageDialog.openError(owner.parent.getShell(), Messages.ERROR, exc.getMessage());
                    }
                }
            }

            // Default selection (for example pressing Enter) is deliberately ignored; only
            // widgetSelected acts.
            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }

        };

        /*
         * Tool items for the buttons; the listener above handles their events
         */
        enableButton = owner.addToolItem(rightToolBar,
                                         Constants.IMAGE_GRAY_CHECK_TRUE,
                                         Constants.IMAGE_CHECK_TRUE,
                                         "Enable all registers on this tab",
                                         SWT.PUSH,
                                         true,
                                         selectionListener);
        // Each button receives a gray image and a normal image, a tooltip and the shared listener
        // from addToolItem.
        disableButton = owner.addToolItem(rightToolBar,
                                          Constants.IMAGE_GRAY_CHECK_FALSE,
                                          Constants.IMAGE_CHECK_FALSE,
                                          "Disable all registers on this tab",
                                          SWT.PUSH,
                                          true,
                                          selectionListener);
        readButton = owner.addToolItem(rightToolBar,
                                       Constants.IMAGE_GRAY_READ,
                                       Constants.IMAGE_READ,
                                       "Read all selected registers on this tab",
                                       SWT.PUSH,
                                       true,
                                       selectionListener);
        writeButton = owner.addToolItem(rightToolBar,
                                        Constants.IMAGE_GRAY_WRITE,
                                        Constants.IMAGE_WRITE,
                                        "Write all selected registers on this tab",
                                        SWT.PUSH,
                                        true,
                                        selectionListener);

    }

    /*
     * **************************
     *  Creation of Registers and StatusRegisters
     * **************************
     */
    public void addRegister(Register register) {
    	// Wraps the register in a widget on content. Writable registers are also indexed in
    	// writableRegisters under the same name.
    	RegisterComponent rc = new RegisterComponent(content, register);
    	registers.put(register.getName(), rc);
    	if(register.isWritable()) {
    		writableRegisters.put(register.getName(), rc);
    	}
    }
    
    /**
     * Starts the component disabled, so Read and Write skip it until the user enables it. Note
     * that Enable all also turns it on.
     */
    public void addRegisterWithWarning(Register register, String warningMessage) {
    	WarningRegisterComponent rc = new WarningRegisterComponent(content, register, warningMessage);
    	registers.put(register.getName(), rc);
    	
    	if(register.isWritable()) {
    		writableRegisters.put(register.getName(), rc);
    	}
    	
    	rc.enableRegister(false);
    }

    /**
     * Returns the component so that the caller can keep a direct reference to it.
     */
    public StatusRegisterComponent addStatusRegister(Register register) {
    	StatusRegisterComponent rc = new StatusRegisterComponent(content, register);
    	registers.put(register.getName(), rc);
    	if(register.isWritable()) {
    		writableRegisters.put(register.getName(), rc);
    	}
    	return rc;
    }

    /** This method MUST be overwritten in all derived screens */
    protected abstract void addRegisters(final Button commandButton);

    /*
     * **************************
     * METHODS IMPLEMENTATION introduced with registers
     * **************************
     */
    public void setRegisterValue(String name, int data) throws RegisterException {
        // Wraps the single value in a one-element array and uses the array overload.
        setRegisterValue(name, new int[] { data });
    }

    public void setRegisterValue(String name, int[] data) throws RegisterException {
        
    	// An unknown name is silently ignored. A RegisterException from updateRegister propagates
    	// to the caller.
    	if(!registers.isEmpty()) {
    		if(registers.containsKey(name)) {
    			registers.get(name).updateRegister(data);
    		}
    	}
    }
    
    public RegisterComponent getRegisterComponent(String name) {
    	return registers.get(name);
    }
    
    /**
     * Returns false for any name that is not on this screen.
     */
    public boolean isRegisterEnabled(String name) {
    	if(!registers.isEmpty()) {
    		if(registers.containsKey(name)) {
    			return registers.get(name).isRegisterEnabled();
    		}
    	}
    	return false;
    }

    /**
     * Applies to every component, including warning registers added as disabled.
     */
    public void enableAllRegistersOnScreen(boolean enable) {
        
    	Iterator<Map.Entry<String, RegisterComponent>> it = registers.entrySet().iterator();
    	
    	while(it.hasNext()) {
    		it.next().getValue().enableRegister(enable);
    	}
    	
    }

    /**
     * Marks every value as outdated, whatever state its component is in.
     */
    public void setAllValuesToDeprecated() {
    	Iterator<Map.Entry<String, RegisterComponent>> it = registers.entrySet().iterator();
    	
    	while(it.hasNext()) {
    		it.next().getValue().setDeprecated();
    	}
    }

    /**
     * Clears the values of every component on this screen.
     */
    public void clearAllValues() {
    	
    	Iterator<Map.Entry<String, RegisterComponent>> it = registers.entrySet().iterator();
    	
    	while(it.hasNext()) {
    		it.next().getValue().clearRegisterValues();
    	}
    }

    /**
     * Puts every component into the offline state.
     */
    public void setDisconnectedState() {
    	
    	Iterator<Map.Entry<String, RegisterComponent>> it = registers.entrySet().iterator();
    	
    	while(it.hasNext()) {
    		it.next().getValue().setDisconnected();
    	}
    }

    /**
     * Asks every component to redraw itself; no register values are changed.
     */
    public void refreshView() {
    	
    	Iterator<Map.Entry<String, RegisterComponent>> it = registers.entrySet().iterator();
    	
    	while(it.hasNext()) {
    		it.next().getValue().refreshView();
    	}
    }

    /*
     * **************************
     * GETTERS & SETTERS
     * **************************
     */
    public String getName() {
        return name;
    }
    
    /**
     * Returns the live map rather than a copy, so changes a caller makes to it affect this screen.
     */
    public HashMap<String, RegisterComponent> getWritableRegisters(){
    	return writableRegisters;
    }

    /*
     * **************************
     * REGISTER VALUE HANDLING
     * **************************
     */
    public void updateRegisters(HashMap<String, Register> registerValues) throws RegisterException {
        
    	// The values are matched by register name. A null map does nothing, and components whose
    	// name is missing from the map are left untouched.
    	if(registerValues == null) return;
    	
    	Iterator<Map.Entry<String, RegisterComponent>> it = registers.entrySet().iterator();
    	
    	while(it.hasNext()) {
    		Map.Entry<String, RegisterComponent> pair = it.next();
    		
    		if(registerValues.containsKey(pair.getKey())) { // register is contained in the given hashmap
    			pair.getValue().updateRegister(registerValues.get(pair.getKey()).getValues());
    		}
    	}
    }
    
    /**
     * The values are keyed by device offset, and the reply is applied only after a demanded read.
     * Example: a split component at offset 0x20 holding 3 values is rebuilt from element 0 of the
     * arrays at 0x20, 0x21 and 0x22. A non-split component receives the whole array stored at its
     * offset. Any component whose base offset is absent from the reply is marked outdated.
     */
    public void updateRegistersOnScreen(HashMap<Integer, int[]> registerValues) throws RegisterException {
        if (registerValues == null || !readDemanded) // if register values obtained from device are empty or we didn't demand them
            return;
        
        for (Map.Entry<String, RegisterComponent> entry : registers.entrySet()) {
            RegisterComponent rc = entry.getValue();
            if(registerValues.containsKey(rc.getOffset())) { // register is contained in the given hashmap
                if(rc.getSplitToShort()) { // merge values read from consecutive offsets
                    int[] mergedValue = new int[rc.getValues().length];
                    for(int i = 0; i < rc.getValues().length; i++) {
                        mergedValue[i] = registerValues.get(rc.getOffset() + i)[0];
                    }
                    rc.updateRegister(mergedValue);
                } else { // simply upload received register value
                    rc.updateRegister(registerValues.get(rc.getOffset()));
                }
                // The state is saved only after the new value has been applied.
                rc.saveState();
            } else { // if the device does not recognize a given register, set its values as deprecated
                rc.setDeprecated();
            }
        }
        
        // The flag is reached only after the loop finishes. If updateRegister throws part-way,
        // readDemanded stays true and components not yet visited keep their old values.
        readDemanded = false;
    }
    
	/**
	 * Gathers the values keyed by offset. If two enabled components share an offset, whichever the
	 * HashMap iterates last wins. Disabled components are neither included nor saved.
	 */
	public HashMap<Integer, int[]> getEnabledRegisterValuesFromScreen() {
    	HashMap<Integer, int[]> ret = new HashMap<Integer, int[]>();
    	
    	for (Map.Entry<String, RegisterComponent> entry : registers.entrySet()) {
            RegisterComponent rc = entry.getValue();
            if (rc.isRegisterEnabled()) {
            	ret.put(rc.getOffset(), rc.getValues());
                rc.saveState();
            }
        }
    	
    	return ret;
    }
	
	/**
	 * Builds the short list. A split component contributes one offset per value; for example 4
	 * values at 0x30 give 0x30, 0x31, 0x32 and 0x33. A non-split component with at most two values
	 * contributes only its base offset. Together with getLongEnabledRegisterOffsets, every enabled
	 * component lands in exactly one of the two lists.
	 */
	public ArrayList<Integer> getShortEnabledRegisterOffsets() {
        ArrayList<Integer> offsets = new ArrayList<Integer>();
        
        for (Map.Entry<String, RegisterComponent> entry : registers.entrySet()) {
            RegisterComponent rc = entry.getValue();
            if (rc.isRegisterEnabled()) {
                if (rc.getSplitToShort()) {
                    for(int i = 0; i < rc.getValues().length; i++) {
                        offsets.add(new Integer(rc.getOffset() + i));
                    }
                } else if (rc.getValues().length <= 2) { // if register can be read as type short
                    offsets.add(new Integer(rc.getOffset()));
                }
            }
        }
        return offsets;
    }
	
	/**
	 * Builds the long list: only enabled, non-split components with more than two values, each
	 * contributing just its base offset.
	 */
	public ArrayList<Integer> getLongEnabledRegisterOffsets() {
        ArrayList<Integer> offsets = new ArrayList<Integer>();

        for (Map.Entry<String, RegisterComponent> entry : registers.entrySet()) {
            RegisterComponent rc = entry.getValue();
            if(!rc.getSplitToShort()) {
                if (rc.isRegisterEnabled())
                    if(rc.getValues().length > 2) { // if register can be read only as type long
                        offsets.add(new Integer(rc.getOffset()));
                    }
            }
        }
        return offsets;
    }
    
    /**
     * Lets a read started somewhere other than the Read button have its reply accepted by
     * updateRegistersOnScreen.
     */
    public void demandRead() {
        readDemanded = true;
    }
}
