// Stand-in for the helper library that the build relocated here: a listener for one event class.
package github.starozytnysky.RankJoinMessages.lib.event;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public abstract class SimpleListener<T extends Event> implements Listener {
    private final Class<T> eventClass;

    protected SimpleListener(final Class<T> eventClass) {
        this.eventClass = eventClass;
    }

    public final Class<T> getEventClass() {
        return eventClass;
    }

    protected abstract void execute(T event);

    /** Hands an event of this listener's class to {@link #execute(Event)}. */
    public final void handle(final Event event) {
        execute(eventClass.cast(event));
    }
}
