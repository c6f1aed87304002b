/*
 * Mutable data holder with three nullable public fields and no behavior.
 */
package app.model2;

public final class SyncRecord {
   public String hubId;
   public String name;
   public Long lastModifiedMs;
}
