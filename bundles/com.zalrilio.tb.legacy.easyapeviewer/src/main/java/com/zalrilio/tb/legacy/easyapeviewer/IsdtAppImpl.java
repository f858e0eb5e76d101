/*
 * Supplies the launcher's IsdtApp interface with fixed values for this bundle: a feature jar id,
 * no entry part id, a batch-file executable and a comma-separated tag list.
 */
package com.zalrilio.tb.legacy.easyapeviewer;

import com.zalrilio.tb.launcher.IsdtApp;

public class IsdtAppImpl implements IsdtApp 
{        

    public IsdtAppImpl()
    {
        
    }

    @Override
    public String getFeatureId() 
    {
        return "com.zalrilio.tb.legacy.easyapeviewer.feature.feature.jar";
    }

    @Override
    public String getEntryPartId() 
    {
        return null;
    }

    @Override
    public String getExecuteable() 
    {
        // The platform:/plugin URI points at start.bat inside this bundle's own application
        // folder.
        return "platform:/plugin/com.zalrilio.tb.legacy.easyapeviewer/application/start.bat";
    }

    @Override
    public String getAppTag() 
    {
        return "ATV, Easy APE Pro, Viewer, Report, Partitioning, Load List, Design In, Application, "
                + "Simulation, TTM, IFXRep, FAE, SAE, AE";
    }
    
}
