// Stand-in for the JxBrowser (Chromium) library: hands on to JavaFX WebView.
package com.teamdev.jxbrowser.chromium.events;

public class ScriptContextAdapter implements ScriptContextListener {

    @Override
    public void onScriptContextCreated(ScriptContextEvent event) {
    }
}
