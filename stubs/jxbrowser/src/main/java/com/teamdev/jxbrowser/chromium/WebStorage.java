// Stand-in for the JxBrowser (Chromium) library: hands on to JavaFX WebView.
package com.teamdev.jxbrowser.chromium;

/** The page's localStorage. */
public class WebStorage {

    private final Browser browser;

    WebStorage(Browser browser) {
        this.browser = browser;
    }

    public void clear() {
        browser.executeJavaScriptAndReturnValue("localStorage.clear()");
    }
}
