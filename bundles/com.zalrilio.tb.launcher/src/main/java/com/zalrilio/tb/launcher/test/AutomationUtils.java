/*
 * Drives the launcher's web page from Java for automated tests. toast shows a message through the
 * page's own myMessage script. selectOption picks an entry in a select element by position or by
 * value attribute. Both selectOption overloads mark the option selected and then dispatch a
 * synthetic change event created from the document, so page listeners run as if the user had made
 * the choice.
 */
package com.zalrilio.tb.launcher.test;

import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.dom.DOMDocument;
import com.teamdev.jxbrowser.chromium.dom.DOMOptionElement;
import com.teamdev.jxbrowser.chromium.dom.DOMSelectElement;
import com.teamdev.jxbrowser.chromium.dom.events.DOMEvent;
import com.teamdev.jxbrowser.chromium.dom.events.DOMEventParams;
import com.teamdev.jxbrowser.chromium.dom.events.DOMEventType;
import com.zalrilio.tb.launcher.callbacks.GetInstalledIsdtAppsCallback;

import java.util.Objects;

class AutomationUtils {
    
    /**
     * Runs the page's myMessage function with the text as a single-quoted JavaScript literal.
     * It is escaped as the launcher's callbacks escape script text, so quotes and line breaks do
     * not end the literal early. A null message throws
     * NullPointerException.
     */
    static void toast(Browser browser, String message) {
        Objects.requireNonNull(browser, "browser must not be null");
        browser.executeJavaScript(String.format("myMessage('%s');", GetInstalledIsdtAppsCallback.escapeJs(message)));
    }
    
    /**
     * Targets the main launcher browser obtained from BrowserUtils.
     */
    static void toast(String message) {
        toast(BrowserUtils.getLauncher_Browser(), message);
    }
    
    static void selectOption(DOMDocument document, DOMSelectElement select, int index) {    
        Objects.requireNonNull(document, "document must not be null");
        Objects.requireNonNull(select, "select must not be null");
        // The index counts options in the order getOptions returns them; an index outside that
        // range fails in the list lookup.
        DOMOptionElement option = select.getOptions().get(index);
        option.setSelected(true);
        // Setting selected from code does not raise change by itself, so the event is built and
        // dispatched here to trigger the page's handlers.
        DOMEvent changeEvent = document.createEvent(new DOMEventType("change"), new DOMEventParams());
        select.dispatchEvent(changeEvent);
    }
    
    static void selectOption(DOMDocument document, DOMSelectElement select, String value) {    
        Objects.requireNonNull(document, "document must not be null");
        Objects.requireNonNull(select, "select must not be null");
        // The first option whose value attribute equals the argument wins, so later duplicates are
        // ignored. No match throws IllegalArgumentException before anything is changed.
        DOMOptionElement option = select.getOptions()
                .stream()
                .filter(o -> o.getAttribute("value").equals(value))
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No option with value " + value));
        option.setSelected(true);
        DOMEvent changeEvent = document.createEvent(new DOMEventType("change"), new DOMEventParams());
        select.dispatchEvent(changeEvent);
    }
    
}
