/*
 * Dialog for the segmentation polar plot with three controls: marking targeted segments, showing
 * target history tracks and the history trail length. The trail length control is enabled at build
 * time from the segmentation processor's visibility state, and afterwards it follows the
 * show-tracks checkbox. OK and Apply validate the three controls in order and then rerun the
 * segmentation processor. A NumberFormatException during validation makes applyAllSettings return
 * false, so OK keeps the dialog open and Apply skips the reload.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.controls.HighlightSegmentsWithTarget;
import com.zalrilio.tb.tool.radargui.rcp.view.controls.ShowTargets;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components.HistoryTrailLength;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;

public class SegmentationPolarPlotSettingsDialog extends SettingsDialog
{

    public static final String DIALOG_TITLE="Polar Plot Settings";
    protected ShowTargets showHistoryTracks;
    protected HighlightSegmentsWithTarget highlightSegmentsWithTarget;
    protected HistoryTrailLength historyTrailLength;

    public SegmentationPolarPlotSettingsDialog(Shell parent) {
        super(parent, null);
        dialogTitle=DIALOG_TITLE;
    }

    protected boolean applyAllSettings()
    {
        try
        {
            applyPlotSettings();
            // Processing reruns only after all three controls have validated, since an exception
            // skips this line.
            UserSettingsManager.getSegmentationProcessor().process();
            return true;
        }
        catch(java.lang.NumberFormatException e)
        {
            // Only NumberFormatException becomes false; any other exception reaches onOk or
            // onApply.
            return false;
        }
    }

    @Override
    protected void createContext()
    {
        children.clear();                
        highlightSegmentsWithTarget=new HighlightSegmentsWithTarget(shell, "Mark Targeted Segm.");
        children.add(highlightSegmentsWithTarget);
        showHistoryTracks=new ShowTargets(shell, showHistoryTracksAdapter);
        children.add(showHistoryTracks);
        historyTrailLength=new HistoryTrailLength(shell, UserSettingsManager.getSegmentationProcessor());
        children.add(historyTrailLength);
        // The initial enable state comes from the processor, not from the checkbox.
        historyTrailLength.setEnable(UserSettingsManager.getSegmentationProcessor().areTargetsAndHistoryVisible());
        addControlButtons();
    }
    
    protected SelectionAdapter showHistoryTracksAdapter=new SelectionAdapter()
    {
        public void widgetSelected (SelectionEvent e) 
        {
			// Enables the trail length only while the show-tracks checkbox is ticked.
			historyTrailLength.setEnable(showHistoryTracks.getSelectionForSingleCheckbox());
		}
    };
    

    protected void applyPlotSettings() throws java.lang.NumberFormatException
    {
        applyConfiguration();
    }
    
    protected void applyConfiguration() throws java.lang.NumberFormatException
    {
        // Validated in build order; a NumberFormatException from one control skips the later ones.
        highlightSegmentsWithTarget.validate();
        showHistoryTracks.validate();
        historyTrailLength.validate();
    }
    
    @Override
    public void onOk() 
    {
        try
        {
           if(applyAllSettings())
            	shell.close();
        }
        catch(NullPointerException | IllegalArgumentException ex)
        {
            // Other IllegalArgumentException or NullPointerException failures are printed and the
            // dialog still closes, whereas a false result keeps it open.
            ex.printStackTrace();
            shell.close();
        }                        
    }

    @Override
    public void onApply()
    {
        try
        {
            // Reloads only when the settings were applied, so rejected input stays for correction.
            if (applyAllSettings())
                loadValues();
        }
        catch(NullPointerException | IllegalArgumentException ex)
        {
            // Failures other than NumberFormatException are only printed; the dialog stays open
            // and nothing is reloaded.
            ex.printStackTrace();            
        } 
    }    

}
