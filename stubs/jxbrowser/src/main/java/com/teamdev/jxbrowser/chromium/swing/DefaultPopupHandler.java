// Stand-in for the JxBrowser (Chromium) library: hands on to JavaFX WebView.
package com.teamdev.jxbrowser.chromium.swing;

import com.teamdev.jxbrowser.chromium.PopupContainer;
import com.teamdev.jxbrowser.chromium.PopupHandler;
import com.teamdev.jxbrowser.chromium.PopupParams;
import com.teamdev.jxbrowser.chromium.internal.Fx;

import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/** Shows each popup in a window of its own, titled by its page; closing the window disposes the popup. */
public class DefaultPopupHandler implements PopupHandler {

    @Override
    public PopupContainer handlePopup(PopupParams params) {
        return (browser, bounds) -> EventQueue.invokeLater(() -> {
            JFrame frame = new JFrame();
            frame.add(new BrowserView(browser));
            frame.setBounds(bounds);
            frame.setLocationByPlatform(true);
            frame.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    browser.dispose();
                }
            });
            browser.addDisposeListener(e -> EventQueue.invokeLater(frame::dispose));
            Fx.async(() -> browser.getView().getEngine().titleProperty()
                    .addListener((o, old, title) -> EventQueue.invokeLater(() -> frame.setTitle(title))));
            frame.setVisible(true);
        });
    }
}
