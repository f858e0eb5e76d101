// Stand-in for the JxBrowser (Chromium) library: hands on to JavaFX WebView.
package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.internal.Fx;

/** A page object (window, element, ...). */
public class JSObject extends JSValue {

    private final Browser browser;

    JSObject(Browser browser, netscape.javascript.JSObject object) {
        super(object);
        this.browser = browser;
    }

    /** A JSFunctionCallback becomes a function of the page that calls it; other values are set as they are. */
    public void setProperty(String name, Object value) {
        netscape.javascript.JSObject object = (netscape.javascript.JSObject) this.value;
        Fx.run(() -> object.setMember(name,
                value instanceof JSFunctionCallback ? browser.function((JSFunctionCallback) value) : value));
    }
}
