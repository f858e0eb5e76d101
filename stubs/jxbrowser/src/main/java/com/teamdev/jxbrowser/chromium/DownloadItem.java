// Stand-in for the JxBrowser (Chromium) library: hands on to JavaFX WebView.
package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.events.DownloadEvent;
import com.teamdev.jxbrowser.chromium.events.DownloadListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A response the page cannot show, saved to a file on a thread of its own. */
public class DownloadItem {

    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    private final long total;
    private volatile long received;
    private volatile boolean completed;
    private volatile boolean canceled;
    private volatile File destination;

    DownloadItem(long total) {
        this.total = total;
    }

    public void setDestinationFile(File file) {
        destination = file;
    }

    public void addDownloadListener(DownloadListener listener) {
        listeners.add(listener);
    }

    public long getTotalBytes() {
        return total;
    }

    public long getReceivedBytes() {
        return received;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Always false in this stub, which cannot pause a transfer, unlike JxBrowser, where this
     * reports whether the download has been paused.
     */
    public boolean isPaused() {
        return false;
    }

    void save(URLConnection connection) {
        try (InputStream in = connection.getInputStream(); OutputStream out = Files.newOutputStream(destination.toPath())) {
            byte[] buffer = new byte[65536];
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
                received += n;
                updated();
            }
            completed = true;
        } catch (IOException e) {
            canceled = true;
        }
        updated();
    }

    private void updated() {
        for (DownloadListener l : listeners) {
            l.onDownloadUpdated(new DownloadEvent(this));
        }
    }
}
