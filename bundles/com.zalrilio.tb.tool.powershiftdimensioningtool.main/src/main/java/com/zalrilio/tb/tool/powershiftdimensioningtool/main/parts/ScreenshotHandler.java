/*
 * Saves a PNG image of the whole current page when the element with id screenshot is clicked. The
 * click starts a background thread that sizes an offscreen lightweight browser to the page's full
 * size, loads a copy of the page's HTML into it and grabs the rendered image. It then asks the
 * user for a file on the Swing event thread and writes the image there. The offscreen browser is
 * disposed at the end whether or not saving succeeded.
 */
package com.zalrilio.tb.tool.powershiftdimensioningtool.main.parts;

import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.BrowserType;
import com.teamdev.jxbrowser.chromium.Callback;
import com.teamdev.jxbrowser.chromium.JSValue;
import com.teamdev.jxbrowser.chromium.LoadHTMLParams;
import com.teamdev.jxbrowser.chromium.dom.By;
import com.teamdev.jxbrowser.chromium.dom.DOMDocument;
import com.teamdev.jxbrowser.chromium.dom.DOMElement;
import com.teamdev.jxbrowser.chromium.dom.events.DOMEvent;
import com.teamdev.jxbrowser.chromium.dom.events.DOMEventListener;
import com.teamdev.jxbrowser.chromium.dom.events.DOMEventType;
import com.teamdev.jxbrowser.chromium.swing.BrowserView;
import com.teamdev.jxbrowser.chromium.swing.internal.LightWeightWidget;

import java.awt.Image;
import java.awt.image.RenderedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

public final class ScreenshotHandler
{

    private Browser browser;
    private BrowserView browserView;
    private DOMDocument document;
    private DOMElement element;
    private DOMEventListener screenshotButtonClickListener;
    private boolean destroyed;

    private ScreenshotHandler()
    {

    }

    public ScreenshotHandler(Browser browser, BrowserView browserView)
    {
        this.browser = browser;
        this.browserView = browserView;

        listenScreenshotEvents();
    }

    /**
     * Returns at once; the work runs on a new thread, and each call starts a separate thread with
     * its own offscreen browser.
     */
    public static void takeScreenshot(final Browser browser, final BrowserView browserView)
    {
        Thread screenshotThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                Browser browserLW = new Browser(BrowserType.LIGHTWEIGHT);
                try
                {
                    final BrowserView browserViewLW = new BrowserView(browserLW);
                    // Each script takes the largest of the body and root element's scroll, offset
                    // and client sizes, so content beyond the visible viewport is included.
                    JSValue documentHeight = browser.executeJavaScriptAndReturnValue(
                            "Math.max(document.body.scrollHeight, document.documentElement.scrollHeight, document.body.offsetHeight, document.documentElement.offsetHeight, document.body.clientHeight, document.documentElement.clientHeight);");
                    JSValue documentWidth = browser.executeJavaScriptAndReturnValue(
                            "Math.max(document.body.scrollWidth, document.documentElement.scrollWidth, document.body.offsetWidth, document.documentElement.offsetWidth, document.body.clientWidth, document.documentElement.clientWidth);");
                    // Adds 25 pixels to each measure: a 1200 by 3000 page gives a 1225 by 3025
                    // offscreen browser.
                    int viewWidth = (int) documentWidth.getNumberValue() + 25;
                    int viewHeight = (int) documentHeight.getNumberValue() + 25;
                    browserLW.setSize(viewWidth, viewHeight);

                    // render a copy of the current page in the lightweight browser
                    Browser.invokeAndWaitFinishLoadingMainFrame(browserLW, new Callback<Browser>()
                    {
                        // invokeAndWaitFinishLoadingMainFrame calls this and returns only after
                        // the load started here has finished in the offscreen browser.
                        public void invoke(Browser loadingBrowser)
                        {
                            String html = browser.getHTML();
                            // The original page's URL is passed as the base URL, so relative
                            // resources in the copied HTML resolve as they do in the original.
                            LoadHTMLParams params = new LoadHTMLParams(html, null, browser.getURL());
                            loadingBrowser.loadHTML(params);

                            html = null;
                        }
                    });
                    // Waits a further 500 ms after loading finishes before the widget's image is
                    // read.
                    Thread.sleep(500);

                    // Relies on the lightweight BrowserView's first child being its
                    // LightWeightWidget, whose image holds the rendered page.
                    final LightWeightWidget lightWeightWidget = (LightWeightWidget) browserViewLW.getComponent(0);
                    final Image image = lightWeightWidget.getImage();

                    // A one-element array carries the chosen path out of the anonymous Runnable,
                    // since captured locals can't be reassigned; it stays null when the dialog is
                    // cancelled.
                    final String[] filePath = new String[1];
                    // invokeAndWait shows the dialog on the Swing event thread and blocks this
                    // worker until the user answers.
                    SwingUtilities.invokeAndWait(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            final JFileChooser fileChooser = new JFileChooser();
                            fileChooser.setAcceptAllFileFilterUsed(false);
                            fileChooser.setFileFilter(new FileNameExtensionFilter("PNG Image File", "png"));
                            // Proposes a name built from the page title, so a page titled Results
                            // gives screenshot - Results.png.
                            fileChooser.setSelectedFile(new File("screenshot - " + browser.getTitle() + ".png"));
                            int saveOption = fileChooser.showSaveDialog(null);
                            if (saveOption == JFileChooser.APPROVE_OPTION)
                            {
                                File file = fileChooser.getSelectedFile();
                                // Drops the text after the last dot unless that dot is the first
                                // character: report.v2.jpg becomes report.v2, while .shot stays
                                // .shot. The filter's png extension is then appended.
                                String fileName = file.getName().lastIndexOf(".") > 0
                                        ? file.getName().substring(0, file.getName().lastIndexOf("."))
                                        : file.getName();
                                String fileExtension = ((FileNameExtensionFilter) fileChooser.getFileFilter()).getExtensions()[0];
                                filePath[0] = file.getParent() + File.separator + fileName + "." + fileExtension;
                            }
                        }
                    });
                    // Nothing is written when the dialog was cancelled.
                    if (filePath[0] != null)
                    {
                        ImageIO.write((RenderedImage) image, "PNG", new File(filePath[0]));
                    }

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    // Runs after success, failure or cancel, so the offscreen browser is released
                    // in each case.
                    browserLW.dispose();
                }
                browserLW = null;
                BrowserView browserViewLW = null;
                LightWeightWidget lightWeightWidget = null;
                Image image = null;
                JFileChooser fileChooser = null;
                System.gc();
            }
        });
        screenshotThread.start();
    }

    private void listenScreenshotEvents()
    {
        document = browser.getDocument();
        element = document.findElement(By.id("screenshot"));
        // Without a screenshot element no listener is added and element stays null, so
        // destroyListeners skips the removal.
        if (element == null)
        {
            return;
        }

        element.addEventListener(DOMEventType.OnClick, screenshotButtonClickListener = new DOMEventListener()
        {
            public void handleEvent(DOMEvent event)
            {
                // Clicks are not debounced here; each one starts a new screenshot thread.
                takeScreenshot(browser, browserView);
            }
        }, false);
    }

    public void destroyListeners()
    {
        if (destroyed)
        {
            return;
        }

        if (element != null)
        {
            element.removeEventListener(DOMEventType.OnClick, screenshotButtonClickListener, false);
        }

        browser = null;
        browserView = null;
        document = null;
        element = null;
        screenshotButtonClickListener = null;
        System.gc();

        destroyed = true;
    }

}
