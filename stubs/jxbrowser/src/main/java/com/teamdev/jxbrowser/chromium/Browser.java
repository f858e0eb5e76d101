// Stand-in for the JxBrowser (Chromium) library: hands on to JavaFX WebView.
package com.teamdev.jxbrowser.chromium;

import com.teamdev.jxbrowser.chromium.dom.DOMDocument;
import com.teamdev.jxbrowser.chromium.events.DisposeEvent;
import com.teamdev.jxbrowser.chromium.events.DisposeListener;
import com.teamdev.jxbrowser.chromium.events.FailLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.FinishLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.FrameLoadEvent;
import com.teamdev.jxbrowser.chromium.events.LoadEvent;
import com.teamdev.jxbrowser.chromium.events.LoadListener;
import com.teamdev.jxbrowser.chromium.events.ProvisionalLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.ScriptContextEvent;
import com.teamdev.jxbrowser.chromium.events.ScriptContextListener;
import com.teamdev.jxbrowser.chromium.events.StartLoadingEvent;
import com.teamdev.jxbrowser.chromium.internal.Fx;
import com.teamdev.jxbrowser.chromium.internal.JsCallback;
import com.teamdev.jxbrowser.chromium.internal.PageHooks;
import com.teamdev.jxbrowser.chromium.swing.DefaultPopupHandler;

import java.awt.Rectangle;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.concurrent.Worker;
import javafx.print.PrinterJob;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebHistory;
import javafx.scene.web.WebView;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * A page in a JavaFX WebView. WebView work runs on the SWT UI thread (shared with JavaFX); calls from other threads
 * are handed over. Child frames are addressed by ids 4, 5, ... given per page in the order the frames are first seen.
 */
public class Browser {

    private static final Logger LOG = Logger.getLogger(Browser.class.getName());

    /** Makes a page function that hands its arguments (undefined as null) to a Java JsCallback. */
    private static final String FUNCTION = "(function(b){return function(){return b.invoke("
            + "Array.prototype.map.call(arguments,function(a){return a===undefined?null:a;}));};})";

    /** Reports clicked links (after the page's own handlers) and loaded child frames of window w to the hooks h. */
    private static final String HOOKS = "(function(h,w){if(w.__jxbHooks)return;"
            + "Object.defineProperty(w,'__jxbHooks',{value:true});"
            + "w.addEventListener('click',function(e){"
            + "if(e.defaultPrevented||e.button!==0||e.ctrlKey||e.shiftKey||e.metaKey||e.altKey)return;"
            + "var a=e.target;while(a&&!(a.tagName==='A'&&a.href))a=a.parentElement;"
            + "if(!a||/^javascript:/i.test(a.href)||(a.href.indexOf('#')>=0"
            + "&&a.href.split('#')[0]===w.location.href.split('#')[0]))return;"
            + "if(h.link(a.href))e.preventDefault();},false);"
            + "w.document.addEventListener('load',function(e){var t=e.target;"
            + "if(t&&(t.tagName==='IFRAME'||t.tagName==='FRAME')&&t.contentWindow)h.frame(t.contentWindow);},true);})";

    /** Gives ids to the page's child frames not yet numbered, returns the window of frame id (or null). */
    private static final String FRAME = "(function(id){var w=window,r=null;"
            + "if(w.__jxbNext===undefined)Object.defineProperty(w,'__jxbNext',{value:4,writable:true});"
            + "(function walk(d){var f=d.querySelectorAll('iframe,frame');for(var i=0;i<f.length;i++){"
            + "if(f[i].__jxbId===undefined)Object.defineProperty(f[i],'__jxbId',{value:w.__jxbNext++});"
            + "if(f[i].__jxbId===id)r=f[i].contentWindow;"
            + "try{if(f[i].contentDocument)walk(f[i].contentDocument);}catch(x){}}})(document);return r;})";

    private final WebView view;
    private final WebEngine engine;
    private final List<LoadListener> loadListeners = new CopyOnWriteArrayList<>();
    private final List<ScriptContextListener> contextListeners = new CopyOnWriteArrayList<>();
    private final List<DisposeListener<Browser>> disposeListeners = new CopyOnWriteArrayList<>();
    /** The page holds Java objects weakly: keep them (one per callback) while the browser lives. */
    private final Map<Object, Object> bridges = new IdentityHashMap<>();
    private final PageHooks hooks = new PageHooks(new PageHooks.Target() {
        @Override
        public boolean link(String url) {
            return !allowed(url, LoadParams.LoadType.LinkClicked);
        }

        @Override
        public void frame(netscape.javascript.JSObject window) {
            frameLoaded(window);
        }
    });
    private volatile LoadHandler loadHandler = new DefaultLoadHandler();
    private volatile PopupHandler popupHandler = new DefaultPopupHandler();
    private volatile DownloadHandler downloadHandler;
    private volatile boolean disposed;
    /** Loads asked for (loadURL/loadHTML) and the last of them that has ended: invokeAndWaitFinishLoadingMainFrame waits on these. */
    private final AtomicInteger requested = new AtomicInteger();
    private volatile int loading;
    private volatile int finished;
    /** A URL onLoad has already allowed, so the navigation it starts is not asked about again. */
    private String allowedURL;

    public Browser() {
        this((BrowserContext) null);
    }

    public Browser(BrowserType type) {
        // The browser type is ignored, so every Browser is the same JavaFX WebView, unlike
        // JxBrowser, which uses the type to choose between heavyweight and lightweight rendering.
        this((BrowserContext) null);
    }

    public Browser(BrowserContext context) {
        view = Fx.call(WebView::new);
        engine = view.getEngine();
        Fx.run(() -> setUp(context));
    }

    private void setUp(BrowserContext context) {
        if (context != null) {
            context.dataDir.mkdirs();
            engine.setUserDataDirectory(context.dataDir);
        }
        if (BrowserPreferences.userAgent != null) {
            engine.setUserAgent(BrowserPreferences.userAgent);
        }
        engine.getLoadWorker().stateProperty().addListener((o, old, state) -> stateChanged(state));
        onWindowCleared();
        engine.documentProperty().addListener((o, old, document) -> {
            if (document != null) {
                fire(l -> l.onDocumentLoadedInMainFrame(new LoadEvent(this)));
                fire(l -> l.onDocumentLoadedInFrame(new FrameLoadEvent(this)));
            }
        });
        engine.locationProperty().addListener((o, old, url) -> {
            if (url != null && !url.isEmpty() && !allowed(url, LoadParams.LoadType.Other)) {
                engine.getLoadWorker().cancel();
            }
        });
        engine.setCreatePopupHandler(features -> popup());
        engine.setOnAlert(e -> {
            Shell shell = Display.getCurrent().getActiveShell();
            MessageBox box = new MessageBox(shell != null ? shell : new Shell(), SWT.ICON_INFORMATION | SWT.OK);
            box.setMessage(e.getData());
            box.open();
        });
    }

    /**
     * WebView tells its page client (not the application) when a frame gets a new window object, before the page's
     * scripts run: wrap that client so the script context listeners are told then.
     */
    private void onWindowCleared() {
        try {
            Field pageField = WebEngine.class.getDeclaredField("page");
            pageField.setAccessible(true);
            Object page = pageField.get(engine);
            Field clientField = page.getClass().getDeclaredField("pageClient");
            clientField.setAccessible(true);
            Object client = clientField.get(page);
            clientField.set(page, Proxy.newProxyInstance(getClass().getClassLoader(), client.getClass().getInterfaces(),
                    (proxy, method, args) -> {
                        if (method.getName().equals("didClearWindowObject")) {
                            contextCreated();
                        }
                        try {
                            return method.invoke(client, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("This WebView cannot report new script contexts", e);
        }
    }

    /** WebView is the UI of this Browser; a BrowserView shows it. */
    public WebView getView() {
        return view;
    }

    private void stateChanged(Worker.State state) {
        switch (state) {
            case RUNNING:
                fire(l -> l.onStartLoadingFrame(new StartLoadingEvent(this)));
                fire(l -> l.onProvisionalLoadingFrame(new ProvisionalLoadingEvent(this)));
                break;
            case SUCCEEDED:
                finished = loading;
                fire(l -> l.onFinishLoadingFrame(new FinishLoadingEvent(this)));
                break;
            case FAILED:
            case CANCELLED:
                finished = loading;
                fire(l -> l.onFailLoadingFrame(new FailLoadingEvent(this)));
                break;
            default:
        }
    }

    /** A frame of the page has a new window: hook the page, then let the listeners add to it. */
    private void contextCreated() {
        hook(window());
        for (ScriptContextListener l : contextListeners) {
            try {
                l.onScriptContextCreated(new ScriptContextEvent(this));
            } catch (RuntimeException e) {
                LOG.log(Level.WARNING, "Script context listener failed", e);
            }
        }
    }

    private void frameLoaded(netscape.javascript.JSObject window) {
        hook(window);
        frame(-1);
        fire(l -> l.onDocumentLoadedInFrame(new FrameLoadEvent(this)));
        fire(l -> l.onFinishLoadingFrame(new FinishLoadingEvent(this)));
    }

    private void hook(netscape.javascript.JSObject window) {
        try {
            function(HOOKS).call("call", null, hooks, window);
        } catch (RuntimeException e) {
            LOG.log(Level.FINE, "Page not hooked", e);
        }
    }

    /** Asks the load handler; false: the navigation must not happen. */
    private boolean allowed(String url, LoadParams.LoadType type) {
        if (url.replace("file:///", "file:/").equals(allowedURL)) {
            allowedURL = null;
            return true;
        }
        boolean cancel;
        try {
            cancel = loadHandler.onLoad(new LoadParams(url, type));
        } catch (RuntimeException e) {
            LOG.log(Level.WARNING, "Load handler failed for " + url, e);
            cancel = true;
        }
        allowedURL = cancel ? null : url.replace("file:///", "file:/");
        return !cancel;
    }

    private void fire(Consumer<LoadListener> event) {
        for (LoadListener l : loadListeners) {
            try {
                event.accept(l);
            } catch (RuntimeException e) {
                LOG.log(Level.WARNING, "Load listener failed", e);
            }
        }
    }

    private netscape.javascript.JSObject function(String source) {
        return (netscape.javascript.JSObject) engine.executeScript(source);
    }

    private netscape.javascript.JSObject window() {
        return (netscape.javascript.JSObject) engine.executeScript("window");
    }

    /** The window of child frame id; IllegalArgumentException if the page has no such frame. */
    private netscape.javascript.JSObject frame(long id) {
        Object window = function(FRAME).call("call", null, (int) id);
        if (!(window instanceof netscape.javascript.JSObject)) {
            if (id < 0) {
                return null;
            }
            throw new IllegalArgumentException("No frame with id " + id);
        }
        return (netscape.javascript.JSObject) window;
    }

    /** A page function calling back (used by JSObject.setProperty). */
    netscape.javascript.JSObject function(JSFunctionCallback callback) {
        Object bridge = bridges.computeIfAbsent(callback, c -> new JsCallback(callback));
        return (netscape.javascript.JSObject) function(FUNCTION).call("call", null, bridge);
    }

    private Object eval(netscape.javascript.JSObject window, String script) {
        try {
            return window == null ? engine.executeScript(script) : window.call("eval", script);
        } catch (RuntimeException e) {
            LOG.log(Level.WARNING, "Script failed: " + e.getMessage());
            return null;
        }
    }

    public void loadURL(String url) {
        if (url == null) {
            return;
        }
        int ticket = requested.incrementAndGet();
        Fx.async(() -> {
            String target = url.startsWith("/") ? new File(url).toURI().toString() : url;
            if (!allowed(target, LoadParams.LoadType.Other)) {
                finished = ticket;
            } else if (downloadHandler != null && target.startsWith("http")) {
                new Thread(() -> downloadOrLoad(target, ticket), "Download " + target).start();
            } else {
                engine.load(target);
                loading = ticket;
            }
        });
    }

    public void loadURL(LoadURLParams params) {
        loadURL(params.url);
    }

    /** The base URL goes into the page as its base element, so relative links resolve against it. */
    public void loadHTML(LoadHTMLParams params) {
        int ticket = requested.incrementAndGet();
        String html = params.baseURL == null ? params.html
                : params.html.replaceFirst("(?i)(<head[^>]*>|^)", "$1<base href=\"" + params.baseURL.replace("\"", "&quot;") + "\">");
        Fx.async(() -> {
            engine.loadContent(html);
            loading = ticket;
        });
    }

    /** A response of a kind a page does not show (or sent as attachment) is a download; anything else loads. */
    private void downloadOrLoad(String url, int ticket) {
        try {
            URLConnection connection = new URL(url).openConnection();
            String type = String.valueOf(connection.getContentType());
            String disposition = String.valueOf(connection.getHeaderField("Content-Disposition"));
            if (!disposition.startsWith("attachment") && (type.startsWith("text/") || type.startsWith("image/")
                    || type.contains("html") || type.contains("xml"))) {
                connection.getInputStream().close();
                Fx.async(() -> {
                    allowedURL = url.replace("file:///", "file:/");
                    engine.load(url);
                    loading = ticket;
                });
                return;
            }
            DownloadItem item = new DownloadItem(connection.getContentLengthLong());
            if (Fx.call(() -> downloadHandler.allowDownload(item))) {
                item.save(connection);
            } else {
                connection.getInputStream().close();
            }
        } catch (Exception e) {
            LOG.log(Level.WARNING, "Cannot load " + url + ": " + e);
            Fx.async(() -> fire(l -> l.onFailLoadingFrame(new FailLoadingEvent(this))));
        }
        finished = ticket;
    }

    public void reload() {
        Fx.async(engine::reload);
    }

    public String getURL() {
        return Fx.call(engine::getLocation);
    }

    public String getTitle() {
        return Fx.call(() -> String.valueOf(engine.executeScript("document.title")));
    }

    public String getHTML() {
        return Fx.call(() -> (String) engine.executeScript("document.documentElement.outerHTML"));
    }

    /** Runs the script without waiting for it. */
    public void executeJavaScript(String script) {
        Fx.async(() -> eval(null, script));
    }

    public void executeJavaScript(long frameId, String script) {
        Fx.async(() -> eval(frame(frameId), script));
    }

    public JSValue executeJavaScriptAndReturnValue(String script) {
        return Fx.call(() -> JSValue.of(this, eval(null, script)));
    }

    public JSValue executeJavaScriptAndReturnValue(long frameId, String script) {
        return Fx.call(() -> JSValue.of(this, eval(frame(frameId), script)));
    }

    public DOMDocument getDocument() {
        return Fx.call(() -> engine.getDocument() == null ? null : new DOMDocument(engine.getDocument()));
    }

    public DOMDocument getDocument(long frameId) {
        return Fx.call(() -> new DOMDocument((org.w3c.dom.Document) frame(frameId).getMember("document")));
    }

    public void addLoadListener(LoadListener listener) {
        loadListeners.add(listener);
    }

    public void removeLoadListener(LoadListener listener) {
        loadListeners.remove(listener);
    }

    public void addScriptContextListener(ScriptContextListener listener) {
        contextListeners.add(listener);
    }

    public void addDisposeListener(DisposeListener<Browser> listener) {
        disposeListeners.add(listener);
    }

    public void setLoadHandler(LoadHandler handler) {
        loadHandler = handler;
    }

    public void setPopupHandler(PopupHandler handler) {
        popupHandler = handler;
    }

    public void setDownloadHandler(DownloadHandler handler) {
        downloadHandler = handler;
    }

    /** A page opens a window: a new Browser, placed by the popup handler's container. */
    private WebEngine popup() {
        Rectangle bounds = new Rectangle(0, 0, 800, 600);
        PopupContainer container = popupHandler.handlePopup(new PopupParams(bounds));
        if (container == null) {
            return null;
        }
        Browser popup = new Browser();
        popup.engine.setOnVisibilityChanged(e -> {
            if (!e.getData()) {
                popup.dispose();
            }
        });
        container.insertBrowser(popup, bounds);
        return popup.engine;
    }

    public int getNavigationEntryCount() {
        return Fx.call(() -> engine.getHistory().getEntries().size());
    }

    /** WebView drops history from the oldest end only, so index 0 is the one entry that can go. */
    public void removeNavigationEntryAtIndex(int index) {
        if (index != 0) {
            // Any index other than 0 throws here, unlike JxBrowser, which can remove a navigation
            // entry at any index. Index 0 is removed by shrinking the history's maximum size by
            // one and then restoring it.
            throw new UnsupportedOperationException("Only the oldest navigation entry can be removed");
        }
        Fx.run(() -> {
            WebHistory history = engine.getHistory();
            int max = history.getMaxSize();
            history.setMaxSize(history.getEntries().size() - 1);
            history.setMaxSize(max);
        });
    }

    public WebStorage getLocalWebStorage() {
        return new WebStorage(this);
    }

    public CacheStorage getCacheStorage() {
        return new CacheStorage();
    }

    /** WebView has no remote debugging. */
    public String getRemoteDebuggingURL() {
        // This always gives null, even with a remote debugging port set, unlike JxBrowser, which
        // gives the DevTools URL once remote debugging is turned on.
        return null;
    }

    /** Prints the frame's document (through the print dialog). */
    public void print(long frameId) {
        Fx.async(() -> {
            String html = (String) eval(frame(frameId), "document.documentElement.outerHTML");
            String base = (String) eval(frame(frameId), "document.baseURI");
            WebEngine printed = new WebEngine();
            bridges.put(printed, printed);
            printed.getLoadWorker().stateProperty().addListener((o, old, state) -> {
                if (state == Worker.State.SUCCEEDED) {
                    PrinterJob job = PrinterJob.createPrinterJob();
                    if (job != null && job.showPrintDialog(null)) {
                        printed.print(job);
                        job.endJob();
                    }
                    bridges.remove(printed);
                }
            });
            printed.loadContent(html.replaceFirst("(?i)(<head[^>]*>|^)", "$1<base href=\"" + base + "\">"));
        });
    }

    /** Sets the size of the page's view (used where no window lays it out). */
    public void setSize(int width, int height) {
        Fx.run(() -> {
            view.setMinSize(width, height);
            view.setPrefSize(width, height);
            view.setMaxSize(width, height);
            view.resize(width, height);
        });
    }

    public boolean isDisposed() {
        return disposed;
    }

    public void dispose() {
        if (disposed) {
            return;
        }
        disposed = true;
        loadListeners.clear();
        contextListeners.clear();
        Fx.async(() -> {
            bridges.clear();
            allowedURL = "about:blank";
            engine.load(allowedURL);
        });
        for (DisposeListener<Browser> l : disposeListeners) {
            l.onDisposed(new DisposeEvent<>(this));
        }
    }

    /** With checkBeforeUnload the page's beforeunload handlers may keep it: then false and nothing is disposed. */
    public boolean dispose(boolean checkBeforeUnload) {
        if (checkBeforeUnload && !disposed && Boolean.FALSE.equals(Fx.call(() -> eval(null,
                "window.dispatchEvent(new Event('beforeunload',{cancelable:true}))")))) {
            return false;
        }
        dispose();
        return true;
    }

    /**
     * Runs the callback (which starts a load) and returns when the main frame has finished loading, at most 45 s.
     * On the SWT thread it keeps pumping events meanwhile.
     */
    public static void invokeAndWaitFinishLoadingMainFrame(Browser browser, Callback<Browser> callback) {
        int before = browser.requested.get();
        callback.invoke(browser);
        int target = browser.requested.get();
        if (target > before) {
            Fx.waitFor(() -> browser.finished >= target || browser.disposed, 45000);
        }
    }
}
