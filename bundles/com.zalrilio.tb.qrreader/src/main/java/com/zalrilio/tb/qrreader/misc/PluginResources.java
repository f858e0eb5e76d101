package com.zalrilio.tb.qrreader.misc;

import com.zalrilio.tb.utils.LoggerUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.logging.Level;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;

/**
 * Each constant resolves its file under res/ of this bundle when the enum is first initialised.
 * The file and image of a constant are shared by every user of that constant.
 */
public enum PluginResources {
	/**
	 * You need to add Resources to res/ folder of the project, otherwise it
	 * can't be found
	 */

	// HTML RESOURCES
	NOCONTENT_HTML("noContentFound.html"), 
	INTRO_HTML("intro.html"), 
	HTMLFILES("BelvozoDeneonMarketplace_files"),

	// GRAPHICS
	BUTTON_CAMERA_GREY("activate-cam-grey.png"), 
	BUTTON_CAMERA_BLUE("activate-cam-blue.png"), 
	BUTTON_RETRY_GREY("retry-grey.png"),
	BUTTON_RETRY_BLUE("retry-blue.png"), 
	CAM_WAIT("cam-wait.png"), 
	TICKMARK("tickmark.png"), 
	ERRORCROSS("warn-yellow.png"),
	EMPTY("empty-prod-image.png"),
	BUTTON_INSTALL_BLUE("install-blue-small.png"),
	BUTTON_INSTALL_GREY("install-grey-small.png"),

	// OTHER
	IFX("ifx"),
	IFX_LOGO("DeneonLogo_180x30.png");

	// Name of project include which resources will be looked for
	private final String packName = "com.zalrilio.tb.qrreader";
	private Bundle bundle;
	private File file;
	private Image image;

	/**
	 * Reference to resource
	 * 
	 * @param name
	 *            Filename of the resource elements must match files in res/ of
	 *            the project
	 * @throws NullPointerException
	 */
	PluginResources(String name) throws NullPointerException {
        // Needs the OSGi platform running with this bundle installed. A null bundle fails at
        // getEntry, which is outside the try, so the error propagates.
        this.bundle = Platform.getBundle(packName);

		URL url = bundle.getEntry("res/" + name);
		this.file = null;
		try {
            URL resolvedFileURL = FileLocator.toFileURL(url);
            // Rebuilding the URI from protocol and path lets the URI encoder escape characters
            // such as spaces, which FileLocator leaves raw. File(URI) then accepts the path.
            URI resolvedURI = new URI(resolvedFileURL.getProtocol(), resolvedFileURL.getPath(), null);
            this.file = new File(resolvedURI);
            // Only .png and .jpg names load an image; all other names get just a File.
            if (name.endsWith(".png") || name.endsWith(".jpg")) {
            	this.loadSwtImage();
            }
		} catch (NullPointerException | IOException | URISyntaxException e) {
			// Any failure before the assignment above leaves file null, and image stays null too;
			// it is only logged.
			LoggerUtils.getInstance()
			.log(Level.SEVERE, "Couldn't find resource: " + "res" + File.separator + name + " in plugin " + packName, e);
		}
	}

	/**
	 * Returns a file
	 * 
	 * @return
	 */
	public File getFile() {
		return this.file;
	}
	
	/**
	 * Load the SWT Image of this resource so it can be used elsewhere
	 */
	private void loadSwtImage() {
		try (InputStream is = new FileInputStream(file)) {
            // Display.getCurrent() is the display of the calling thread, so this must run on the
            // SWT UI thread.
            image = new Image(Display.getCurrent(), is);
		} catch (IllegalArgumentException | IOException e) {
			LoggerUtils.getInstance().severe(
					"Image not found: " + this.file.getAbsolutePath());
		}
	}

	/**
	 * Returns a SWT Image
	 * 
	 * @return
	 */
	public Image getImage() {
		// A disposed image is reloaded, so every caller receives the same live instance.
		if (image == null || image.isDisposed()) {
			loadSwtImage();
		}
		return image;
	}
}
