// Stand-in for the JxBrowser (Chromium) library: hands on to JavaFX WebView.
package com.teamdev.jxbrowser.chromium;

/** WebView fetches through java.net and keeps no HTTP disk cache of its own, so there is nothing to clear. */
public class CacheStorage {

    CacheStorage() {
    }

    public void clearCache() {
    }
}
