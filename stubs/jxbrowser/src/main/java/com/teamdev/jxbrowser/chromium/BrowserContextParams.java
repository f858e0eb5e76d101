// Stand-in for the JxBrowser (Chromium) library: hands on to JavaFX WebView.
package com.teamdev.jxbrowser.chromium;

public class BrowserContextParams {

    final String dataDir;

    public BrowserContextParams(String dataDir) {
        this.dataDir = dataDir;
    }
}
