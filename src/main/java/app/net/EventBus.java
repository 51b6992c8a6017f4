/*
 * Keeps a process-wide list of listeners without duplicates and delivers each posted object to
 * every listener registered when the post starts.
 */
package app.net;

import java.util.ArrayList;
import java.util.Iterator;

public class EventBus {
    public static final ArrayList<EventListener> listeners = new ArrayList<>();

    public static synchronized void addListener(EventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static synchronized void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public static synchronized void post(Object eventObject) {
        // Iterating a copy lets a listener add or remove listeners during dispatch; the class lock
        // is held throughout, so other threads wait.
        for (Iterator<EventListener> iterator = new ArrayList<>(listeners).iterator(); iterator.hasNext();) {
            EventListener listener = iterator.next();
            listener.onEvent(eventObject);
        }
    }

    public interface EventListener {
        void onEvent(Object eventObject);
    }
}
