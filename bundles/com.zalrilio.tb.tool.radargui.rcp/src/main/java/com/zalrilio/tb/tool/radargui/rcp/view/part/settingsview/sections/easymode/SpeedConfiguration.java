/*
 * An easy-mode settings section for speed, holding a single-chirp component, a maximum speed
 * slider, a speed resolution slider and a frame repetition rate component. Its public methods
 * route values between these children. processMaxSpeed feeds the speed resolution slider. The
 * chirp-to-chirp time methods and adjustMaximumSpeedUpperLimit go to the maximum speed slider. The
 * chirp count and frame time getters read the speed resolution slider. A chirp selection listener
 * registered with the UserSettingsManager singleton enables or disables both sliders and is
 * deregistered when the section is disposed. Visibility and support follow the same BGT61TRXX and
 * easy-mode rules as the other easy-mode sections.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.SeparatorComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.components.FrameRepetitionRateUP;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.components.MaxSpeedUP;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.components.SingleChirp;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.components.SingleChirpOnly;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.components.SpeedResolutionUP;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;

import protocol.base.enums.EndpointType;

public class SpeedConfiguration extends ExpandableSection {

    private static final String TITLE = "Speed Configuration";

    protected Composite contentComposite;
    protected Composite expertButtonsComposite;
    protected ArrayList<Button> buttonList;

    //components
    protected MaxSpeedUP maxSpeed;
    protected SpeedResolutionUP speedResolution;
    /**
     * maxSpeedUP and speedResolutionUP are the fields assigned in addComponents and used by every
     * method below.
     */
    protected MaxSpeedUP maxSpeedUP;
    protected SpeedResolutionUP speedResolutionUP;
    protected FrameRepetitionRateUP frameRepetitionRateUP;
    protected SingleChirpOnly singleChirpOnly;
    protected SingleChirp singleChirp;


    public SpeedConfiguration(final SharedScrolledComposite sc, Composite parent, FormToolkit toolkit, Form form, int style) {
        super(sc, parent, toolkit, form, style, TITLE);

        registerModeChangeListener(new Listener() {
            @Override
            public void handleEvent(Event event) {
                setVisible((boolean)event.data);
            }
        });
        // The listener reads the slider fields when it fires, so it needs addComponents to have
        // run first. event.data must be a Boolean, which is used both to enable the sliders and to
        // recompute the speed resolution.
        Listener chirpSelectionListener = new Listener(){
            @Override
            public void handleEvent(Event event) {
                speedResolutionUP.setEnable((boolean)event.data);
                maxSpeedUP.setEnable((boolean)event.data);
                speedResolutionUP.processValue();

            }
        };
        UserSettingsManager.getInstance().registerchirpSelectionListeners(chirpSelectionListener);
        // Deregistering on dispose stops the singleton from keeping, and later calling, a listener
        // that refers to disposed widgets.
        section.addDisposeListener(e -> UserSettingsManager.getInstance().deregisterchirpSelectionListeners(chirpSelectionListener));
    }

    @Override
    public void setVisible(boolean visible) {
        // Only a request to show is narrowed; a hide request, or a request without a device,
        // passes through.
        if (device != null && visible) {
            visible = device.hasEndpoint(EndpointType.BGT61TRXX); //Only for device with single chip
        }

        super.setVisible(visible);
    }

    @Override
    public void addComponents() {
        // Clearing first keeps repeated calls from adding duplicate children or separators.
        children.clear();
        separators.clear();

        //Clear buttonList
        if (buttonList == null) {
            buttonList = new ArrayList<Button>();
        }
        else {
            buttonList.clear();
        }
        
        singleChirp = new SingleChirp(sectionClient);
        children.add(singleChirp);
               

        // The local variable shares the field's name, so this. is needed to assign the field. The
        // bounds are 25 and 2500, with MAXIMUM_SPEED_PRECISION_FACTOR as the divide factor and
        // "0.25" and "25" [m/s] as the label texts.
        SliderCompositionData maxSpeedUP = new SliderCompositionData("Maximum Speed", "[m/s]", "0.25", "25", "",
                true, "", "Chirp to Chirp Time:", "0[ms]", "", "", "", "","","", 25.0d, 2500.0d, 1, UserSettingsManager.MAXIMUM_SPEED_PRECISION_FACTOR);
        this.maxSpeedUP = new MaxSpeedUP(this,sectionClient, maxSpeedUP);
        children.add(this.maxSpeedUP);

        // The label texts 0.03 and 0.83 equal the bounds 3 and 83 divided by the divide factor
        // 100.
        SliderCompositionData speedResolutionUP = new SliderCompositionData("Speed Resolution", "[m/s]", "0.03", "0.83", "",
                true, "", "Chirps per Frame:", "0", "", "", "", "","","", 3.0d, 83.0d, 1, 100);
        this.speedResolutionUP = new SpeedResolutionUP(this,sectionClient, speedResolutionUP);
        children.add(this.speedResolutionUP);
               
        frameRepetitionRateUP = new FrameRepetitionRateUP(this,sectionClient);
        children.add(frameRepetitionRateUP);
        
    }
     
    public void processMaxSpeed(double maxSpeed){
        // The new limit is set before processValue, so the recomputation already uses it.
        this.speedResolutionUP.updateMaxLimit(maxSpeed);  
        speedResolutionUP.processValue();
    }
    
    public void updateFrameRepetitionRateData(){
        
        this.frameRepetitionRateUP.updateUpperLimit();
        
        
        
    }
    
    public double getMaximumSpeedVal(){
        return maxSpeedUP.getDoubleValueSilent();
        
        
    }
    
    public void limitChirpToChirpTime(double maximumTime){
        maxSpeedUP.limitChirpToChirpTime(maximumTime);
    
    }
    
    public void warnThroughChirpToChirpTime(String warning,String tooltip){
        // The warning is printed to standard output as well as passed, with its tooltip, to the
        // maximum speed slider.
        System.out.println(warning);
        maxSpeedUP.warnThroughChirpToChirpTime(warning,tooltip);
    }
    
    public void clearChirpToChirpTimeWarning(){
        // The warning is cleared by asking the maximum speed slider to update its resulting
        // chirp-to-chirp time; there is no separate clear call.
        maxSpeedUP.updateResultingChirpToChirpTime();
    }
    
    //number of chirps per frame from the speed resolution setting
    public int getNumberOfChirps(){
        return speedResolutionUP.getNumberOfChirps();
    }
    
    public double getMinimumFrameTime(){
        return speedResolutionUP.getMinimumFrameTime();
    }
    
    public void updateMinimumFrameTime(){
        speedResolutionUP.updateResultingMinimumFrameTime();
        
    }
    
    public void adjustMaximumSpeedUpperLimit(double chirpToChirpTime){
        // This passes a chirp-to-chirp time into the maximum speed slider's updateMaxLimit,
        // whereas processMaxSpeed passes a speed into the speed resolution slider's method of the
        // same name.
        maxSpeedUP.updateMaxLimit(chirpToChirpTime);
        
    }
    

    @Override
    public void deviceChanged() {
        super.deviceChanged();

        // With no device every separator is shown. A supported device lets each separator decide
        // for itself. An unsupported device returns early with the separators unchanged.
        if (device == null) {
            for (SeparatorComponent s : separators) {
                s.setVisible(true);
            }
        }
        else {
            if (isSupported()) {
                for (SeparatorComponent s : separators) {
                    s.setVisible(s.isSupported());
                }
            }
            else {
                return;
            }

        }
    }
    
    @Override
    protected boolean isSupported() {
        // Needs a present device and easy mode, and then the BGT61TRXX endpoint.
        if (device != null && UserSettingsManager.getInstance().isEasyMode()) {
            return device.hasEndpoint(EndpointType.BGT61TRXX); //Only for device with single chip
        }

        return false;
    }

}
