// Stand-in for the JxBrowser (Chromium) library: hands on to JavaFX WebView.
package com.teamdev.jxbrowser.chromium.swing;

import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.swing.internal.LightWeightWidget;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/** The AWT component showing a Browser's page: a JFXPanel holding its WebView. */
public class BrowserView extends JPanel {

    private static final long serialVersionUID = 1L;

    private final LightWeightWidget widget;

    public BrowserView(Browser browser) {
        super(new BorderLayout());
        widget = new LightWeightWidget(browser);
        add(widget, BorderLayout.CENTER);
    }

    public void setDragAndDropEnabled(boolean enabled) {
        widget.setDragAndDropEnabled(enabled);
    }
}
