// Stand-in for the JxBrowser (Chromium) library: hands on to JavaFX WebView.
package com.teamdev.jxbrowser.chromium.dom.events;

/** A DOM event name ("click", "change", ...). */
public class DOMEventType {

    public static final DOMEventType OnClick = new DOMEventType("click");

    private final String name;

    public DOMEventType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
