// Stand-in for the JxBrowser (Chromium) library: hands on to JavaFX WebView.
package com.teamdev.jxbrowser.chromium;

import java.util.Arrays;
import java.util.List;

/** WebView has a user agent setting; Chromium switches have no WebView counterpart and are only kept. */
public final class BrowserPreferences {

    static volatile String userAgent;
    static volatile List<String> switches = List.of();

    private BrowserPreferences() {
    }

    public static void setUserAgent(String agent) {
        userAgent = agent;
    }

    public static void setChromiumSwitches(String... values) {
        switches = Arrays.asList(values);
    }
}
