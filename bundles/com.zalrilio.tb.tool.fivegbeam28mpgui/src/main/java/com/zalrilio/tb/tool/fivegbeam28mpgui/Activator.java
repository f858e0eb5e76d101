package com.zalrilio.tb.tool.fivegbeam28mpgui;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The Activator class controls the plug-in life cycle and holds the tool bar images.
 */
public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.zalrilio.tb.tool.fivegbeam28mpgui"; //$NON-NLS-1$

	// The shared instance
	private static Activator plugin;

	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}

	/**
	 * Each key IMAGE_X maps to resources/icons/x.png and IMAGE_GRAY_X to the same file under
	 * resources/icons/grayed/.
	 */
	@Override
	protected void initializeImageRegistry(ImageRegistry registry) {
		String[] names = { "ANTENNA", "CHECK_FALSE", "CHECK_TRUE", "DESELECT_ALL", "HELP", "OPEN", "POWER", "READ",
				"READ_ALL", "RESET", "SAVE", "SELECT_ALL", "TEMPERATURE", "WRITE", "WRITE_ALL" };
		for (String name : names) {
			String file = name.toLowerCase() + ".png";
			registry.put("IMAGE_" + name, imageDescriptorFromPlugin(PLUGIN_ID, "resources/icons/" + file));
			registry.put("IMAGE_GRAY_" + name, imageDescriptorFromPlugin(PLUGIN_ID, "resources/icons/grayed/" + file));
		}
	}
}
