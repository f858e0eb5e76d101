/*
 * Supplies fixed launcher metadata for one tool: a feature jar id, no entry part, a bundled
 * executable's plugin path, and comma-separated tags.
 */
package com.zalrilio.tb.tool.ses2gsensorsoftwareanalyzer;

import com.zalrilio.tb.launcher.IsdtApp;

public class IsdtAppImpl implements IsdtApp
{

  @Override
  public String getFeatureId()
  {
    return "com.zalrilio.tb.tool.ses2gsensorsoftwareanalyzer.feature.feature.jar";
  }


  @Override
  public String getEntryPartId()
  {
    // No entry part is defined, so null is returned.
    return null;
  }


  @Override
  public String getExecuteable()
  {
     // A platform:/plugin/ URI that points into this plugin's own bundle.
     return "platform:/plugin/com.zalrilio.tb.tool.ses2gsensorsoftwareanalyzer/application/Sensor Evaluation/v1.1.17/SensorEvaluation.exe";
  }


  @Override
  public String getAppTag()
  {
     return "PMM, SES2G, Sensor Software Analyzer";
  }

}
