package com.zalrilio.tb.installer;

import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.JSValue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.jupiter.api.Test;

class UpdateJobTest {

	/** The launcher's browser is disposed while the update's licence dialog is open: the update ends not accepted. */
	@Test
	void licenceDialogOfADisposedBrowserEndsNotAccepted() throws Exception {
		Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
		f.setAccessible(true);
		Browser browser = (Browser) ((sun.misc.Unsafe) f.get(null)).allocateInstance(DisposedBrowser.class);
		Method acceptance = UpdateJob.class.getDeclaredMethod("getAcceptanceValue", Browser.class, String.class, String.class);
		acceptance.setAccessible(true);
		UpdateJob job = new UpdateJob(null, null, false, null, browser);

		String value = assertTimeoutPreemptively(Duration.ofSeconds(10), () -> (String) acceptance.invoke(job, browser, "\"licence\"", "\"notes\""));

		assertNotEquals("Accepted", value);
	}

	/** A disposed Browser (made without its constructor: no JavaFX needed): its page can no longer be asked. */
	static class DisposedBrowser extends Browser {
		@Override
		public void executeJavaScript(String script) {
		}

		@Override
		public JSValue executeJavaScriptAndReturnValue(String script) {
			throw new IllegalStateException("Browser is disposed");
		}

		@Override
		public boolean isDisposed() {
			return true;
		}
	}
}
