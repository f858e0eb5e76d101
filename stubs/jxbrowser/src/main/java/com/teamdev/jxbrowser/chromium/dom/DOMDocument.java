// Stand-in for the JxBrowser (Chromium) library: hands on to JavaFX WebView.
package com.teamdev.jxbrowser.chromium.dom;

import com.teamdev.jxbrowser.chromium.dom.events.DOMEvent;
import com.teamdev.jxbrowser.chromium.dom.events.DOMEventParams;
import com.teamdev.jxbrowser.chromium.dom.events.DOMEventType;
import com.teamdev.jxbrowser.chromium.internal.Fx;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.events.DocumentEvent;
import org.w3c.dom.events.Event;

public class DOMDocument extends DOMNode {

    public DOMDocument(Document document) {
        super(document);
    }

    /** The first match, or null. */
    public DOMElement findElement(By by) {
        List<DOMElement> found = find(by);
        return found.isEmpty() ? null : found.get(0);
    }

    public List<DOMElement> findElements(By by) {
        return find(by);
    }

    public DOMElement createElement(String tagName) {
        return Fx.call(() -> wrap(((Document) node).createElement(tagName)));
    }

    public DOMEvent createEvent(DOMEventType type, DOMEventParams params) {
        return Fx.call(() -> {
            Event event = ((DocumentEvent) node).createEvent("Event");
            event.initEvent(type.getName(), params.isBubbles(), params.isCancelable());
            return new DOMEvent(event);
        });
    }

    public String getBaseURI() {
        return Fx.call(node::getBaseURI);
    }
}
