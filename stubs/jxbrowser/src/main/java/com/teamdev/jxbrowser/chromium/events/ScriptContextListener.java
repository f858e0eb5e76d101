// Stand-in for the JxBrowser (Chromium) library: hands on to JavaFX WebView.
package com.teamdev.jxbrowser.chromium.events;

/** Told when a page (or a frame of it) has a new JavaScript window, before the page's own scripts run. */
public interface ScriptContextListener {
    void onScriptContextCreated(ScriptContextEvent event);
}
