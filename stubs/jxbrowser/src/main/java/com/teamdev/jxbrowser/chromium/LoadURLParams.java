// Stand-in for the JxBrowser (Chromium) library: hands on to JavaFX WebView.
package com.teamdev.jxbrowser.chromium;

public class LoadURLParams {

    final String url;

    public LoadURLParams(String url) {
        this.url = url;
    }
}
