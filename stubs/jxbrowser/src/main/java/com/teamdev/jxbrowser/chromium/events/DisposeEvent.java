// Stand-in for the JxBrowser (Chromium) library: hands on to JavaFX WebView.
package com.teamdev.jxbrowser.chromium.events;

import java.util.EventObject;

public class DisposeEvent<T> extends EventObject {

    private static final long serialVersionUID = 1L;

    public DisposeEvent(T source) {
        super(source);
    }
}
