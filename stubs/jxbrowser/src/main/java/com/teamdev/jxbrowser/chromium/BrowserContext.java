// Stand-in for the JxBrowser (Chromium) library: hands on to JavaFX WebView.
package com.teamdev.jxbrowser.chromium;

import java.io.File;

/** Where the browser keeps its data (local storage, cookies): the WebEngine user data directory. */
public class BrowserContext {

    final File dataDir;

    public BrowserContext(BrowserContextParams params) {
        this.dataDir = new File(params.dataDir);
    }
}
