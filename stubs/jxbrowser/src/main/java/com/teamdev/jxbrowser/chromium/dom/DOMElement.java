// Stand-in for the JxBrowser (Chromium) library: hands on to JavaFX WebView.
package com.teamdev.jxbrowser.chromium.dom;

import com.teamdev.jxbrowser.chromium.dom.events.DOMEvent;
import com.teamdev.jxbrowser.chromium.dom.events.DOMEventListener;
import com.teamdev.jxbrowser.chromium.dom.events.DOMEventType;
import com.teamdev.jxbrowser.chromium.internal.Fx;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import netscape.javascript.JSObject;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

public class DOMElement extends DOMNode {

    /** The DOM listeners added per node, kept while the node lives so they can be removed again. */
    private static final Map<Node, Map<List<Object>, EventListener>> LISTENERS = new WeakHashMap<>();

    protected DOMElement(Element element) {
        super(element);
    }

    /** The first match under this element, or null. */
    public DOMElement findElement(By by) {
        List<DOMElement> found = find(by);
        return found.isEmpty() ? null : found.get(0);
    }

    public List<DOMElement> findElements(By by) {
        return find(by);
    }

    /** An attribute the element does not have reads as "". */
    public String getAttribute(String name) {
        return Fx.call(() -> ((Element) node).hasAttribute(name) ? ((Element) node).getAttribute(name) : "");
    }

    public void setAttribute(String name, String value) {
        Fx.run(() -> ((Element) node).setAttribute(name, value));
    }

    public String getInnerText() {
        return String.valueOf(member("innerText"));
    }

    public void setInnerHTML(String html) {
        member("innerHTML", html);
    }

    public void click() {
        Fx.run(() -> ((JSObject) node).call("click"));
    }

    public void dispatchEvent(DOMEvent event) {
        Fx.run(() -> ((EventTarget) node).dispatchEvent(event.getEvent()));
    }

    /** The listener is told on the UI thread. */
    public void addEventListener(DOMEventType type, DOMEventListener listener, boolean useCapture) {
        Fx.run(() -> {
            EventListener w = e -> listener.handleEvent(new DOMEvent(e));
            synchronized (LISTENERS) {
                LISTENERS.computeIfAbsent(node, n -> new HashMap<>()).put(Arrays.asList(type.getName(), listener, useCapture), w);
            }
            ((EventTarget) node).addEventListener(type.getName(), w, useCapture);
        });
    }

    public void removeEventListener(DOMEventType type, DOMEventListener listener, boolean useCapture) {
        Fx.run(() -> {
            EventListener w;
            synchronized (LISTENERS) {
                Map<List<Object>, EventListener> added = LISTENERS.get(node);
                w = added == null ? null : added.remove(Arrays.asList(type.getName(), listener, useCapture));
            }
            if (w != null) {
                ((EventTarget) node).removeEventListener(type.getName(), w, useCapture);
            }
        });
    }
}
