/*
 * Static helpers for the radar GUI that show JFace message dialogs, look up bundle resources and
 * context objects, and build SWT groups. Most dialog methods pick the default display and either
 * queue the dialog on the UI thread with asyncExec, returning at once, or block the caller with
 * syncExec until the user closes it. Methods without a Sync or Async call open the dialog on the
 * calling thread, so they must be called from the UI thread. Messages are logged through one
 * logger named by ApplicationLogger.
 */
package com.zalrilio.tb.tool.radargui.rcp;

import java.io.IOException;
import java.net.URL;
import java.util.logging.Logger;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;

import protocol.logger.ApplicationLogger;

public class Utils {

    /**
     * Loggers with the same name are one shared instance, so these records go wherever the
     * application logger is configured to write.
     */
    protected static final Logger logger = Logger.getLogger(ApplicationLogger.getID());

    protected static DialogManager dialogManager = new DialogManager();

    /**
     * System colors belong to the display, so callers must not dispose the returned Color.
     */
    public static Color getColor(Composite parent, int colorID) {
        return parent.getDisplay().getSystemColor(colorID);
    }

    public static URL getResourcePath(String resourceFile) throws IOException {
        // find locates the entry inside the given bundle, and resolve turns that bundle-internal
        // URL into a platform URL such as file: or jar: that ordinary streams can open.
        URL pluginURL = FileLocator.find(Platform.getBundle("com.zalrilio.tb.tool.radargui.rcp"), new Path(resourceFile), null);
        pluginURL = FileLocator.resolve(pluginURL);
        return pluginURL;
    }

    public static Object getInstanceFromContext(Class<?> awtClass) {
        Bundle bundle = FrameworkUtil.getBundle(Utils.class);
        BundleContext bundleContext = bundle.getBundleContext();
        // The lookup goes through this bundle's OSGi service context, keyed by the fully qualified
        // class name.
        IEclipseContext context = EclipseContextFactory.getServiceContext(bundleContext);
        return context.get(awtClass.getName());
    }

    /**
     * The dialog is only queued, so the IOException reaches the caller before the dialog appears;
     * both carry the same message.
     */
    public static void throwWithDialog(final String message) throws IOException {
        showErrorMessageDialog(message);
        logger.severe(message);
        throw new IOException(message);
    }

    /**
     * The double is truncated, so 2.9 sleeps 2 ms; an interrupt ends the sleep early and the
     * method returns normally.
     */
    public static void safeSleep(double milliseconds) {
        try {
            Thread.sleep((long) milliseconds);
        } catch (InterruptedException e) {
        }
    }

    public static void showErrorMessageDialog(final String message) {
        final Display display = Display.getDefault();
        if (display != null) {
            // Queued for the UI thread, so it can be called from worker threads; logging happens
            // when the queued task runs, not at the call.
            display.asyncExec(new Runnable() {
                public void run() {
                    logger.info(message);
                    // The active shell can be null when no window has focus, and the dialog then
                    // opens without a parent.
                    Shell shell = display.getActiveShell();
                    MessageDialog.openError(shell, "Error", message);
                }
            });
        }
    }

    public static void showErrorMessageDialog(final String title, final String message) {
        final Display display = Display.getDefault();
        if (display != null) {
            display.asyncExec(new Runnable() {
                public void run() {
                    logger.info(message);
                    Shell shell = display.getActiveShell();
                    MessageDialog.openError(shell, title, message);
                }
            });
        }
    }
    
    public static void showWarningMessageDialog(final String title, final String message) {
        final Display display = Display.getDefault();
        if (display != null) {
            display.asyncExec(new Runnable() {
                public void run() {
                    logger.info(message);
                    Shell shell = display.getActiveShell();
                    MessageDialog.openWarning(shell, title, message);
                }
            });
        }
    }

    /**
     * Shown only when DialogManager.isDialogNotShown(title) returns true. fullMessage is carried as
     * the status's exception rather than as its text, and the status severity is WARNING.
     */
    public static void showErrorMessageDialogNew(final String title, final String message, final String fullMessage) {
        final Display display = Display.getDefault();
        if (display != null) {
            display.asyncExec(new Runnable() {
                public void run() {
                    if (!DialogManager.isDialogNotShown(title)) {
                        return;
                    }
                    ErrorDialog.openError(display.getActiveShell(), title, null, new Status(Status.WARNING, "com.zalrilio.tb.tool.radargui.rcp",
                            Status.WARNING, message, new Exception(fullMessage)));
                }
            });
        }
    }

    public static void showInfoMessageDialog(String message) {
        showInfoMessageDialog("Info", message);
    }

    /**
     * syncExec blocks the calling thread until the user dismisses the dialog.
     */
    public static void showInfoMessageDialogSync(final String message) {
        final Display display = Display.getDefault();
        if (display != null) {
            display.syncExec(new Runnable() {
                public void run() {
                    logger.info(message);
                    Shell shell = display.getActiveShell();
                    MessageDialog.openInformation(shell, "Info", message);
                }
            });
        }
    }

    public static void showInfoMessageDialog(final String title, final String message) {
        final Display display = Display.getDefault();
        if (display != null) {
            display.asyncExec(new Runnable() {
                public void run() {
                    logger.info(message);
                    Shell shell = display.getActiveShell();
                    MessageDialog.openInformation(shell, title, message);
                }
            });
        }
    }

    /**
     * No thread switch here: this opens the dialog directly and needs to run on the UI thread.
     */
    public static void showWarningMessageDialogSync(final String message) {
        final Display display = Display.getDefault();
        if (display != null) {
            logger.info(message);
            Shell shell = display.getActiveShell();
            MessageDialog.openWarning(shell, "Warning", message);
        }
    }
    
    public static boolean showQuestionMessageDialogSync(final String title, final String message) {
        final Display display = Display.getDefault();
        // A one-element array carries the answer out of the lambda, which can only capture
        // effectively final locals.
        final boolean[] answer = new boolean[1];
        // Blocks until the user answers; true means Yes was chosen.
        display.syncExec(() -> answer[0] = MessageDialog.openQuestion(display.getActiveShell(), title, message));
        return answer[0];
    }

    public static void showErrorMessageDialogSync(final String title, final String message) {
        final Display display = Display.getDefault();
        // Logged on the calling thread before blocking, so the record exists even while the dialog
        // is still open.
        logger.severe(message);
        display.syncExec(() -> MessageDialog.openError(display.getActiveShell(), title, message));
    }

    /**
     * Runs on the calling thread and returns false without asking when getDefault yields null; the
     * title is fixed to Warning.
     */
    public static boolean showQuestionMessageDialogSync(final String message) {
        final Display display = Display.getDefault();
        if (display != null) {
            logger.info(message);
            Shell shell = display.getActiveShell();
            return MessageDialog.openQuestion(shell, "Warning", message);
        }
        return false;
    }

    /**
     * Opens directly on the calling thread, so it must be called from the UI thread.
     */
    public static void showInfoMessageSync(String message) {
        final Display display = Display.getDefault();
        logger.info(message);
        Shell shell = display.getActiveShell();
        MessageDialog.openInformation(shell, "Info", message);
    }

    /**
     * gridLayout arranges the group's children, while gridData places the group itself and only
     * takes effect when the parent uses a GridLayout.
     */
    public static Group makeGroup(Composite parent, GridLayout gridLayout, GridData gridData, String text, int style) {
        Group group = new Group(parent, style);

        group.setText(text);
        group.setLayout(gridLayout);
        group.setLayoutData(gridData);

        return group;
    }
}
