// Stand-in for the JxBrowser (Chromium) library: hands on to JavaFX WebView.
package com.teamdev.jxbrowser.chromium;

import java.awt.Rectangle;

public interface PopupContainer {
    void insertBrowser(Browser browser, Rectangle initialBounds);
}
