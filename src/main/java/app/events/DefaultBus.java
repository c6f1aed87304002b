/*
 * Otto bus named default, shared through one eagerly created static instance.
 */
package app.events;

import com.squareup.otto.Bus;

public final class DefaultBus extends Bus {
    public DefaultBus(String name) {
        super(name);
    }

    public static final DefaultBus instance = new DefaultBus("default");
}
