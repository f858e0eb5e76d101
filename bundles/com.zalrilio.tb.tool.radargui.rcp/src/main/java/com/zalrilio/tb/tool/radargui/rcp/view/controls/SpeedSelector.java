/*
 * Provides a read-only combo box for the playback speed multiplier. It is built when the e4
 * framework calls postConstruct after injecting the state machine and event broker. Choosing entry
 * n sets 2^n as the multiplier in both the UserSettingsManager singleton and the state machine.
 * The combo is kept in a static field, so the static helpers act on the most recently built
 * instance from anywhere.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.controls;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Playback speed selector.
 * 
 */
public class SpeedSelector {

    @Inject
    StateMachine radarStateMachine;

    @Inject
    public IEventBroker eventBroker;
    /**
     * Held only by setPlaybackSpeed and getPlaybackSpeed; a change of combo selection does not
     * update it.
     */
    protected double rate;
    
    private static TypedComboBox<String> cb;

    @PostConstruct
    public void postConstruct(Composite parent)
    {
        createGui(parent);
    }
    
    /**
     * Creates the playback speed combo box
     * @param parent parent composite
     */
    protected void createGui(Composite parent)
    {
        Composite subParent = new Composite(parent, SWT.NONE);
        GridLayout gl = new GridLayout();
        gl.marginHeight = 1;
        subParent.setLayout(gl);

        final TypedComboBox<String> combo = new TypedComboBox<>(subParent, SWT.READ_ONLY);
        cb = combo;
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        cb.setLayoutData(gd);

        // Adds x1, x2, x4 and x8 with data 0 to 3, so each list index is the exponent.
        for(int i =0; i <= 3; i++)
        {
            cb.add("x" + (int)Math.pow(2, i), i);
        }
        
        cb.setToolTipText("Playback Speed");
        // Shows x1 at first; select does not fire the selection listener, so the stored
        // multipliers are not changed here.
        cb.select(0);
        cb.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // Index 2 (x4) gives Math.pow(2, 2) = 4.0 for both the user settings and the state
                // machine.
                UserSettingsManager.getInstance().setPlaybackSpeedMultiplier(Math.pow(2, combo.getSelectionIndex()));
                radarStateMachine.setPlaybackSpeedMultiplier(Math.pow(2, combo.getSelectionIndex()));
            }
        });

    }
    
    public void setPlaybackSpeed(double rate)
    {
        this.rate = rate;
    }
    

    public double getPlaybackSpeed()
    {
        return this.rate;
    }
    
    public static void setComboEnableState(boolean state)
    {
        // Does nothing before the first createGui or after the combo is disposed, since SWT throws
        // when a disposed widget is used.
        if ((null != cb) && (!cb.isDisposed()))
        {
            cb.setEnabled(state);
        }
    }
    

    /**
     * @return the playback speed combo box
     */
    public static TypedComboBox<String> getDeviceCombo()
    {
        return cb;
    }
}
