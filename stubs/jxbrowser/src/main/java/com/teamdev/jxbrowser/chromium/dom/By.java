// Stand-in for the JxBrowser (Chromium) library: hands on to JavaFX WebView.
package com.teamdev.jxbrowser.chromium.dom;

/** How to find elements. */
public final class By {

    enum Kind {
        ID, CLASS_NAME, TAG_NAME, CSS, XPATH
    }

    final Kind kind;
    final String value;

    private By(Kind kind, String value) {
        this.kind = kind;
        this.value = value;
    }

    public static By id(String id) {
        return new By(Kind.ID, id);
    }

    public static By className(String name) {
        return new By(Kind.CLASS_NAME, name);
    }

    public static By tagName(String name) {
        return new By(Kind.TAG_NAME, name);
    }

    public static By cssSelector(String selector) {
        return new By(Kind.CSS, selector);
    }

    public static By xpath(String expression) {
        return new By(Kind.XPATH, expression);
    }
}
