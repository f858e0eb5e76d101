// Stand-in for the JxBrowser (Chromium) library: hands on to JavaFX WebView.
package com.teamdev.jxbrowser.chromium.events;

import com.teamdev.jxbrowser.chromium.DownloadItem;

import java.util.EventObject;

public class DownloadEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public DownloadEvent(DownloadItem item) {
        super(item);
    }

    public DownloadItem getDownloadItem() {
        return (DownloadItem) getSource();
    }
}
