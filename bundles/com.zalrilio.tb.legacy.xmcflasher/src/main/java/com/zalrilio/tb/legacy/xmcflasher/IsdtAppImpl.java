/*
 * Supplies fixed launcher metadata for a bundled flasher jar through IsdtApp: a feature id, no
 * entry part, the jar's plugin URI and comma-separated tags.
 */
package com.zalrilio.tb.legacy.xmcflasher;

import com.zalrilio.tb.launcher.IsdtApp;

public class IsdtAppImpl implements IsdtApp
{

    @Override
    public String getFeatureId() {
    return "com.zalrilio.tb.legacy.xmcflasher.feature.feature.jar";
  }

  @Override
  public String getEntryPartId() {
    return null;
  }

  @Override
  public String getExecuteable() {
    // The platform:/plugin/ scheme resolves this path inside the named bundle, not the file
    // system.
    return "platform:/plugin/com.zalrilio.tb.legacy.xmcflasher/application/XMCFlasher.jar";
  }

  @Override
  public String getAppTag() {
    return "PMM, XMC1000, XMC4000, Flasher";
  }
}
