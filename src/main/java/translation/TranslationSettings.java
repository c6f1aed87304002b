package translation;

import java.io.Serializable;

/** How often (autoRefreshDelta, ms) and how many times (autoRefreshCount) a progressive translation is polled. */
public class TranslationSettings implements Serializable {
    public int autoRefreshCount;
    public long autoRefreshDelta;
}
