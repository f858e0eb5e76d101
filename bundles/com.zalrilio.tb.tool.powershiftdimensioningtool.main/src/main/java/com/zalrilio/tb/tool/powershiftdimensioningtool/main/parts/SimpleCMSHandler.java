/*
 * Replaces each element marked cms-include with the contents of an HTML file named by its
 * data-cms-include attribute, read from a parts folder next to the current page. It then uses
 * jQuery in the page to remove the wrapper elements. It needs a loaded document, and the jQuery
 * step needs $ and jQuery defined in that page.
 */
package com.zalrilio.tb.tool.powershiftdimensioningtool.main.parts;

import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.dom.By;
import com.teamdev.jxbrowser.chromium.dom.DOMDocument;
import com.teamdev.jxbrowser.chromium.dom.DOMElement;
import com.teamdev.jxbrowser.chromium.swing.BrowserView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

public final class SimpleCMSHandler
{
    private SimpleCMSHandler()
    {

    }

    public static void updateContent(Browser browser, BrowserView browserView)
    {
        DOMDocument document = browser.getDocument();

        List<DOMElement> elements = document.findElements(By.className("cms-include"));
        for (DOMElement element : elements)
        {
            String filename = element.getAttribute("data-cms-include");

            // dont allow navigation to parent folders etc!
            if (filename.contains("..") || filename.contains("/") || filename.contains("\\"))
            {
                // Names containing .., / or \ are skipped, so only files directly inside the parts
                // folder can be read.
                continue;
            }

            // Attributes that don't end in .html leave their element unchanged.
            if (filename.endsWith(".html"))
            {
                String parentURL = browser.getURL();
                // Keeps everything up to the last separator and appends parts. For example,
                // file:/C:/tool/index.html becomes file:/C:/tool/parts/, whose URI path is
                // /C:/tool/parts/.
                if (parentURL.contains("\\"))
                {
                    parentURL = parentURL.substring(0, parentURL.lastIndexOf("\\") + 1) + "parts\\";
                }
                else
                {
                    parentURL = parentURL.substring(0, parentURL.lastIndexOf("/") + 1) + "parts/";
                }

                try
                {
                    // A string that isn't a valid URI, such as one containing backslashes, keeps
                    // its value.
                    parentURL = new URI(parentURL).getPath();
                }
                catch (URISyntaxException e)
                {
                }

                String content = "";
                try
                {
                    File file = new File(parentURL + filename);
                    FileInputStream fis = new FileInputStream(file);
                    // The buffer is sized from the file length, read in one call and decoded as
                    // UTF-8. On an I/O error, content stays empty and the element is cleared.
                    byte[] data = new byte[(int) file.length()];
                    fis.read(data);
                    fis.close();
                    content = new String(data, "UTF-8");
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }

                // update div element with the html content
                element.setInnerHTML(content);

                // remove "cms-include" from content divs,
                // so the update proccess is faster for already updated elements
                browser.executeJavaScript("var includes=$('[data-cms-include]');jQuery.each(includes,function(e,n){$(n.firstElementChild).unwrap()});");
            }
        }

    }
}
