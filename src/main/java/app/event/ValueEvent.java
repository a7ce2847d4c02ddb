/*
 * Immutable wrapper around one arbitrary value; the constructor ignores its EventBus argument.
 */
package app.event;

import org.greenrobot.eventbus.EventBus;

public final class ValueEvent {
    public final Object value;

    public ValueEvent(EventBus eventBus, Object value) {
        this.value = value;
    }
}
