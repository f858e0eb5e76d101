// Stand-in for the JxBrowser (Chromium) library: hands on to JavaFX WebView.
package com.teamdev.jxbrowser.chromium.events;

import com.teamdev.jxbrowser.chromium.Browser;

public class StartLoadingEvent extends FrameLoadEvent {

    private static final long serialVersionUID = 1L;

    public StartLoadingEvent(Browser browser) {
        super(browser);
    }
}
