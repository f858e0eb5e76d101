/*
 * Base for tabbed SWT screens that show a set of device registers, let the user enable, read and
 * write them, and track whether each value is in sync. The constructor opens a scrollable pane,
 * lets the subclass add its register components through addRegisters, closes the pane, then builds
 * a color legend and a toolbar whose buttons call into the owner. Components are kept in a map
 * keyed by register name, and writable ones also go into a second map; every bulk operation walks
 * the first map. Read results passed to updateRegistersOnScreen are applied only after a read was
 * demanded, and that flag is cleared after one full batch.
 */
package com.zalrilio.tb.tool.fivegevb.screens;

import com.zalrilio.tb.tool.fivegevb.MainPart;
import com.zalrilio.tb.tool.fivegevb.screens.register.Register;
import com.zalrilio.tb.tool.fivegevb.screens.register.RegisterComponent;
import com.zalrilio.tb.tool.fivegevb.screens.register.RegisterException;
import com.zalrilio.tb.tool.fivegevb.screens.register.StatusRegisterComponent;
import com.zalrilio.tb.tool.fivegevb.screens.register.WarningRegisterComponent;
import com.zalrilio.tb.tool.fivegevb.utilities.Constants;
import com.zalrilio.tb.tool.fivegevb.utilities.Messages;
import com.zalrilio.tb.tool.fivegevb.utilities.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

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

/**
 * Subclasses supply the registers through addRegisters; the toolbar actions and the mapping
 * between device offsets and screen components live here.
 */
public abstract class RegisterScreen extends G5Screen{
    protected String name;
    /**
     * Every component on the screen, keyed by register name; adding a second register with the
     * same name replaces the earlier entry, so bulk operations and offset lookups see only the
     * last one.
     */
    protected HashMap<String, RegisterComponent> registers = new HashMap<>();
    /**
     * Holds only the components whose register reports isWritable; they are the same objects as in
     * registers, and getWritableRegisters hands out this map itself.
     */
    protected HashMap<String, RegisterComponent> writableRegisters = new HashMap<>();
    
    /**
     * Reads demanded and hence next result can be accepted
     */
    protected boolean readDemanded = false;
    
    //buttons
    protected ToolItem enableButton=null;
    protected ToolItem disableButton=null;
    protected ToolItem readButton=null;
    protected ToolItem writeButton=null;
    
    /**
     * commandButton is only forwarded to addRegisters; the tab text is the screen name.
     */
    public RegisterScreen(MainPart owner, TabItem tabItem, String name, Button commandButton) {
        this.owner = owner;
        this.name = name;
        tabItem.setText(name);
        mainPane = scrollablePane(tabItem.getParent());
        
        // Runs between opening and closing the scrollable pane so the components added through
        // addRegister are created in content; because it is called from this constructor, it runs
        // before the subclass's own field initializers.
        addRegisters(commandButton);
        closeScrollablePane();
        
        createButtons();
        
        tabItem.setControl(getMainComposite());

    }
    
    /**
     * Implementations call addRegister, addRegisterWithWarning or addStatusRegister for each
     * register the tab shows; commandButton may be null, as RfControlScreen passes.
     */
    protected abstract void addRegisters(Button commandButton);
    
    /**
     * Protected so subclasses can replace the legend; the five-column grid puts the title and the
     * four state labels on one row, each state label drawn in its legend color with a tooltip
     * explaining the state.
     */
    protected void createColorLegendForScreen(Composite leftButtonPane) {
        leftButtonPane.setLayout (new GridLayout (5, false));
        
        Label colorLegend = new Label (leftButtonPane, SWT.NONE);
        colorLegend.setText(Messages.VERSION + "   Register Value Color Legend: ");
        colorLegend.setForeground(Utils.BLACK);
        
        Label colorLegend0 = new Label (leftButtonPane, SWT.NONE);
        colorLegend0.setText("Offline");
        colorLegend0.setToolTipText("Value is not in sync since no device is connected");
        colorLegend0.setForeground(Utils.DARK_GRAY);
        
        Label colorLegend1 = new Label (leftButtonPane, SWT.NONE);
        colorLegend1.setText("Outdated");
        colorLegend1.setToolTipText("Value is outdated and may be different from the one on the connected device");
        colorLegend1.setForeground(Utils.VIOLET);
        
        Label colorLegend2 = new Label (leftButtonPane, SWT.NONE);
        colorLegend2.setText("Modified");
        colorLegend2.setToolTipText("Value has been modified by the user and has not been sent to the device yet");
        colorLegend2.setForeground(Utils.BLUE);
        
        Label colorLegend3 = new Label (leftButtonPane, SWT.NONE);
        colorLegend3.setText("Active");
        colorLegend3.setToolTipText("Value is identical as on the connected device");
        colorLegend3.setForeground(Utils.BLACK);
    }
    
    /**
     * Builds a two-column row with the color legend on the left and, on the right, a toolbar whose
     * enable, disable, read and write items share one listener.
     */
    private void createButtons(){
        Composite buttonPane = new Composite (mainPane, SWT.NONE);
        buttonPane.setLayout (new GridLayout (2, false));
        buttonPane.setLayoutData (new GridData (SWT.FILL, SWT.TOP, true, false));
        
        Composite leftButtonPane =new Composite (buttonPane, SWT.NONE);
        leftButtonPane.setLayoutData (new GridData (SWT.LEFT, SWT.BOTTOM, true, false));
        
        createColorLegendForScreen(leftButtonPane);
        
        Composite rightButtonPane =new Composite (buttonPane, SWT.NONE);
        rightButtonPane.setLayout (new GridLayout (4, false));
        rightButtonPane.setLayoutData (new GridData (SWT.RIGHT, SWT.TOP, false, false));
  
        ToolBar rightToolBar = new ToolBar(rightButtonPane, SWT.RIGHT | SWT.HORIZONTAL);     
        rightToolBar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        GridLayout toolBarGridLayout = new GridLayout();
        toolBarGridLayout.numColumns = 1;
        toolBarGridLayout.verticalSpacing = 5;
        toolBarGridLayout.marginWidth = 0;
        rightToolBar.setLayout(toolBarGridLayout);
        
        // Dispatches by comparing the event source with the stored tool items, which are assigned
        // below before any click can arrive.
        SelectionListener selectionListener  = new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                Object src = e.getSource();
                if (src.equals(enableButton)) {
                    enableAllRegistersOnScreen(true);
                } else if (src.equals(disableButton)) {
                    enableAllRegistersOnScreen(false);
                } else if (src.equals(readButton)) {
                    // Set before the request so that a later updateRegistersOnScreen call accepts
                    // the returned values; without it that method returns without touching any
                    // component.
                    readDemanded = true;
                    // Enabled registers are split into two offset lists, one for short values and
                    // one for non-split registers of more than two values; see the two offset
                    // getters.
                    owner.readSelectedRegisterValuesFromDevice(getShortEnabledRegisterOffsets(), getLongEnabledRegisterOffsets());
                } else if (src.equals(writeButton)) {
                    // Sends offset-to-values pairs for every enabled register; building that map
                    // also saves the state of each component sent.
                    owner.writeScreenValuesToDevice(getEnabledRegisterValuesFromScreen());
                }
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
            }
        };
        // Each call passes a gray and a colored image, a tooltip and the shared listener; the
        // returned items are the ones the listener compares against.
        enableButton = owner.addToolItem(rightToolBar, Constants.IMAGE_GRAY_CHECK_TRUE, Constants.IMAGE_CHECK_TRUE, "Enable all registers on this tab", SWT.PUSH, true, selectionListener); 
        disableButton = owner.addToolItem(rightToolBar, Constants.IMAGE_GRAY_CHECK_FALSE, Constants.IMAGE_CHECK_FALSE, "Disable all registers on this tab", SWT.PUSH, true, selectionListener); 
        readButton = owner.addToolItem(rightToolBar, Constants.IMAGE_GRAY_READ, Constants.IMAGE_READ, "Read all selected registers on this tab", SWT.PUSH, true, selectionListener); 
        writeButton = owner.addToolItem(rightToolBar, Constants.IMAGE_GRAY_WRITE, Constants.IMAGE_WRITE, "Write all selected registers on this tab", SWT.PUSH, true, selectionListener); 
        
    }
    
    /**
     * Creates a plain component inside content and indexes it by register name, and also in
     * writableRegisters when the register is writable.
     */
    public void addRegister(Register register){
        RegisterComponent rc = new RegisterComponent(content, register);
        registers.put(register.getName(), rc);
        if (register.isWritable()){
            writableRegisters.put(register.getName(), rc);
        }
    }
    
    /**
     * Indexed the same way as addRegister, but the component carries a warning text and starts
     * disabled; the enable-all button enables it along with the others.
     */
    public void addRegisterWithWarning(Register register, String warningMessage){
        WarningRegisterComponent rc = new WarningRegisterComponent(content, register, warningMessage);
        registers.put(register.getName(), rc);
        if (register.isWritable()){
            writableRegisters.put(register.getName(), rc);
        }
        rc.enableRegister(false);
    }
    
    /**
     * Returns the component so the caller can keep a typed reference; indexing matches
     * addRegister.
     */
    public StatusRegisterComponent addStatusRegister(Register register){
        StatusRegisterComponent rc = new StatusRegisterComponent(content, register);
        registers.put(register.getName(), rc);
        if (register.isWritable()){
            writableRegisters.put(register.getName(), rc);
        }
        return rc;
    }
    
    /**
     * Wraps the single int in a one-element array for the array overload.
     */
    public void setRegisterValue(String name, int data) throws RegisterException{
        setRegisterValue(name, new int[]{data});
    }
    
    /**
     * Looks up the component by register name; an unknown name is ignored without error, and the
     * only call here that can throw RegisterException is updateRegister.
     */
    public void setRegisterValue(String name, int[] data) throws RegisterException{
        if(!registers.isEmpty()){
            if (registers.containsKey(name)){
                registers.get(name).updateRegister(data);
            }
        }
    }
    
    /**
     * Returns null for an unknown name.
     */
    public RegisterComponent getRegisterComponent(String name){
        return registers.get(name);
    }
    
    /**
     * An unknown name or an empty screen both report false.
     */
    public boolean isRegisterEnabled(String name) {
        if(!registers.isEmpty()){
            if (registers.containsKey(name)){
                return registers.get(name).isRegisterEnabled();
            }
        }
        return false;
    }
    
    /**
     * Enable component (not value)
     * @param enable 
     */
    public void enableAllRegistersOnScreen(boolean enable) {
        // Walks every component, warning and status ones included, in HashMap order.
        Iterator<Map.Entry<String, RegisterComponent>> it = registers.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, RegisterComponent> r = it.next();
            r.getValue().enableRegister(enable);
        }
    }
    
    /**
     * Calls setDeprecated on every component; updateRegistersOnScreen does the same only for
     * components whose offset is missing from a read result.
     */
    public void setAllValuesToDeprecated() {
        Iterator<Map.Entry<String, RegisterComponent>> it = registers.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, RegisterComponent> r = it.next();
            r.getValue().setDeprecated();
        }
    }
    
    public void clearAllValues() {
        Iterator<Map.Entry<String, RegisterComponent>> it = registers.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, RegisterComponent> r = it.next();
            r.getValue().clearRegisterValues();
        }
    }
    
    public void setDisconnectedState() {
        Iterator<Map.Entry<String, RegisterComponent>> it = registers.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, RegisterComponent> r = it.next();
            r.getValue().setDisconnected();
        }
    }
    
    public void refreshView() {
        Iterator<Map.Entry<String, RegisterComponent>> it = registers.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, RegisterComponent> r = it.next();
            r.getValue().refreshView();
        }
    }
    
    public String getName() {
        return name;
    }
    
    /**
     * Returns the live map, not a copy, so changes made by the caller alter this screen's writable
     * set.
     */
    public HashMap<String, RegisterComponent> getWritableRegisters() {
        return writableRegisters;
    }
    
    /**
     * Update all registers in screen
     * @param registerValues
     * @throws RegisterException 
     */
    public void updateRegisters(HashMap<String, Register> registerValues) throws RegisterException{
        // Matches by register name, unlike updateRegistersOnScreen which matches by offset, and
        // ignores readDemanded; a null map is a no-op and components without an entry keep their
        // values.
        if (registerValues == null) {
            return;
        }
        Iterator<Map.Entry<String, RegisterComponent>> it = registers.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, RegisterComponent> entry = it.next();
            if (registerValues.containsKey(entry.getKey())) {
                int[] value = registerValues.get(entry.getKey()).getValues();
                entry.getValue().updateRegister(value);    
            }
        }
    }
    
    /**
     * Arms the next updateRegistersOnScreen call the same way the read button does.
     */
    public void demandRead(){
        readDemanded =true;
    }
    /**
     * Applies one batch of read results keyed by device offset, only if a read was demanded;
     * otherwise, or for a null map, nothing changes and readDemanded keeps its value.
     */
    public void updateRegistersOnScreen(HashMap<Integer, int[]> registerValues) throws RegisterException{
        if (registerValues == null || !readDemanded ) {
            return;
        }
        Iterator<Map.Entry<String, RegisterComponent>> it = registers.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, RegisterComponent> entry = it.next();
            // Presence is tested only at the component's base offset; a component whose offset is
            // absent is marked outdated instead of updated.
            if (registerValues.containsKey(entry.getValue().getOffset())) {
            
                // A split component spans consecutive offsets, one per value, and takes element 0
                // from each; a three-value component at 0x10 gets {map[0x10][0], map[0x11][0],
                // map[0x12][0]}.
                if (entry.getValue().getSplitToShort()){
                    int[] mergedValue = new int[entry.getValue().getValues().length];
                    for (int i=0; i < entry.getValue().getValues().length ; i++){
                        mergedValue[i] = registerValues.get(entry.getValue().getOffset()+i)[0];
                        
                    }
                    entry.getValue().updateRegister(mergedValue);
                } else {
                    // Otherwise the whole array stored at the base offset becomes the component's
                    // value.
                    entry.getValue().updateRegister(registerValues.get(entry.getValue().getOffset()));
                }
                // update values back-up
                entry.getValue().saveState();
            } else {
                entry.getValue().setDeprecated();
            }
        }  
        // Cleared only after the loop completes, so a RegisterException thrown midway leaves the
        // flag set and the next batch is still accepted.
        readDemanded=false; 
    }
    
    /**
     * Collects offset to values for each enabled component; a split component is still one entry
     * at its base offset with its whole array, and two components sharing an offset leave only the
     * last one visited. Each collected component saves its state at collection time, before the
     * owner sends anything.
     */
    public HashMap<Integer,int[]> getEnabledRegisterValuesFromScreen(){
        HashMap<Integer,int[]> ret = new HashMap<>();
        Iterator<Map.Entry<String, RegisterComponent>> it = registers.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, RegisterComponent> entry = it.next();
            if (entry.getValue().isRegisterEnabled()){
                ret.put(entry.getValue().getOffset(), entry.getValue().getValues());
                // update values back-up
                entry.getValue().saveState();
            }
        }
        return ret;
    }
    
    /**
     * Returns every offset a split component spans, plus the base offset of each non-split
     * component with at most two values; a split three-value register at 0x20 gives 0x20, 0x21,
     * 0x22, and a non-split two-value one at 0x30 gives 0x30. Order follows HashMap iteration.
     */
    public ArrayList<Integer> getShortEnabledRegisterOffsets(){
        ArrayList<Integer> offsets = new ArrayList<>();
        Iterator<Map.Entry<String, RegisterComponent>> it = registers.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, RegisterComponent> entry = it.next();
            if (entry.getValue().isRegisterEnabled()){
                if (entry.getValue().getSplitToShort()){
                    for (int i=0; i < entry.getValue().getValues().length ; i++){
                        offsets.add(entry.getValue().getOffset()+i);
                    }
                } else{
                    if (entry.getValue().getValues().length <= 2){
                        offsets.add(entry.getValue().getOffset());
                    } 
                }
            }
        }
        return offsets;
    }
    
    /**
     * Complement of getShortEnabledRegisterOffsets: base offsets of enabled non-split components
     * with more than two values, so each enabled component appears in exactly one of the two
     * lists.
     */
    public ArrayList<Integer> getLongEnabledRegisterOffsets(){
        ArrayList<Integer> offsets = new ArrayList<>();
        Iterator<Map.Entry<String, RegisterComponent>> it = registers.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, RegisterComponent> entry = it.next();
            if (!entry.getValue().getSplitToShort() && entry.getValue().isRegisterEnabled() && entry.getValue().getValues().length > 2 ){
                offsets.add(entry.getValue().getOffset());
            }
        }
        return offsets;
    }
}
