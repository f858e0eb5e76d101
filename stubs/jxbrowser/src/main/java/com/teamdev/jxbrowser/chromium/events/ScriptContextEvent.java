// Stand-in for the JxBrowser (Chromium) library: hands on to JavaFX WebView.
package com.teamdev.jxbrowser.chromium.events;

import com.teamdev.jxbrowser.chromium.Browser;

import java.util.EventObject;

public class ScriptContextEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public ScriptContextEvent(Browser browser) {
        super(browser);
    }

    public Browser getBrowser() {
        return (Browser) getSource();
    }
}
