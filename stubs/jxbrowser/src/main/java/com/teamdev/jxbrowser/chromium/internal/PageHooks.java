// Stand-in for the JxBrowser (Chromium) library: hands on to JavaFX WebView.
package com.teamdev.jxbrowser.chromium.internal;

/** Called by the page (public for the JavaScript-to-Java bridge): link clicks and frame loads. */
public final class PageHooks {

    public interface Target {
        boolean link(String url);

        void frame(netscape.javascript.JSObject window);
    }

    private final Target target;

    public PageHooks(Target target) {
        this.target = target;
    }

    /** true: the click must not navigate. */
    public boolean link(String url) {
        return target.link(url);
    }

    public void frame(netscape.javascript.JSObject window) {
        target.frame(window);
    }
}
