/*
 * Runs the plug-in's life cycle and registers its shared images. start publishes the running
 * instance in a static field only after the superclass has started, and stop clears it before the
 * superclass shuts down, so getDefault gives a usable instance only between the two calls.
 * AbstractUIPlugin fills the image registry through initializeImageRegistry, and other code then
 * fetches each image by its key from Constants. Each key maps to a descriptor for a file in this
 * bundle, resolved through getLocalImageDescriptor.
 */
package com.zalrilio.tb.tool.fivegevb;

import com.zalrilio.tb.tool.fivegevb.utilities.Constants;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The Activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.zalrilio.tb.tool.fivegevb"; //$NON-NLS-1$

	// The shared instance
	private static Activator plugin;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.plugin.AbstractUIPlugin#start(org.osgi.framework.BundleContext
	 * )
	 */
	public void start(BundleContext context) throws Exception {
		// The superclass must finish starting before the instance is made visible, so no caller of
		// getDefault sees a half-started plug-in.
		super.start(context);
		// One static field is shared by every caller of getDefault; each start overwrites it with
		// the instance being started.
		plugin = this;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.plugin.AbstractUIPlugin#stop(org.osgi.framework.BundleContext
	 * )
	 */
	public void stop(BundleContext context) throws Exception {
		// Cleared before the superclass stops, so getDefault already returns null while shutdown
		// is in progress.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static Activator getDefault() {
		// Null before start and after stop, so callers outside that window must check for null.
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given plug-in relative
	 * path
	 * 
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getLocalImageDescriptor(String path) {
		// The path is resolved against the root of this bundle, named by PLUGIN_ID.
		// imageDescriptorFromPlugin returns null when no image can be found there.
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	/**
	 * AbstractUIPlugin calls this when its image registry is first created. Only descriptors are
	 * stored here, so images are built from them when a key is looked up, not when the plug-in
	 * starts.
	 */
	@Override
	protected void initializeImageRegistry(ImageRegistry registry) {
		// In this method we can load individual images (and create
		// descriptors)

		// add entries to the imageregistry for each image, can
		// be retrieved by String key at any time from the
		// registry
		registry.put(Constants.IMAGE_BELVOZO_LOGO, getLocalImageDescriptor("resources/belvozoLogo.png"));

		// These 18 icons sit directly in resources/icons. Each one has a matching IMAGE_GRAY_ key
		// below with the same file name under resources/icons/grayed; the logo above has no such
		// pair.
		registry.put(Constants.IMAGE_ANTENNA, getLocalImageDescriptor("resources/icons/antenna.png"));
		registry.put(Constants.IMAGE_CHECK_FALSE, getLocalImageDescriptor("resources/icons/check_false.png"));
		registry.put(Constants.IMAGE_CHECK_TRUE, getLocalImageDescriptor("resources/icons/check_true.png"));
		registry.put(Constants.IMAGE_DESELECT_ALL, getLocalImageDescriptor("resources/icons/deselect_all.png"));
		registry.put(Constants.IMAGE_HELP, getLocalImageDescriptor("resources/icons/help.png"));
		registry.put(Constants.IMAGE_OPEN, getLocalImageDescriptor("resources/icons/open.png"));
		registry.put(Constants.IMAGE_POWER, getLocalImageDescriptor("resources/icons/power.png"));
		registry.put(Constants.IMAGE_READ, getLocalImageDescriptor("resources/icons/read.png"));
		registry.put(Constants.IMAGE_READ_ALL, getLocalImageDescriptor("resources/icons/read_solid.png"));
		registry.put(Constants.IMAGE_REFRESH, getLocalImageDescriptor("resources/icons/refresh.png"));
		registry.put(Constants.IMAGE_RESET, getLocalImageDescriptor("resources/icons/reset.png"));
		registry.put(Constants.IMAGE_SAVE, getLocalImageDescriptor("resources/icons/save.png"));
		registry.put(Constants.IMAGE_SELECT_ALL, getLocalImageDescriptor("resources/icons/select_all.png"));
		registry.put(Constants.IMAGE_SETTINGS, getLocalImageDescriptor("resources/icons/settings.png"));
		registry.put(Constants.IMAGE_TEMPETATURE, getLocalImageDescriptor("resources/icons/temperatrue.png"));
		registry.put(Constants.IMAGE_WRITE, getLocalImageDescriptor("resources/icons/write.png"));
		registry.put(Constants.IMAGE_WRITE_ALL, getLocalImageDescriptor("resources/icons/write_solid.png"));
		registry.put(Constants.IMAGE_APP_NOTE, getLocalImageDescriptor("resources/icons/app.png"));

		// Same 18 file names in the same order as the list above, one folder deeper. Adding an
		// icon therefore needs a file in both folders, two constants and two entries.
		registry.put(Constants.IMAGE_GRAY_ANTENNA, getLocalImageDescriptor("resources/icons/grayed/antenna.png"));
		registry.put(Constants.IMAGE_GRAY_CHECK_FALSE, getLocalImageDescriptor("resources/icons/grayed/check_false.png"));
		registry.put(Constants.IMAGE_GRAY_CHECK_TRUE, getLocalImageDescriptor("resources/icons/grayed/check_true.png"));
		registry.put(Constants.IMAGE_GRAY_DESELECT_ALL, getLocalImageDescriptor("resources/icons/grayed/deselect_all.png"));
		registry.put(Constants.IMAGE_GRAY_HELP, getLocalImageDescriptor("resources/icons/grayed/help.png"));
		registry.put(Constants.IMAGE_GRAY_OPEN, getLocalImageDescriptor("resources/icons/grayed/open.png"));
		registry.put(Constants.IMAGE_GRAY_POWER, getLocalImageDescriptor("resources/icons/grayed/power.png"));
		registry.put(Constants.IMAGE_GRAY_READ, getLocalImageDescriptor("resources/icons/grayed/read.png"));
		registry.put(Constants.IMAGE_GRAY_READ_ALL, getLocalImageDescriptor("resources/icons/grayed/read_solid.png"));
		registry.put(Constants.IMAGE_GRAY_REFRESH, getLocalImageDescriptor("resources/icons/grayed/refresh.png"));
		registry.put(Constants.IMAGE_GRAY_RESET, getLocalImageDescriptor("resources/icons/grayed/reset.png"));
		registry.put(Constants.IMAGE_GRAY_SAVE, getLocalImageDescriptor("resources/icons/grayed/save.png"));
		registry.put(Constants.IMAGE_GRAY_SELECT_ALL, getLocalImageDescriptor("resources/icons/grayed/select_all.png"));
		registry.put(Constants.IMAGE_GRAY_SETTINGS, getLocalImageDescriptor("resources/icons/grayed/settings.png"));
		registry.put(Constants.IMAGE_GRAY_TEMPETATURE, getLocalImageDescriptor("resources/icons/grayed/temperatrue.png"));
		registry.put(Constants.IMAGE_GRAY_WRITE, getLocalImageDescriptor("resources/icons/grayed/write.png"));
		registry.put(Constants.IMAGE_GRAY_WRITE_ALL, getLocalImageDescriptor("resources/icons/grayed/write_solid.png"));
		registry.put(Constants.IMAGE_GRAY_APP_NOTE, getLocalImageDescriptor("resources/icons/grayed/app.png"));
	}
}
