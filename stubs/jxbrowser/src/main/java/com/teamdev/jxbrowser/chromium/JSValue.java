// Stand-in for the JxBrowser (Chromium) library: hands on to JavaFX WebView.
package com.teamdev.jxbrowser.chromium;

/** A value a script returned: String, Number, Boolean, null, or a page object (see JSObject). */
public class JSValue {

    final Object value;

    JSValue(Object value) {
        this.value = value;
    }

    static JSValue of(Browser browser, Object value) {
        return value instanceof netscape.javascript.JSObject
                ? new JSObject(browser, (netscape.javascript.JSObject) value) : new JSValue(value);
    }

    public JSValue asBoolean() {
        return this;
    }

    public JSObject asObject() {
        if (!(this instanceof JSObject)) {
            throw new IllegalStateException("Not a JavaScript object: " + value);
        }
        return (JSObject) this;
    }

    public boolean getBooleanValue() {
        return Boolean.TRUE.equals(value);
    }

    public double getNumberValue() {
        return value instanceof Number ? ((Number) value).doubleValue() : Double.NaN;
    }

    public String getStringValue() {
        return String.valueOf(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
