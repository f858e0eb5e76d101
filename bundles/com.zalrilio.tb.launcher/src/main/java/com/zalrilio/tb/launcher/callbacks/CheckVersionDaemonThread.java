/*
 * Background loop that periodically reads the last update timestamp from the installer service and
 * hands it to the page's compareTimeStamp function on the UI thread. Because it is a daemon
 * thread, it does not keep the JVM alive.
 */
package com.zalrilio.tb.launcher.callbacks;

import com.zalrilio.tb.launcher.LauncherPart;
import com.zalrilio.tb.utils.LoggerUtils;

import java.net.UnknownHostException;
import java.util.logging.Level;

import org.eclipse.swt.widgets.Display;

public class CheckVersionDaemonThread extends Thread {
	private static final long DEFAULT_DELAY = 600000L;
	
	public CheckVersionDaemonThread() {
		super();
		this.setDaemon(true);
	}
	
	@Override
	public void run() {
		while (true) {
			try {
				
				String timeStamp = LauncherPart.getInstance().getInstallerService().readLastUpdateToString();
				
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						if(timeStamp != null) {
							// Separators are stripped so the value is passed as a bare number
							// literal; for example "12:34.5" becomes 12345.
							String trimmed = timeStamp.replaceAll("[-:. ]", "");
							if(!LauncherPart.getInstance().getBrowser().isDisposed()) {
								LauncherPart.getInstance().getBrowser().executeJavaScript("compareTimeStamp(" + trimmed + ");");
							}
						}
					}
				});
				
			} catch (UnknownHostException e) {
				LoggerUtils.getInstance().log(Level.WARNING, e.getMessage());
			}
			

			try {
				String lastUpdate = System.getProperty("org.last.update.time");
                if (lastUpdate != null) {
                    // The property is read in minutes, so "5" sleeps 300000 ms, and without the
                    // property the delay is ten minutes.
                    Thread.sleep(Integer.parseInt(lastUpdate) * 60 * 1000);
                } else {
                    Thread.sleep(DEFAULT_DELAY);
                }
			} catch (InterruptedException e) {
				LoggerUtils.getInstance().log(Level.INFO, e.getMessage());
			}
		}
	}

}
