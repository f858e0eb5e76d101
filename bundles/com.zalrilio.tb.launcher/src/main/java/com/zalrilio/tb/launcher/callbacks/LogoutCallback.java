/*
 * Deletes the stored token file user_data_dir/authorizationToken.txt under the workspace path from
 * SettingsPreferences, then returns null. Files.deleteIfExists turns an absent file into a no-op,
 * so success is logged only when a file was actually removed. Any exception is logged as severe
 * and does not reach the page.
 */
package com.zalrilio.tb.launcher.callbacks;

import com.zalrilio.tb.utils.LoggerUtils;
import com.zalrilio.tb.utils.SettingsPreferences;
import com.teamdev.jxbrowser.chromium.JSFunctionCallback;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.logging.Level;

import org.eclipse.core.resources.ResourcesPlugin;

public class LogoutCallback implements JSFunctionCallback {

	@Override
	public Object invoke(final Object... args) {
		
		    ResourcesPlugin.getWorkspace().getRoot().getLocation();
		    
		  
		    final String authkeypath=SettingsPreferences.getWorkspace()+File.separator;
		  
			//Delete User info files
		    try {
		    	final Path path = Paths.get(authkeypath+"user_data_dir", "authorizationToken.txt");
		    	if (Files.deleteIfExists(path)) {
		    		LoggerUtils.getInstance().log(Level.INFO, "deleted access token file successfully. ");
		    	}
		      }
		      catch (final Exception e) {
		    	  LoggerUtils.getInstance().log(Level.SEVERE, "Unable to delete accessToken.txt file :: Error: "+e.getMessage());
		      }
		    
		
		return null;
	}

}
