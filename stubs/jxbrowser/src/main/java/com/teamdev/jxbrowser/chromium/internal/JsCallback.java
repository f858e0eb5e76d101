// Stand-in for the JxBrowser (Chromium) library: hands on to JavaFX WebView.
package com.teamdev.jxbrowser.chromium.internal;

import com.teamdev.jxbrowser.chromium.JSFunctionCallback;

/** Called by the page (public for the JavaScript-to-Java bridge): hands the arguments array on to the callback. */
public final class JsCallback {

    private final JSFunctionCallback callback;

    public JsCallback(JSFunctionCallback callback) {
        this.callback = callback;
    }

    public Object invoke(netscape.javascript.JSObject arguments) {
        Object[] args = new Object[((Number) arguments.getMember("length")).intValue()];
        for (int i = 0; i < args.length; i++) {
            Object value = arguments.getSlot(i);
            args[i] = value instanceof Number ? (Object) ((Number) value).doubleValue() : value;
        }
        return callback.invoke(args);
    }
}
