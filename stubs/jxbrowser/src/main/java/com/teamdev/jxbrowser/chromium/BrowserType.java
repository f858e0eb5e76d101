// Stand-in for the JxBrowser (Chromium) library: hands on to JavaFX WebView.
package com.teamdev.jxbrowser.chromium;

/** Both kinds render through a WebView in a JFXPanel; a lightweight view can also be read back as an image. */
public enum BrowserType {
    LIGHTWEIGHT
}
