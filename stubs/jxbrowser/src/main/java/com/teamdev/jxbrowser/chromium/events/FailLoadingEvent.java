// Stand-in for the JxBrowser (Chromium) library: hands on to JavaFX WebView.
package com.teamdev.jxbrowser.chromium.events;

import com.teamdev.jxbrowser.chromium.Browser;

public class FailLoadingEvent extends FrameLoadEvent {

    private static final long serialVersionUID = 1L;

    public FailLoadingEvent(Browser browser) {
        super(browser);
    }
}
