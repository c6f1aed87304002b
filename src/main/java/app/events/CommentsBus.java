package app.events;

import app.bus.MessageBus;

public final class CommentsBus extends MessageBus {
    public CommentsBus(String name) {
        super(name);
    }

    /**
     * Shared instance created when the class loads, under the name CommentsBus.
     */
    public static final CommentsBus instance = new CommentsBus("CommentsBus");
}
