/*
 * Jackson binding target for the health dashboard response; parseHealthStatusResponse reads a JSON
 * string into it with a new ObjectMapper and returns null on any failure after printing the stack
 * trace.
 */
package com.evrinex.a360.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

public class HealthStatusModel {

	public class UpcomingMaintenance {
		@JsonProperty("startTime")
		public String startTime;

		@JsonProperty("endTime")
		public String endTime;

	}

	@JsonProperty("name")
	private String					name;

	@JsonProperty("statusBadge")
	public String					statusBadge;

	@JsonProperty("statusNote")
	public String					statusNote;

	@JsonProperty("upcomingMaintenance")
	public UpcomingMaintenance		upcomingMaintenance;

	@JsonProperty("lastUpdateTime")
	public String					lastUpdateTime;

	@JsonProperty("sinceTime")
	private String					sinceTime;

	@JsonProperty("firstInstanceDaysBefore")
	private String					firstInstanceDaysBefore;

	@JsonProperty("nextScheduleIntervalOfMaintenanceBannerInMinutes")
	private int						nextScheduleIntervalOfMaintenanceBannerInMinutes;

	public static HealthStatusModel parseHealthStatusResponse(String response) {
		try {
			ObjectMapper objMapper = new ObjectMapper();
			HealthStatusModel healthStatus = objMapper.readValue(response, HealthStatusModel.class);
			return healthStatus;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
