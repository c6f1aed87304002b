/*
 * Boxed version numbers; MainDb stamps file and sheet rows with V1's and V2's values.
 */
package com.evrinex.sdk.controller.content_provider.db;

public enum SchemaVersion {
  V1(1),
  V2(2),
  Wip2(3);
  
  public final Integer value;
  
  SchemaVersion(int value) { this.value = value; }
}
