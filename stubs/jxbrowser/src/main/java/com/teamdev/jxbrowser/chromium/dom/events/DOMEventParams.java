// Stand-in for the JxBrowser (Chromium) library: hands on to JavaFX WebView.
package com.teamdev.jxbrowser.chromium.dom.events;

/** A created event bubbles and can be cancelled, as the events a user causes. */
public class DOMEventParams {

    public boolean isBubbles() {
        return true;
    }

    public boolean isCancelable() {
        return true;
    }
}
