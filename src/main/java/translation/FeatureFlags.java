package translation;

import java.io.Serializable;

/** Translation settings read from the config preferences; handed to the download service as an extra. */
public class FeatureFlags implements Serializable {
    public TranslationSettings translationSettings;
}
