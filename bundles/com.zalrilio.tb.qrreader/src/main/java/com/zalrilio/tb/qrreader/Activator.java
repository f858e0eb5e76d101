/*
 * Plug-in activator that also acts as the camera observer registered with SettingsPreferences. It
 * keeps one shared instance, which is set in start and cleared in stop. toggleCamera drives a
 * ReadQRThread over a webcam controller that is created lazily and then reused. openQrCode turns a
 * scanned string into a Code and picks one of three outcomes. The first is a dialog offering to
 * copy an unrecognised code to the clipboard. The second is an update notice for an old code. The
 * third is a background download whose result opens a view; all UI work is posted to the SWT
 * display thread.
 */
package com.zalrilio.tb.qrreader;

import com.zalrilio.tb.launcher.LauncherPart;
import com.zalrilio.tb.qrreader.logic.DataHelper;
import com.zalrilio.tb.qrreader.logic.ReadQRThread;
import com.zalrilio.tb.qrreader.logic.WebcamController;
import com.zalrilio.tb.qrreader.misc.TextStrings;
import com.zalrilio.tb.qrreader.model.Code;
import com.zalrilio.tb.qrreader.model.CodeException;
import com.zalrilio.tb.qrreader.model.DataEntry;
import com.zalrilio.tb.qrreader.utils.InstallDialogListEntry;
import com.zalrilio.tb.qrreader.utils.Utils;
import com.zalrilio.tb.utils.CameraObserver;
import com.zalrilio.tb.utils.SettingsPreferences;
import com.teamdev.jxbrowser.chromium.Browser;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin implements CameraObserver {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.eclipse.isdt.example.rcp";

	// Webcam controller, created when the camera is opened for the first time
	private WebcamController wc = null;

	// Thread that will read and parse QR codes from frames
	private ReadQRThread rqt;

	// The shared instance
	private static Activator plugin;

	public Activator() {
		// Registration happens at construction, before start has set the shared instance, so the
		// observer exists even while getDefault still returns null.
		SettingsPreferences.registerCameraListenerListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext
	 * )
	 */
	public void stop(BundleContext context) throws Exception {
		// The shared instance is cleared before super.stop, so getDefault returns null while
		// shutdown is in progress.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given plug-in
	 * relative path
	 *
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	/**
	 * Passing true creates the controller only the first time and then reuses it. Passing false
	 * only asks the running thread to leave its loop; that thread then closes the camera itself.
	 */
	public void toggleCamera(boolean cameraState) {
		if (cameraState) {
			if (wc == null) {
				wc = new WebcamController();
			}
			// A Java thread can be started only once, so each activation needs a new ReadQRThread.
			rqt = new ReadQRThread(wc);
			rqt.start();
		} else {
			if (rqt != null) {
				rqt.setRun(false);
			}
		}
	}

	/**
	 * Decodes a scanned string and reacts to it. If parsing fails or the code is INVALID, it
	 * closes the camera view, hides the loading indicator and asks whether to copy the text. On a
	 * parse failure the raw string is copied; for INVALID, code.print() is copied. Every UI step
	 * goes through asyncExec, so this method can be called from a non-UI thread.
	 */
	public void openQrCode(final String qrCode) {
		// lp is captured once for the dialogs' parent shell, while the browser is looked up again
		// inside each lambda.
		final LauncherPart lp = LauncherPart.getInstance();
		final Code code;
		try {
			code = new Code(qrCode, true);
		} catch (CodeException e) {
			Display.getDefault().asyncExec(() -> {
				Browser browser = LauncherPart.getInstance().getBrowser();
				if (browser != null && !browser.isDisposed()) {
					browser.executeJavaScript("closeCameraView();");
				}
				LauncherPart.getInstance().showHideLoadingQR(false);
				if (MessageDialog.openQuestion(lp.getParent().getShell(),
						TextStrings.COPY_TO_CLIPBOARD.get(),
						TextStrings.WARNING_NOT_ASSOCIATED_LONG.get() + "\n" + TextStrings.COPY_TO_CLIPBOARD_LONG.get()
								+ "\n\n" + qrCode)) {
					Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
							new java.awt.datatransfer.StringSelection(qrCode), null);
				}
			});
			// Returning here matters because code stays unassigned on this path; the dialog
			// appears later on the UI thread.
			return;
		}
		switch (code.isValid()) {
		case INVALID:
			Display.getDefault().asyncExec(() -> {
				Browser browser = LauncherPart.getInstance().getBrowser();
				if (browser != null && !browser.isDisposed()) {
					browser.executeJavaScript("closeCameraView();");
				}
				LauncherPart.getInstance().showHideLoadingQR(false);
				if (MessageDialog.openQuestion(lp.getParent().getShell(),
						TextStrings.COPY_TO_CLIPBOARD.get(), TextStrings.WARNING_NOT_ASSOCIATED_LONG.get() + "\n"
								+ TextStrings.COPY_TO_CLIPBOARD_LONG.get() + "\n\n" + code.print())) {
					Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
							new java.awt.datatransfer.StringSelection(code.print()), null);
				}
			});
			break;
		// OLD deliberately falls through to OK: the update notice is queued and the code is then
		// opened as usual.
		case OLD:
			Display.getDefault().asyncExec(() -> {
				deprecatedCodeMessage();
			});
			// an old code is still opened after the message
		case OK:
			// The network fetch runs on its own thread so the UI thread does not block; its result
			// or error is handed back through asyncExec.
			new Thread(() -> {
				try {
					final DataEntry entry = DataHelper.getDeneonDataEntryFromUS(code);
					Display.getDefault().asyncExec(() -> {
						Browser browser = LauncherPart.getInstance().getBrowser();
						if (browser != null && !browser.isDisposed()) {
							browser.executeJavaScript("showSuccessQR();");
						}
						LauncherPart.getInstance().showHideLoadingQR(false);
						lp.setDatabaseEntryObject(entry);
						// The view id is the entry part id plus ':' and the code's end code, for
						// example "...qrreader:ABC" for end code ABC.
						lp.doOpenView("com.zalrilio.tb.qrreader.partdescriptor.qrreader:" + code.getEndcode());
					});
				} catch (Exception e) {
					Display.getDefault().asyncExec(() -> {
						Browser browser = LauncherPart.getInstance().getBrowser();
						if (browser != null && !browser.isDisposed()) {
							browser.executeJavaScript("closeCameraView();");
						}
						LauncherPart.getInstance().showHideLoadingQR(false);
						// The exception text is shown directly because DataHelper documents its
						// messages as suitable for a dialog.
						MessageDialog.openWarning(lp.getParent().getShell(), TextStrings.ERROR_HEADER.get(),
								e.getMessage());
					});
				}
			}).start();
			break;
		}
	}

	/**
	 * Shows a deprecated code message.
	 */
	private void deprecatedCodeMessage() {
		// A throwaway Shell serves as the parent; it is disposed only after open() returns, once
		// the user dismisses the box.
		Shell shell = new Shell();
		MessageBox messageBox = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
		messageBox.setText("Information");
		messageBox.setMessage(
				"The scanned code needs to be updated.\n\n" + "Please take care to receive and update the used QR code to match to new prefix.\n"
						+ "Contact Belvozo Toolbox support in case of further questions.");
		messageBox.open();
		shell.dispose();

	}

	/**
	 * Sets the oldest version for the tool with the given name.
	 * 
	 * @param toolName name of the tool, compared case-insensitively
	 */
	public void setOldestVersionForTool(String toolName) {
		// Every matching entry is updated, not just the first one, and names are compared without
		// regard to case.
		List<InstallDialogListEntry> toolsList = Utils.getDialog().getList();
		for (InstallDialogListEntry installDialogListEntry : toolsList) {
			if (installDialogListEntry.getToolName().equalsIgnoreCase(toolName)) {
				installDialogListEntry.setOldestVersion();
			}
		}
	}
}
