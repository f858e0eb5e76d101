// Stand-in for the JxBrowser (Chromium) library: hands on to JavaFX WebView.
package com.teamdev.jxbrowser.chromium.dom.events;

public interface DOMEventListener {
    void handleEvent(DOMEvent event);
}
