package com.zalrilio.tb.utils;

import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;

/**
 * Resource Utils
 */
public class ResourceUtils {

    /**
     * Method finds resource in the @param bundleName on the specific @param path
     *
     * @param bundleName
     * @param path       - Path relative to the bundle dir; File separator has to be '/'
     * @return resolved URL of the resource
     * @throws IOException
     */
    public static URL getResourcePath(String bundleName, String path) throws IOException {
        // FileLocator.find returns null when no resource matches the path. resolve turns the
        // bundle URL into a locally usable one.
        URL res = FileLocator.find(Platform.getBundle(bundleName), new Path(path), null);
        res = FileLocator.resolve(res);

        return res;
    }
}
