/*
 * Named Otto bus for comment traffic, exposed as one eagerly created shared instance.
 */
package app.events;

import com.squareup.otto.Bus;

public final class CommentsBus extends Bus {
    public CommentsBus(String name) {
        super(name);
    }

    public static final CommentsBus instance = new CommentsBus("CommentsBus");
}
