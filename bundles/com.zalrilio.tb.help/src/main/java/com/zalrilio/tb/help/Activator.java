package com.zalrilio.tb.help;

import com.zalrilio.tb.launcher.LauncherPart;
import com.zalrilio.tb.utils.HelpContextObserver;
import com.zalrilio.tb.utils.SettingsPreferences;

import org.eclipse.swt.widgets.Display;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle. It receives every help context set through
 * SettingsPreferences.setHelpContext, opens the help view and hands the context to it.
 */
public class Activator implements BundleActivator, HelpContextObserver {

	private static final String VIEW_ID = "com.zalrilio.tb.help.partdescriptor.View";

	// The shared instance
	private static Activator plugin;

	// The help view created last; it registers itself in its postConstruct.
	private View view;

	@Override
	public void start(BundleContext context) throws Exception {
		plugin = this;
		SettingsPreferences.registerHelpContextListener(this);
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		return plugin;
	}

	public void setView(View view) {
		this.view = view;
	}

	/**
	 * Opening the help view creates a new View, which registers itself before setContext is
	 * called on it.
	 */
	@Override
	public void setHelpContext(String helpContext) {
		Display.getDefault().asyncExec(() -> {
			if (plugin != this) {
				return;
			}
			LauncherPart.getInstance().doOpenView(VIEW_ID);
			view.setContext(helpContext);
		});
	}
}
