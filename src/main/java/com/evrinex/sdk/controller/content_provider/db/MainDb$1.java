/*
 * An ActivityEntity subclass that keeps the owning MainDb and reports a null entity type.
 */
package com.evrinex.sdk.controller.content_provider.db;

import com.evrinex.sdk.model.entities.activity.ActivityEntity;

class MainDb$1 extends ActivityEntity {
  final MainDb mainDb;
  
  public MainDb$1(MainDb mainDb) {
    this.mainDb = mainDb;
  }
  
  @Override
  public String getEntityType() { return null; }
}
