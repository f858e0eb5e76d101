// Stand-in for the JxBrowser (Chromium) library: hands on to JavaFX WebView.
package com.teamdev.jxbrowser.chromium.dom;

import com.teamdev.jxbrowser.chromium.dom.internal.InputElement;
import com.teamdev.jxbrowser.chromium.internal.Fx;

import java.util.ArrayList;
import java.util.List;

import netscape.javascript.JSObject;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** A node of the page's DOM (WebView's W3C DOM, whose nodes are page objects too); used on the UI thread. */
public class DOMNode {

    protected final Node node;

    protected DOMNode(Node node) {
        this.node = node;
    }

    public void appendChild(DOMNode child) {
        Fx.run(() -> node.appendChild(child.node));
    }

    public String getTextContent() {
        return Fx.call(node::getTextContent);
    }

    protected Object member(String name) {
        return Fx.call(() -> ((JSObject) node).getMember(name));
    }

    protected void member(String name, Object value) {
        Fx.run(() -> ((JSObject) node).setMember(name, value));
    }

    static DOMElement wrap(Object node) {
        if (!(node instanceof Element)) {
            return null;
        }
        switch (((Element) node).getTagName().toUpperCase()) {
            case "INPUT":
            case "TEXTAREA":
                return new InputElement((Element) node);
            case "SELECT":
                return new DOMSelectElement((Element) node);
            case "OPTION":
                return new DOMOptionElement((Element) node);
            default:
                return new DOMElement((Element) node);
        }
    }

    /** The elements under this node that match, in document order. */
    List<DOMElement> find(By by) {
        return Fx.call(() -> {
            JSObject root = (JSObject) node;
            Document document = node instanceof Document ? (Document) node : node.getOwnerDocument();
            List<DOMElement> found = new ArrayList<>();
            switch (by.kind) {
                case ID:
                    Element element = document.getElementById(by.value);
                    if (element != null && (node == document || Boolean.TRUE.equals(root.call("contains", element)))) {
                        found.add(wrap(element));
                    }
                    return found;
                case XPATH:
                    JSObject result = (JSObject) ((JSObject) document).call("evaluate", by.value, root, null, 7, null);
                    int count = ((Number) result.getMember("snapshotLength")).intValue();
                    for (int i = 0; i < count; i++) {
                        found.add(wrap(result.call("snapshotItem", i)));
                    }
                    return found;
                default:
                    String method = by.kind == By.Kind.CLASS_NAME ? "getElementsByClassName"
                            : by.kind == By.Kind.TAG_NAME ? "getElementsByTagName" : "querySelectorAll";
                    JSObject list = (JSObject) root.call(method, by.value);
                    int length = ((Number) list.getMember("length")).intValue();
                    for (int i = 0; i < length; i++) {
                        found.add(wrap(list.getSlot(i)));
                    }
                    return found;
            }
        });
    }
}
