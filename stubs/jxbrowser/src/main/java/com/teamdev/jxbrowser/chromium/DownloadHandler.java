// Stand-in for the JxBrowser (Chromium) library: hands on to JavaFX WebView.
package com.teamdev.jxbrowser.chromium;

public interface DownloadHandler {
    /** true lets the download run (to the item's destination file). */
    boolean allowDownload(DownloadItem download);
}
