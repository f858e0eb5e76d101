/*
 * Builds the installer service the first time it is looked up in an Eclipse context: it creates an
 * InstallerServiceImpl by injection from the requesting context, stores it in the application's
 * top-level context so later lookups find it there, and returns it.
 */
package com.zalrilio.tb.installer;

import org.eclipse.e4.core.contexts.ContextFunction;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.MApplication;

public class InstallerServiceContextFunction extends ContextFunction {
    
    @Override
    public Object compute(IEclipseContext context, String contextKey) {
        InstallerService installerService = ContextInjectionFactory.make(InstallerServiceImpl.class, context);
        MApplication app = context.get(MApplication.class);
        IEclipseContext appCtx = app.getContext();
        appCtx.set(InstallerService.class, installerService);
        return installerService;
    } 
}
