/*
 * Turns a health dashboard JSON string into typed fields: parseHealthStatus lets HealthStatusModel
 * do the JSON binding, then convertHealthModel maps the badge text to the Status enum and the time
 * strings to Dates.
 */
package com.evrinex.a360.model;

import java.util.Date;

import util.AppUtils;

public class HealthStatus {
	private void convertHealthModel(HealthStatusModel healthModel) {
		// When parsing failed the model is null and every field keeps its previous value; the
		// maintenance times also stay untouched when upcomingMaintenance is absent.
		if (healthModel != null) {
			statusBadge = getStatusFromString(healthModel.statusBadge);
			statusNote = healthModel.statusNote;
			lastUpdateTime = AppUtils.parseUtcDate(healthModel.lastUpdateTime);
			if (healthModel.upcomingMaintenance != null) {
				startTime = AppUtils.parseUtcDate(healthModel.upcomingMaintenance.startTime);
				endTime = AppUtils.parseUtcDate(healthModel.upcomingMaintenance.endTime);
			}
		}
	}

	/**
	 * Matching ignores case, so "operational" maps to eUp; any other text, or null, gives a null
	 * badge.
	 */
	private Status getStatusFromString(String status) {
		if (status != null) {
			if (status.equalsIgnoreCase("Operational")) {
				return Status.eUp;
			}
			if (status.equalsIgnoreCase("Degraded")) {
				return Status.eDegraded;
			}
			if (status.equalsIgnoreCase("Down")) {
				return Status.eDown;
			}
		}
		return null;
	}

	public Status	statusBadge;
	public String	statusNote;
	public Date		startTime;
	public Date		endTime;
	public Date		lastUpdateTime;

	public static enum Status {
		eUp,
		eDown,
		eDegraded
	}

	public void parseHealthStatus(String jsonStr) {
		HealthStatusModel healthModel = HealthStatusModel.parseHealthStatusResponse(jsonStr);
		convertHealthModel(healthModel);
	}
}
