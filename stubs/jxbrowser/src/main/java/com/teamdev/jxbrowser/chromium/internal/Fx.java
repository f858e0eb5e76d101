// Stand-in for the JxBrowser (Chromium) library: hands on to JavaFX WebView. This class runs JavaFX on the SWT UI thread.
package com.teamdev.jxbrowser.chromium.internal;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;

import org.eclipse.swt.widgets.Display;

/**
 * JavaFX shares the SWT UI thread (as FXCanvas does): started lazily on that thread, so WebEngine work and the
 * page's calls into Java run there. Other threads hand work over and wait; the SWT thread never blocks, it pumps.
 */
public final class Fx {

    private static volatile boolean started;
    private static final Runnable WAKE = () -> {
    };

    private Fx() {
    }

    public static void start() {
        if (started) {
            return;
        }
        Display display = Display.getCurrent();
        if (display == null) {
            Display.getDefault().syncExec(Fx::start);
            return;
        }
        try {
            System.setProperty("javafx.embed.isEventThread", "true");
            Field f = Display.class.getDeclaredField("eventProc");
            f.setAccessible(true);
            long eventProc = f.getLong(display);
            @SuppressWarnings("unchecked")
            Map<Object, Object> details = com.sun.glass.ui.Application.getDeviceDetails();
            if (details == null) {
                details = new HashMap<>();
                com.sun.glass.ui.Application.setDeviceDetails(details);
            }
            details.put("javafx.embed.eventProc", eventProc);
            Platform.startup(() -> {
            });
        } catch (IllegalStateException alreadyRunning) {
            // the toolkit was started before
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot share the SWT thread with JavaFX", e);
        }
        Platform.setImplicitExit(false);
        started = true;
    }

    /** Runs now on the UI thread, else later there. */
    public static void async(Runnable r) {
        start();
        if (Platform.isFxApplicationThread()) {
            r.run();
        } else {
            Platform.runLater(r);
        }
    }

    /** Runs on the UI thread and returns its result; from another thread it waits. */
    public static <T> T call(Callable<T> c) {
        start();
        try {
            if (Platform.isFxApplicationThread()) {
                return c.call();
            }
            FutureTask<T> task = new FutureTask<>(c);
            Platform.runLater(task);
            return task.get();
        } catch (ExecutionException e) {
            throw rethrow(e.getCause());
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw rethrow(e);
        }
    }

    public static void run(Runnable r) {
        call(() -> {
            r.run();
            return null;
        });
    }

    /** Waits until the condition holds or the time is up; on the SWT thread it keeps pumping events meanwhile. */
    public static boolean waitFor(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        Display display = Display.getCurrent();
        while (!done.getAsBoolean()) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            if (display != null) {
                if (!display.readAndDispatch()) {
                    display.timerExec((int) Math.min(left, 200), WAKE);
                    display.sleep();
                }
            } else {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
        }
        return true;
    }

    private static RuntimeException rethrow(Throwable t) {
        if (t instanceof RuntimeException) {
            return (RuntimeException) t;
        }
        if (t instanceof Error) {
            throw (Error) t;
        }
        return new IllegalStateException(t);
    }
}
