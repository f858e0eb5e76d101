// Stand-in for the JxBrowser (Chromium) library: hands on to JavaFX WebView.
package com.teamdev.jxbrowser.chromium.events;

public interface DownloadListener {
    void onDownloadUpdated(DownloadEvent event);
}
