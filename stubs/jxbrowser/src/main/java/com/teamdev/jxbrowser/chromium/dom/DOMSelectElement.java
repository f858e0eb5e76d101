// Stand-in for the JxBrowser (Chromium) library: hands on to JavaFX WebView.
package com.teamdev.jxbrowser.chromium.dom;

import java.util.ArrayList;
import java.util.List;

import netscape.javascript.JSObject;

import org.w3c.dom.Element;

public class DOMSelectElement extends DOMElement implements DOMFormControlElement {

    DOMSelectElement(Element element) {
        super(element);
    }

    public List<DOMOptionElement> getOptions() {
        JSObject options = (JSObject) member("options");
        int length = ((Number) member("length")).intValue();
        List<DOMOptionElement> list = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            int index = i;
            list.add((DOMOptionElement) wrap(com.teamdev.jxbrowser.chromium.internal.Fx.call(() -> options.getSlot(index))));
        }
        return list;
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
