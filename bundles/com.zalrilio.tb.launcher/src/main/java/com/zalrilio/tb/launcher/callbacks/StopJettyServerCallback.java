package com.zalrilio.tb.launcher.callbacks;

import com.google.gson.reflect.TypeToken;
import com.zalrilio.tb.authentication.login.JettyServer;
import com.zalrilio.tb.authentication.utils.AuthenticationUtils;
import com.zalrilio.tb.installer.util.ValidationUtils;
import com.zalrilio.tb.launcher.LauncherPart;
import com.zalrilio.tb.launcher.utils.UpdateSiteListPojo;
import com.teamdev.jxbrowser.chromium.JSFunctionCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class StopJettyServerCallback implements JSFunctionCallback {

	@Override
	public Object invoke(Object... args) {
		/* Stop the local jetty server */
		JettyServer.stopServer();

		/* Type of the protected update site list used for the JSON conversion. */
		Type listOfPojo = new TypeToken<List<UpdateSiteListPojo>>() {
		}.getType();

		List<UpdateSiteListPojo> protectedListArr = new ArrayList<>();
		try {
			List<String> protectedList = AuthenticationUtils.getMyProjectsList();

			/* add each protected URL */
			for (String protectedUrl : protectedList) {
				protectedListArr.add(new UpdateSiteListPojo(protectedUrl, "Protected", true)); //$NON-NLS-1$
			}
		} catch (final Exception e) {
			/* fail silently */
		}
		
		if (protectedListArr.isEmpty()) {
			/* If there're no protected update sites. */
			return null;
		}

		/* Converting the protected update site list to JSON format. */
		String json = LauncherPart.getInstance().getGson().toJson(protectedListArr, listOfPojo);

		/* Saving data to local storage. */
		ValidationUtils.getBrowser()
				.executeJavaScript("setLocalStorage(" + "JSON.stringify(" + json + "));"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		return null;
	}
}
