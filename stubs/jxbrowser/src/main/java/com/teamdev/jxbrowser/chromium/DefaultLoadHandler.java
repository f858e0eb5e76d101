// Stand-in for the JxBrowser (Chromium) library: hands on to JavaFX WebView.
package com.teamdev.jxbrowser.chromium;

public class DefaultLoadHandler implements LoadHandler {

    @Override
    public boolean onLoad(LoadParams params) {
        return false;
    }

    @Override
    public boolean canNavigateOnBackspace() {
        return true;
    }
}
