// Stand-in for the JxBrowser (Chromium) library: hands on to JavaFX WebView.
package com.teamdev.jxbrowser.chromium.swing.internal;

import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.internal.Fx;

import java.awt.Image;

import javax.swing.JWindow;

import javafx.embed.swing.JFXPanel;
import javafx.embed.swing.SwingFXUtils;
import javafx.scene.Scene;
import javafx.scene.input.DragEvent;
import javafx.scene.web.WebView;

/** The JFXPanel inside a BrowserView. */
public class LightWeightWidget extends JFXPanel {

    private static final long serialVersionUID = 1L;

    private final transient WebView view;
    private volatile boolean dragAndDrop = true;

    public LightWeightWidget(Browser browser) {
        view = browser.getView();
        Fx.async(() -> {
            view.addEventFilter(DragEvent.ANY, e -> {
                if (!dragAndDrop) {
                    e.consume();
                }
            });
            setScene(new Scene(view));
        });
    }

    public void setDragAndDropEnabled(boolean enabled) {
        dragAndDrop = enabled;
    }

    /** The page as rendered at the view's size. WebView paints only while shown: a view on no screen is shown off-screen meanwhile. */
    public Image getImage() {
        JWindow window = null;
        if (!isShowing()) {
            window = new JWindow();
            window.add(getParent());
            window.setBounds(-20000, -20000, (int) view.getPrefWidth(), (int) view.getPrefHeight());
            window.setVisible(true);
            Fx.waitFor(() -> false, 1000);
        }
        try {
            return Fx.call(() -> SwingFXUtils.fromFXImage(view.snapshot(null, null), null));
        } finally {
            if (window != null) {
                window.dispose();
            }
        }
    }
}
