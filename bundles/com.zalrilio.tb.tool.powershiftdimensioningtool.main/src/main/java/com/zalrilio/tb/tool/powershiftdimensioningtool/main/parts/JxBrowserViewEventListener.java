/*
 * Attaches a mouse listener and a key listener to a BrowserView and can remove both again. Both
 * handlers have empty bodies and react to nothing; they are the places to add custom mouse and key
 * handling.
 */
package com.zalrilio.tb.tool.powershiftdimensioningtool.main.parts;

import com.teamdev.jxbrowser.chromium.swing.BrowserView;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public final class JxBrowserViewEventListener {
    private BrowserView browserView;
    private MouseAdapter mouseListener;
    private KeyAdapter keyboardListener;
    private boolean destroyed;

    private JxBrowserViewEventListener() {

    }

    /**
     * Both listeners are registered during construction, so creating the object is enough to
     * attach them.
     */
    public JxBrowserViewEventListener(BrowserView browserView) {
        this.browserView = browserView;
        listenMouseEvents();
        listenKeyboardEvents();
    }

    /**
     * Mouse events can be treated here
     */
    private void listenMouseEvents() {
        browserView.addMouseListener(mouseListener = new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent arg0) {

            }

        });
    }

    /**
     * Hook for any custom key listener.
     */
    private void listenKeyboardEvents() {
        browserView.addKeyListener(keyboardListener = new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent arg0) {

            }

        });
    }

    /**
     * Clean up and free all listeners from this class
     */
    public void destroyListeners() {
        // A second call returns at once; without this check it would dereference the browserView
        // that the first call set to null.
        if (destroyed) {
            return;
        }

        // Free mouse
        browserView.removeMouseListener(mouseListener);

        // Free keyboard
        browserView.removeKeyListener(keyboardListener);

        browserView = null;
        mouseListener = null;
        keyboardListener = null;
        System.gc();

        destroyed = true;
    }

}
