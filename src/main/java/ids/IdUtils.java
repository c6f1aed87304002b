package ids;

import java.util.UUID;

/** Ids of analytics events. */
public final class IdUtils {
    public static String newId() {
        return UUID.randomUUID().toString();
    }
}
