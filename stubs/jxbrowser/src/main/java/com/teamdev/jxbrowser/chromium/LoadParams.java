// Stand-in for the JxBrowser (Chromium) library: hands on to JavaFX WebView.
package com.teamdev.jxbrowser.chromium;

public class LoadParams {

    /** LinkClicked: the user clicked a link in the page; Other: any other navigation. */
    public enum LoadType {
        LinkClicked, Other
    }

    private final String url;
    private final LoadType type;

    LoadParams(String url, LoadType type) {
        this.url = url;
        this.type = type;
    }

    public String getURL() {
        return url;
    }

    public LoadType getType() {
        return type;
    }
}
