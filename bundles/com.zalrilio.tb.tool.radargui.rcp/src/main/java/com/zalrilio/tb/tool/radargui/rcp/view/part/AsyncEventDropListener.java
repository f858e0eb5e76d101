package com.zalrilio.tb.tool.radargui.rcp.view.part;

import java.util.ArrayDeque;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * SWT listener that forwards events to a handler in the SWT thread via asyncExec,
 * dropping the oldest queued events when the queue is full.
 */
public class AsyncEventDropListener implements Listener 
{
    /**
     * By default at most two events wait for the SWT thread, and newer events push out the oldest.
     */
    protected static final int DEFAULT_MAX_DEPTH = 2;
    /**
     * Only a positive threshold enables logging.
     */
    protected static final int DEFAULT_LOG_THRESHOLD = 0;

    protected final String ownerClassName;

    /**
     * The maximum depth of the event queue. May be set to 0 to disable queue and directly invoke the handler within 
     * the SWT event thread
     */
    protected final int maxDepth;

    /** Log event drop messages once every logThreshold events, set to 0 to disable logging */
    protected final int logThreshold;

    /** The event queue */
    protected final ArrayDeque<Event> queue;

    /** Counts the number of logged events */
    protected int logCount;

    /** Counts the number of dropped events */
    protected int logDropCount;

    /**
     * Counts posted but not yet run handler calls; it is used only when the queue is disabled.
     */
    protected AtomicInteger asyncExecBacklog = new AtomicInteger();

    /** internal pointer to the SWT Event Handler method */
    protected final Consumer<Event> handleEventFunction;

    /** internal pointer to the SWT Event disposal method */
    protected final Consumer<Event> disposeEventFunction;

    /**
     * Public constructor.
     * The queue depth is read from the system property "plot.drop.depth" and the logging
     * threshold (in number of events) from "plot.drop.log".
     * @param owner                object whose class name is used in log messages
     * @param handleEventFunction  handler invoked in the SWT event thread
     * @param disposeEventFunction called for dropped events, may be null
     */
    public AsyncEventDropListener(Object owner, Consumer<Event> handleEventFunction, Consumer<Event> disposeEventFunction) {
        this.ownerClassName = owner.getClass().getName();       
        // Integer.getInteger falls back to the default when the property is missing or not a
        // number. A value of 0 or below disables the queue.
        this.maxDepth = Integer.getInteger("plot.drop.depth", DEFAULT_MAX_DEPTH);
        this.logThreshold = Integer.getInteger("plot.drop.log", DEFAULT_LOG_THRESHOLD);

        if (this.maxDepth > 0) {
            this.queue = new ArrayDeque<>(this.maxDepth);
        } else {
            this.queue = null;
        }
        this.logCount = 0;
        this.logDropCount = 0;

        this.handleEventFunction = handleEventFunction;
        this.disposeEventFunction = disposeEventFunction;
    }

    /**
     * Public constructor for classes that don't need disposing of dropped events
     * @param owner               object whose class name is used in log messages
     * @param handleEventFunction handler invoked in the SWT event thread
     */
    public AsyncEventDropListener(Object owner, Consumer<Event> handleEventFunction) {
        this(owner, handleEventFunction, null);
    }

    protected boolean isLoggingEnabled() {
        if (this.logThreshold > 0) {
            return true;
        } else {
            return false;
        }
    }

    protected boolean isQueueEnabled() {
        if (this.maxDepth > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Every handled and every dropped event counts once. With a threshold of 100 and 3 drops, this
     * prints "Dropped 3 out of the last 100", then both counters restart.
     */
    protected void doLog() {
        if (isLoggingEnabled()) {
            synchronized(this) {
                this.logCount++;
                if (this.logCount >= this.logThreshold) {
                    System.out.format("AsyncEventDropListener: Dropped %d out of the last %d events for class %s\n", 
                            this.logDropCount, this.logCount, this.ownerClassName);
                    this.logCount = 0;
                    this.logDropCount = 0;
                }
            }
        }
    }

    /**
     * Runs in the SWT thread. The handler is called outside the lock, so producers are not blocked
     * while it runs. An empty queue means nothing is handled.
     */
    protected void processQueueEntry() {
        boolean queueEmpty = true;
        Event e = null;

        synchronized (this) {
            queueEmpty = this.queue.isEmpty();
            e = this.queue.poll();
            this.doLog();
        }
        if (!queueEmpty) {
            this.handleEventFunction.accept(e);
        }
    }

    public void enqueueEvent(Event e) {
        boolean queueFull;
        Event oldEvent = null;

        synchronized (this) {
            // When the queue is full, the oldest event is replaced rather than the new one, so the
            // handler always sees the latest events.
            queueFull = this.queue.size() >= this.maxDepth;
            if (queueFull) {
                oldEvent = this.queue.remove();     // This drops the oldest element in the queue
                // Logging makes most sense at the removal request caller
                this.logDropCount++;
                this.doLog();
            }
            this.queue.add(e);                                             // This enables dropping of the oldest element
            if (!queueFull) {
                // We don't need to do an asyncExec if the event queue is full, it gets executed anyway
                Display.getDefault().asyncExec(this::processQueueEntry);    // Ensures that only queueDepth items will ever be in SWT thread
            }
        }
        // The dropped event is disposed outside the lock.
        if(oldEvent != null && disposeEventFunction != null) {
            disposeEventFunction.accept(oldEvent);
        }
    }

    @Override
    public void handleEvent(Event e) {
        if (isQueueEnabled()) {
            this.enqueueEvent(e);
        } else {
            // Without a queue nothing is dropped; the backlog shows how far the SWT thread lags
            // behind.
            int backlog = this.asyncExecBacklog.incrementAndGet();
            Display.getDefault().asyncExec(() -> {
                this.handleEventFunction.accept(e);
                this.asyncExecBacklog.decrementAndGet();
            });
            if (isLoggingEnabled()) {
                this.logCount++;
                if (this.logCount >= this.logThreshold) {
                    System.out.format("AsyncEventDropListener: Direct asyncExec backlog for class %s is %d after the last %d calls\n", 
                            this.ownerClassName, backlog, this.logCount);
                    this.logCount = 0;
                }
            }
        }
    }   
}
