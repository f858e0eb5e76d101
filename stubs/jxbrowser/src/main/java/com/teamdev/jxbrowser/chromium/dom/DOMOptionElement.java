// Stand-in for the JxBrowser (Chromium) library: hands on to JavaFX WebView.
package com.teamdev.jxbrowser.chromium.dom;

import org.w3c.dom.Element;

public class DOMOptionElement extends DOMElement {

    DOMOptionElement(Element element) {
        super(element);
    }

    public void setSelected(boolean selected) {
        member("selected", selected);
    }
}
