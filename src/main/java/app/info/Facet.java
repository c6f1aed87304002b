package app.info;

import java.util.Map;

/**
 * One section of an analytics report: its type and its non-null values by key.
 */
public abstract class Facet {

    public abstract String sectionType();

    public abstract Map toMap();
}
