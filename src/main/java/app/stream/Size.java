/*
 * Width and height pair that prints as WIDTHxHEIGHT and also converts itself to a LaunchDarkly
 * LDValue object.
 */
package app.stream;

import app.config.ConfigDescriber;
import app.config.Configurer;

import com.launchdarkly.sdk.LDValue;
import com.launchdarkly.sdk.ObjectBuilder;

public final class Size implements Configurer, ConfigDescriber {
    /** 0 when built from a width and height, 1 when built by the no-argument constructor. */
    public final int kind;
    public int width;
    public int height;
    public Size() {
        kind = 1;
    }
    public Size(int width, int height) {
        kind = 0;
        this.width = width;
        this.height = height;
    }
    public Size(int width, int height, int angle) {
        kind = 0;
        // An angle that is a multiple of 180, negative ones included, keeps the orientation; any
        // other angle swaps the sides, so (640, 480, 90) gives width 480 and height 640.
        if ((angle % 180) == 0) {
            this.width = width;
            this.height = height;
        } else {
            this.width = height;
            this.height = width;
        }
    }
    @Override
    public LDValue toValue() {

        ObjectBuilder value = LDValue.buildObject();
        // streamingDisabled is always true; width becomes backgroundPollingIntervalMillis and
        // height becomes pollingIntervalMillis.
        value.put("streamingDisabled", true);
        value.put("backgroundPollingIntervalMillis", width);
        value.put("pollingIntervalMillis", height);
        return value.build();
    }
    @Override
    public String toString() {
        if (kind == 0) {
            return new StringBuilder(9).append(width).append("x").append(height).toString();
        }
        // A Size built without arguments prints with Object's default format instead.
        return super.toString();
    }
}
