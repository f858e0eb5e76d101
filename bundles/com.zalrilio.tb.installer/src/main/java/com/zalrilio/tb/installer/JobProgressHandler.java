/*
 * Job listener that owns one cancelable progress dialog, titled with the feature-name preference,
 * and passes the job's about-to-run, awake, running and sleeping events to it while ignoring
 * scheduled and done. Other listeners reach the same dialog through getCustomDialog.
 */
package com.zalrilio.tb.installer;

import com.zalrilio.tb.installer.dialog.CustomProgressMonitorDialog;
import com.zalrilio.tb.utils.SettingsPreferences;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.swt.widgets.Composite;

public class JobProgressHandler implements IJobChangeListener {

    protected Composite parent;
    private CustomProgressMonitorDialog dialog;

    public JobProgressHandler(Composite parent) {
        this.parent = parent;

        this.dialog = new CustomProgressMonitorDialog(parent.getShell(), SettingsPreferences.getFeatureNamePref());
        this.dialog.setCancelable(true);
        // Force-close starts off; JobProgressHandler2 turns it on just before it closes the dialog
        // after a successful job.
        this.dialog.setForceCloseDialog(false);
    }

    @Override
    public void aboutToRun(final IJobChangeEvent event) {
        this.dialog.setEvent(event);
    }

    @Override
    public void awake(IJobChangeEvent event) {
        this.dialog.setEvent(event);
    }

    @Override
    public void done(IJobChangeEvent event) {

    }

    @Override
    public void running(IJobChangeEvent event) {
        this.dialog.setEvent(event);
    }

    @Override
    public void scheduled(IJobChangeEvent event) {

    }

    @Override
    public void sleeping(final IJobChangeEvent event) {
        this.dialog.setEvent(event);
    }

    public CustomProgressMonitorDialog getCustomDialog(){
        return dialog;
    }

}
