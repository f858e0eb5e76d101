// Stand-in for the JxBrowser (Chromium) library: hands on to JavaFX WebView.
package com.teamdev.jxbrowser.chromium.events;

import com.teamdev.jxbrowser.chromium.Browser;

public class FinishLoadingEvent extends FrameLoadEvent {

    private static final long serialVersionUID = 1L;

    public FinishLoadingEvent(Browser browser) {
        super(browser);
    }
}
