/*
 * Immutable holder that pairs a throwable with two arbitrary objects; the EventBus passed to the
 * constructor is accepted but never stored.
 */
package app.event;

import org.greenrobot.eventbus.EventBus;

public final class ThrowableEvent {
    public final Object first;
    public final Object second;
    public final Throwable throwable;

    public ThrowableEvent(EventBus eventBus, Throwable throwable, Object first, Object second) {
        this.throwable = throwable;
        this.first = first;
        this.second = second;
    }
}
