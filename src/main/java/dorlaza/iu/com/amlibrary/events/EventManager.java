/*
 * Keeps one process-wide list of EventSink objects, built lazily by getInstance with
 * double-checked locking after IUAppInternal.configDependent runs. Sinks are added under the
 * instance lock, and initialize calls each sink outside that lock.
 */
package dorlaza.iu.com.amlibrary.events;

import dorlaza.iu.com.amlibrary.config.IUAppInternal;

import java.util.ArrayList;

public class EventManager {

    private static volatile EventManager eventManager;
    private static Object lock = new Object();

    ArrayList<EventSink> eventSinks = new ArrayList<>();

    public static EventManager getInstance() {
        IUAppInternal.configDependent();
        if (eventManager == null) {
            synchronized (lock) {
                if (eventManager == null)
                    eventManager = new EventManager();
            }
        }
        return eventManager;
    }

    public synchronized void addSink(EventSink sink) {
        eventSinks.add(sink);
    }

    public void initialize() {
        ArrayList<EventSink> sinks;
        synchronized (this) {
            // Initialization runs on a copy, so a sink added meanwhile does not disturb the loop
            // and is not initialized in this pass.
            sinks = new ArrayList<>(eventSinks);
        }
        for (EventSink sink : sinks)
            sink.initialize();
    }
}
