/*
 * Answers a JavaScript call with this bundle's version string and ignores the arguments. When the
 * bundle cannot be found or reports no version, it returns the OSGi empty version, 0.0.0, instead
 * of null.
 */
package com.zalrilio.tb.tool.sbcstability.example.callbacks;

import com.teamdev.jxbrowser.chromium.JSFunctionCallback;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.Version;

public class BundleVersionCallback implements JSFunctionCallback
{
    @Override
    public Object invoke(Object... arguments)
    {
        // This symbolic name must match the bundle's manifest, or every call falls back to the
        // empty version.
        Bundle bundle = Platform.getBundle("com.zalrilio.tb.tool.sbcstability.example");
        if (bundle == null)
        {
            return Version.emptyVersion.toString();
        }
        Version version = bundle.getVersion();
        if (version == null)
        {
            return Version.emptyVersion.toString();
        }

        return version.toString();
    }
}
