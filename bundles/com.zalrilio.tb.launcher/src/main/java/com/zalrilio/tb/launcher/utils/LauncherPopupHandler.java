/*
 * Lets the default Swing pop-up handling create each pop-up window, but wraps the container it
 * returns. Every browser put into a pop-up is then registered in BrowserUtils first and
 * unregistered when it is disposed.
 */
package com.zalrilio.tb.launcher.utils;

import com.zalrilio.tb.launcher.test.BrowserUtils;
import com.zalrilio.tb.utils.LoggerUtils;
import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.PopupContainer;
import com.teamdev.jxbrowser.chromium.PopupHandler;
import com.teamdev.jxbrowser.chromium.PopupParams;
import com.teamdev.jxbrowser.chromium.swing.DefaultPopupHandler;

import java.awt.Rectangle;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Pop-up handler keeping all toolbox browsers. Useful for automated testing.
 * 
 *
 */

public class LauncherPopupHandler implements PopupHandler {
    
    /**
     * One shared default handler serves all pop-ups.
     */
    private static final PopupHandler DEFAULT = new DefaultPopupHandler();
    private static final Logger LOGGER = LoggerUtils.getInstance();
    
    private class PopupContainerProxy implements PopupContainer {

        private final PopupContainer container;
        
        private PopupContainerProxy(PopupContainer container) {
            this.container = container;
        }
        
        @Override
        public void insertBrowser(Browser browser, Rectangle initialBounds) {
            // Registration happens before insertion, so the browser is already listed by the time
            // it is shown.
            storeReference(browser);
            container.insertBrowser(browser, initialBounds);
        }

        private void storeReference(Browser browser) {
            try {
                BrowserUtils.addPopup_Browser(browser);
                // The listener removes the browser named by the event source, so the list holds
                // only pop-ups not yet disposed.
                browser.addDisposeListener(disposed -> BrowserUtils.removePopup_Browser( (Browser) disposed.getSource()));
            }
            catch(Throwable t) {
                LOGGER.log(Level.WARNING, "Could not store pop-up browser reference", t);
            }
        }
        
    }
    
    @Override
    public PopupContainer handlePopup(PopupParams params) {
        return new PopupContainerProxy(DEFAULT.handlePopup(params));
    }
    
    
}
