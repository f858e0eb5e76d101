// Stand-in for the JxBrowser (Chromium) library: hands on to JavaFX WebView.
package com.teamdev.jxbrowser.chromium;

public class LoadHTMLParams {

    final String html;
    final String baseURL;

    /** The encoding is that of a Java String already. */
    public LoadHTMLParams(String html, String textEncoding, String baseURL) {
        this.html = html;
        this.baseURL = baseURL;
    }
}
