/*
 * Carries no data; posting an instance signals EventBus subscribers by its type alone.
 */
package com.brasaro.zmupdate.update.event;

public final class ExitEvent {
    public ExitEvent() {
    }
}
