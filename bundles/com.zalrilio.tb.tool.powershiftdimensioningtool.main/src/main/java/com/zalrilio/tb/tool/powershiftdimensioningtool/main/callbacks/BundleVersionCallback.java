package com.zalrilio.tb.tool.powershiftdimensioningtool.main.callbacks;

import com.teamdev.jxbrowser.chromium.JSFunctionCallback;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.Version;

public class BundleVersionCallback implements JSFunctionCallback
{

    public BundleVersionCallback()
    {

    }

    /**
     * Called from page script as bundleVersion (registered in HTMLView). Returns this plugin's
     * bundle version as a string, or that of Version.emptyVersion when the bundle or its version
     * is absent.
     */
    @Override
    public Object invoke(Object... args)
    {
        Bundle bundle = Platform.getBundle("com.zalrilio.tb.tool.powershiftdimensioningtool.main");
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
