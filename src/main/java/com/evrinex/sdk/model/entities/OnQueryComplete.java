package com.evrinex.sdk.model.entities;

import java.util.ArrayList;

/** Told the hubs that HubEntity.getHubsList read, or that none could be read. */
public interface OnQueryComplete {
    void onQuerySuccess(ArrayList<HubEntity> items);

    void onQueryFailure();
}
