// Stand-in for the JxBrowser (Chromium) library: hands on to JavaFX WebView.
package com.teamdev.jxbrowser.chromium;

/** Java function made callable from the page: gets the page's arguments (String, Boolean, Double, JSObject or null). */
public interface JSFunctionCallback {
    Object invoke(Object... args);
}
