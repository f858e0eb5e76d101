// Stand-in for the JxBrowser (Chromium) library: hands on to JavaFX WebView.
package com.teamdev.jxbrowser.chromium.events;

public interface DisposeListener<T> {
    void onDisposed(DisposeEvent<T> event);
}
