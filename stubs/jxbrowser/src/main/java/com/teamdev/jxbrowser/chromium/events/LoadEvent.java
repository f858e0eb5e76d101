// Stand-in for the JxBrowser (Chromium) library: hands on to JavaFX WebView.
package com.teamdev.jxbrowser.chromium.events;

import com.teamdev.jxbrowser.chromium.Browser;

import java.util.EventObject;

public class LoadEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public LoadEvent(Browser browser) {
        super(browser);
    }
}
