package com.zalrilio.tb.tool.configwizardforled;

import com.zalrilio.tb.launcher.IsdtApp;

public class IsdtAppImpl implements IsdtApp{

   /**
    * The app's feature id
    */
   @Override
   public String getFeatureId()
   {
      return "com.zalrilio.tb.tool.configwizardforled.feature.feature.jar";
   }
   
   /**
    * The entry part id; this app has none and is started through its executable
    */
   @Override
   public String getEntryPartId()
   {
      return null;
   }

   /**
    * The path to the executable
    */
   @Override
   public String getExecuteable()
   {
      // Eclipse platform URI to the executable packaged in this plug-in's application folder.
      return "platform:/plugin/com.zalrilio.tb.tool.configwizardforled/application//" + "ConfigWizard.exe";
   }
   
   @Override
   public String getAppTag()
   {
   	// All tags are returned as one comma-separated string.
   	return "ATV, LED, Config Wizard, TLD5542, Design In, Development, Engineering, Configuration";
   }
}
