// Test of the stand-in for the JxBrowser library (JavaFX WebView): the page-to-Java bridge through a real page.
package com.teamdev.jxbrowser.chromium;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.teamdev.jxbrowser.chromium.dom.By;
import com.teamdev.jxbrowser.chromium.swing.BrowserView;

import java.awt.Frame;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BrowserBridgeTest {

    @Test
    void pageButtonCallsJavaCallbackAndJavaChangesThePage(@TempDir Path dir) throws Exception {
        Path page = Files.writeString(dir.resolve("index.html"), "<html><head><title>t</title></head><body>"
                + "<button id='b' onclick=\"document.title = report('clicked', true, 2)\">Go</button><div id='out'>-</div></body></html>");
        Shell shell = new Shell(Display.getDefault());
        shell.setLayout(new FillLayout());
        Frame frame = SWT_AWT.new_Frame(new Composite(shell, SWT.EMBEDDED | SWT.NO_BACKGROUND));
        Browser browser = new Browser();
        frame.add(new BrowserView(browser));
        List<Object> received = new ArrayList<>();
        browser.addScriptContextListener(e -> e.getBrowser().executeJavaScriptAndReturnValue("window").asObject()
                .setProperty("report", (JSFunctionCallback) args -> {
                    received.addAll(Arrays.asList(args));
                    browser.executeJavaScript("document.getElementById('out').textContent = 'changed by Java'");
                    return "from Java";
                }));
        shell.open();
        Browser.invokeAndWaitFinishLoadingMainFrame(browser, b -> b.loadURL(page.toUri().toString()));

        browser.getDocument().findElement(By.id("b")).click();

        assertEquals(Arrays.asList("clicked", true, 2.0), received);
        assertEquals("changed by Java", browser.getDocument().findElement(By.id("out")).getTextContent());
        assertEquals("from Java", browser.getTitle());
        browser.dispose();
        shell.dispose();
    }
}
