/*
 * Lets the user pick a recordings folder or a data file through SWT dialogs, storing the chosen
 * folder as the default path in SettingsPreferences. The file choosers first resolve that path
 * through checkDefaultPath. If no path is stored, getDefaultFolder shows a message and then a
 * folder dialog, and saves the folder the user picks. Dialogs use the active shell as parent, or
 * the shell saved before the message when none is active.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs;

import com.zalrilio.tb.tool.radargui.rcp.SettingsPreferences;
import com.zalrilio.tb.tool.radargui.rcp.Utils;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

public class ChoosePathDialogUtils {

    // The shell active before the message: on GTK none is active right after a dialog closed.
    private static Shell parent;

    public static File getDefaultFolder() {
        String defaultPath = readDefaultPathFromPreferences();
        File dir = null;
        if (defaultPath == null) {
            // This must run before showInfoMessageSync, because parentShell later falls back to
            // this value.
            parent = Display.getDefault().getActiveShell();
			Utils.showInfoMessageSync("Default path for recorded files has not been set.\nPlease set default path first.");
            // Returns null if the user cancels the folder dialog, and nothing is saved in that
            // case.
            dir = setDirectoryPath();
        } else {
            dir = new File(defaultPath);
        }
        return dir;
    }

    public static File setDirectoryPath() {
    	File targetFolder = showFolderDialog();
        // A cancelled dialog leaves the stored preference unchanged.
        if (targetFolder != null) {
            writeDefaultPathToPreferences(targetFolder);
        }
        return targetFolder;
    }
    
    public static File chooseFile() {
    	File file = null;
		String[] extensions = { "*.bin", "*.raw", "*.txt" };
		// If no path is stored and the user cancels the folder prompt, the path is null and no
		// file dialog opens.
		file = showFileDialog(checkDefaultPath(), extensions);
		return file;
	}
	
    public static File choosePresenseFile() {
    	File file = null;
		String[] extensions = { "*.psdata" };
		file = showFileDialog(checkDefaultPath(), extensions);
		return file;
	}

	private static File showFolderDialog() {
        DirectoryDialog dialog = new DirectoryDialog(parentShell());

        String defaultPath = readDefaultPathFromPreferences();
        if (defaultPath != null) {
            // Only a stored path sets the starting folder of the dialog.
            dialog.setFilterPath(defaultPath);
        }

        String folderSelected = dialog.open();
        if (folderSelected == null){
            return null;
        }

        return new File(folderSelected);
    }
    
    /**
     * Shows file choose dialog with specific data file extension filter
     */
    public static File showFileDialog(String path, String[] extensions) {
		// A null path means no folder was chosen, so the file dialog is skipped.
		if (path == null) {
			return null;
		}
		FileDialog dialog = new FileDialog(parentShell(), SWT.OPEN);
		dialog.setFilterExtensions(extensions);
		dialog.setFilterPath(path);
		String fileSelected = dialog.open();
		if (fileSelected != null) {
			return new File(fileSelected);
		} else {
			return null;
		}			
	}
    
    /**
     * If path is not set show user dialog to choose one. Otherwise return path
     */
    private static String checkDefaultPath() {
    	String defaultPath = readDefaultPathFromPreferences();
    	if (defaultPath == null) {
			// getDefaultFolder also saves the chosen folder, so later calls read it straight from
			// preferences.
			File defaultFolder = getDefaultFolder();
			if (defaultFolder == null) {
				return null;
			}
			defaultPath = defaultFolder.getAbsolutePath(); 
		}
    	return defaultPath;
    }

    private static Shell parentShell() {
        Shell active = Display.getDefault().getActiveShell();
        // parent stays null until getDefaultFolder has shown its message.
        return active != null ? active : parent;
    }

    private static String readDefaultPathFromPreferences() {
        String defaultPath = SettingsPreferences.getDefaultPath();
        return defaultPath;
    }

    private static void writeDefaultPathToPreferences(File targetFolder) {
        SettingsPreferences.setDefaultPath(targetFolder.getAbsolutePath());
    }

}
