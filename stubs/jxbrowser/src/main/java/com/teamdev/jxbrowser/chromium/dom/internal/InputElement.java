// Stand-in for the JxBrowser (Chromium) library: hands on to JavaFX WebView.
package com.teamdev.jxbrowser.chromium.dom.internal;

import com.teamdev.jxbrowser.chromium.dom.DOMElement;
import com.teamdev.jxbrowser.chromium.dom.DOMFormControlElement;

import org.w3c.dom.Element;

/** An input or textarea element. */
public class InputElement extends DOMElement implements DOMFormControlElement {

    public InputElement(Element element) {
        super(element);
    }

    @Override
    public String getValue() {
        return String.valueOf(member("value"));
    }

    @Override
    public void setValue(String value) {
        member("value", value);
    }
}
