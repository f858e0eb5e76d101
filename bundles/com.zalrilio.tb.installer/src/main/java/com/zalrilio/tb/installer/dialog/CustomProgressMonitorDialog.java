package com.zalrilio.tb.installer.dialog;

import com.zalrilio.tb.installer.Messages;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Progress dialog of one install, uninstall or update job. It follows the job through setEvent:
 * Cancel cancels the job, and a job that ends without success closes the dialog and tells the
 * user. The dialog closes otherwise only when forced (JobProgressHandler2, after success).
 */
public class CustomProgressMonitorDialog extends ProgressMonitorDialog {

	private String featureName;
	private String operation = "Operation";
	private boolean forceCloseDialog;
	private Job job;

	public CustomProgressMonitorDialog(Shell parent, String featureName) {
		super(parent);
		this.featureName = featureName;
	}

	public void setForceCloseDialog(boolean forceCloseDialog) {
		this.forceCloseDialog = forceCloseDialog;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	/** Called from the job's listeners, on the job's thread or the caller's. */
	public void setEvent(IJobChangeEvent event) {
		this.job = event.getJob();
		IStatus result = event.getResult();
		if (result == null || result.isOK()) {
			return;
		}
		Display.getDefault().asyncExec(() -> {
			forceCloseDialog = true;
			close();
			if (result.getSeverity() != IStatus.CANCEL) {
				boolean uninstall = "Un-Installation".equals(operation);
				MessageDialog.openError(getParentShell(),
						uninstall ? Messages.UNINSTALL_FAIL : Messages.INSTALL_FAILED_TITLE,
						NLS.bind(uninstall ? Messages.UNINSTALL_FAIL_MESSAGE : Messages.InstallationFailedThisMayHelp,
								featureName, result.getMessage()));
			}
		});
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(NLS.bind(Messages.OPERATION_TITLE, operation, featureName));
	}

	@Override
	protected void cancelPressed() {
		super.cancelPressed();
		if (job != null) {
			job.cancel();
		}
	}

	@Override
	public boolean close() {
		if (!forceCloseDialog) {
			return false;
		}
		return super.close();
	}
}
