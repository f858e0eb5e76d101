/*
 * Describes an application to the launcher through the IsdtApp interface, using fixed values: an
 * executable path, a comma-separated tag list, a feature jar id and no entry part id. Each getter
 * returns a constant, so there is no state and the calls can come in any order.
 */
package com.zalrilio.tb.tool.configwizardforipd;

import com.zalrilio.tb.launcher.IsdtApp;

public class IsdtAppImpl implements IsdtApp{
	
	public IsdtAppImpl() {
		
	}
	/************************************************************************************************************/
	/* Implements the parent class abstract method */
	@Override
	public String getExecuteable() {
		return "platform:/plugin/com.zalrilio.tb.tool.configwizardforipd/application//ConfigWizard.exe";
	}

	@Override
	public String getAppTag() {
		return "ATV, IPD, Config Wizard, SPOC+2, PROFET+2, BTS71040-4ESA, BTS71220-4ESE, BTS71220-4ESA, BTS72220-4ESE, BTS72220-4ESA, BTS71040-4ESE, BTS71033-6ESA, BTS7002-1EPP, BTS7004-1EPP, BTS7006-1EPP, BTS7008-1EPP, BTS7008-1EPA, BTS7008-2EPA, BTS7010-1EPA, BTS7010-2EPA, BTS7012-1EPA, BTS7012-2EPA, BTS7020-2EPA, BTS7030-2EPA, BTS7040-1EPA, BTS7040-2EPA, BTS7080-2EPA, BTS7120-2EPA, BTS7200-2EPC, BTS7200-2EPA, Design In, Development, Engineering, Configuration";
	}

	@Override
	public String getFeatureId() {
		return "com.zalrilio.tb.tool.configwizardforipd.feature.feature.jar";
	}

	@Override
	public String getEntryPartId() {
		// Returns null rather than a part id, so callers must handle a missing value.
		return null;
	}
	
}
