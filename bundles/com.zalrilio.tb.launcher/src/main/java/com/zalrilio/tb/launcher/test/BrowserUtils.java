/*
 * Keeps static references to the launcher's browser windows so test code can reach them. Callers
 * set the help and QR browsers, the launcher browser comes from the LauncherPart singleton, and
 * LauncherPopupHandler adds and removes pop-ups as they open and close. getBrowser resolves
 * Launcher, Help or QR to an instance and refuses unknown names or windows not yet set.
 */
package com.zalrilio.tb.launcher.test;

import com.zalrilio.tb.launcher.LauncherPart;
import com.teamdev.jxbrowser.chromium.Browser;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Browser Providers
 *
 */
public class BrowserUtils {

    public static Browser help_browser = null;
    public static Browser qr_browser = null;
    private static List<Browser> popup_browsers = new ArrayList<>();
    
    public static void setQR_Browser(Browser browser) {
        qr_browser = browser;
    }

    /**
     * Returns null until setQR_Browser stores an instance.
     */
    public static Browser getQR_Browser() throws NullPointerException {        
        return qr_browser;
    }

    public static void setHelp_Browser(Browser browser) {        
        help_browser = browser;
    }

    public static Browser getHelp_Browser() throws NullPointerException {
        return help_browser;
    }

    public static Browser getLauncher_Browser() {
        return LauncherPart.getInstance().getBrowser();
    }

    public static void addPopup_Browser(Browser browser) {
        popup_browsers.add(browser);
    }
    
    public static void removePopup_Browser(Browser browser) {
        popup_browsers.remove(browser);
    }
    
    /**
     * Returns the live list itself, so callers see later additions and removals.
     */
    public static List<Browser> getPopup_Browsers() {
        return popup_browsers;
    }
    
    /**
     * Matches the exact current page title; if several pop-ups share it, the one added first is
     * returned.
     */
    public static Optional<Browser> findPopup_Browser(String title)  {
        return popup_browsers
                .stream()
                .filter(b -> b.getTitle().equals(title))
                .findFirst();
    }
    
    public static Browser getBrowser(String name) {
        Browser browser = null;
        switch (name) {
            case "Launcher":
                browser = getLauncher_Browser();
                break;
            case "Help":
                browser = getHelp_Browser();
                break;
            case "QR":
                browser = getQR_Browser();
                break;
            default:
                throw new IllegalArgumentException("No such browser: " + name);
        }
        // Reached for a known name whose browser has not been set, turning the null into an
        // IllegalStateException.
        if (browser == null) {
            throw new IllegalStateException("The " + name + " browser isn't open");
        }
        return browser;
    }
}
