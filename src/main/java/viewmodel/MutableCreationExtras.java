/*
 * Starts from the entries of another AnalyticsSuperProperties, or from
 * EmptyCreationExtras.INSTANCE when built with the int constructor, whose argument is unused.
 */
package viewmodel;

public final class MutableCreationExtras extends AnalyticsSuperProperties {
    public MutableCreationExtras(int ignored) {
        this(EmptyCreationExtras.INSTANCE);
    }

    public MutableCreationExtras(AnalyticsSuperProperties analyticsSuperProperties) {
        super();
        this.map.putAll(analyticsSuperProperties.map);
    }
}
