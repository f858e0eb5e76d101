// Stand-in for the JxBrowser (Chromium) library: hands on to JavaFX WebView.
package com.teamdev.jxbrowser.chromium.dom;

public interface DOMFormControlElement {

    String getValue();

    void setValue(String value);
}
