/*
 * Keeps the OSGi bundle context in a static field for as long as the framework has this bundle
 * started, and exposes it through getContext.
 */
package com.zalrilio.tb.tool.sensorxmc2gokit.main;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Keeps the bundle context for the parts of this plug-in.
 */
public class Activator implements BundleActivator {

    private static BundleContext context;

    public static BundleContext getContext() {
        return context;
    }

    @Override
    public void start(BundleContext bundleContext) throws Exception {
        Activator.context = bundleContext;
    }

    @Override
    public void stop(BundleContext bundleContext) throws Exception {
        // Clearing the field makes getContext return null once the bundle has stopped.
        Activator.context = null;
    }
}
