// Stand-in for the JxBrowser (Chromium) library: hands on to JavaFX WebView.
package com.teamdev.jxbrowser.chromium;

public interface LoadHandler {

    /** Asked before a navigation; true cancels it. */
    boolean onLoad(LoadParams params);

    boolean canNavigateOnBackspace();
}
