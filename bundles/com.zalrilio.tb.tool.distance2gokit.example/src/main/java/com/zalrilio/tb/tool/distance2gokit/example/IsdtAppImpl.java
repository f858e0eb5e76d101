/*
 * Implements IsdtApp with fixed values only: a feature jar id, an entry part id, a comma-separated
 * tag string, and null for the executable.
 */
package com.zalrilio.tb.tool.distance2gokit.example;

import com.zalrilio.tb.launcher.IsdtApp;

public class IsdtAppImpl implements IsdtApp 
{

  @Override
  public String getFeatureId()
  {
    return "com.zalrilio.tb.tool.distance2gokit.example.feature.feature.jar";
  }

  @Override
  public String getEntryPartId()
  {
    return "com.zalrilio.tb.tool.partdescriptor.distance2gokit.example";
  }

  @Override
  public String getExecuteable()
  {
    return null;
  }

  @Override
  public String getAppTag()
  {
    return "PMM, Distance2Go Kit, RF, Radar, BGT24MTR11";
  }

}
