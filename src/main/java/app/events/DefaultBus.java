package app.events;

import app.bus.MessageBus;

public final class DefaultBus extends MessageBus {
    public DefaultBus(String name) {
        super(name);
    }

    /**
     * Process-wide instance built at class load under the name default.
     */
    public static final DefaultBus instance = new DefaultBus("default");
}
