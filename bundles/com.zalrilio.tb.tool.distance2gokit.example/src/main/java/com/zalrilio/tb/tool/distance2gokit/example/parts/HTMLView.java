/*
 * Shows a bundled HTML page in an Eclipse e4 part by embedding a Swing BrowserView into an SWT
 * composite through an AWT frame. It then loads ifx/index.html from the bundle and blocks until
 * the main frame finishes loading. The browser field is set when the part is created and read
 * again by the dispose hook, which releases it when the part is destroyed. The focus and selection
 * hooks do nothing.
 */
package com.zalrilio.tb.tool.distance2gokit.example.parts;

import com.zalrilio.tb.tool.distance2gokit.example.Activator;
import com.zalrilio.tb.utils.LoggerUtils;
import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.Callback;
import com.teamdev.jxbrowser.chromium.swing.BrowserView;

import java.awt.Frame;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.di.Focus;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.widgets.Composite;

public class HTMLView
{
  /**
   * Stays null until createPartControl runs, so closeView does nothing if creation never happened.
   */
  private Browser browser = null;

  @PostConstruct
  public void createPartControl(final Composite parent)
  {
    browser = new Browser();
    // Creates BrowserView that renders web contents:
    final BrowserView browserView = new BrowserView(browser);

    // Creates SWT composite and links it with an AWT Frame using SWT_AWT bridge:
    final Composite composite = new Composite(parent, SWT.EMBEDDED | SWT.NO_BACKGROUND);
    // SWT_AWT.new_Frame needs a composite created with SWT.EMBEDDED, which is why that style is
    // set above.
    final Frame frame = SWT_AWT.new_Frame(composite);

    frame.add(browserView);
    // If you have your html file in bundle:
    final URL location = FileLocator.find(Activator.getContext().getBundle(), new Path("ifx/index.html"), null);

    try
    {
      // Turns the bundle-relative URL into one the browser can open, such as a file URL; an
      // IOException from this goes to the catch below.
      final URL path = FileLocator.resolve(location);

      Browser.invokeAndWaitFinishLoadingMainFrame(browser, new Callback<Browser>()
      {
        public void invoke(final Browser browser)
        {
          // Loads the bundled page; the caller waits until the main frame has finished loading
          browser.loadURL(path.toString());
        }
      });
    }
    catch (IOException e)
    {
      // A failed lookup is only logged, and the part stays open with an empty browser.
      LoggerUtils.getInstance().log(Level.WARNING, e.getMessage(), e);
    }

  }

  @Focus
  public void setFocus()
  {
    // TODO Set the focus to browser's underlying control
  }

  @Inject
  @Optional
  public void setSelection(@Named(IServiceConstants.ACTIVE_SELECTION) final ISelection s)
  {
  }

  @Inject
  @Optional
  public void setSelection(@Named(IServiceConstants.ACTIVE_SELECTION) final Object o)
  {
  }

  @Inject
  @Optional
  public void setSelection(@Named(IServiceConstants.ACTIVE_SELECTION) final Object[] selectedObjects)
  {
  }

  @PreDestroy
  private void closeView()
  {
    // The isDisposed check means a browser that was already released is not disposed a second
    // time.
    if (browser != null && !browser.isDisposed())
    {
      browser.dispose();
    }
  }
}
