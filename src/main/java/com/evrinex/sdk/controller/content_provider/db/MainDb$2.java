/*
 * An ActivityEntity subclass that keeps its MainDb and returns null as its entity type.
 */
package com.evrinex.sdk.controller.content_provider.db;

import com.evrinex.sdk.model.entities.activity.ActivityEntity;

class MainDb$2 extends ActivityEntity {
  final MainDb mainDb;
  
  public MainDb$2(MainDb mainDb) {
    this.mainDb = mainDb;
  }
  
  @Override
  public String getEntityType() { return null; }
}
