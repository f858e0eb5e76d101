// Stand-in for the JxBrowser (Chromium) library: hands on to JavaFX WebView.
package com.teamdev.jxbrowser.chromium;

import java.awt.Rectangle;

/** A page asks for a new window (window.open, target=_blank). */
public class PopupParams {

    final Rectangle bounds;

    PopupParams(Rectangle bounds) {
        this.bounds = bounds;
    }
}
