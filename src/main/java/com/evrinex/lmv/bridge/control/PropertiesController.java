/*
 * Gathers property pairs pushed in one at a time, in arrival order, and hands the batch with a
 * status to PropertiesListener observers. The expected order is populateProperties, then put for
 * each pair, then populateFinished, which empties the map for the next batch.
 */
package com.evrinex.lmv.bridge.control;

import com.evrinex.lmv.bridge.model.JsCmd;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class PropertiesController extends Observer<PropertiesController.PropertiesListener> {

	public enum RetriveStatus {
		NOT_REQUESTED, WORKING, SUCCESS, FAILED, EMPTY;
	}

	private LinkedHashMap<String, String> mProperties = new LinkedHashMap<String, String>();
	/**
	 * Only the last status passed in or set here is stored; it is not handed out by any getter.
	 */
	private RetriveStatus retriveStatus = RetriveStatus.NOT_REQUESTED;

	public interface PropertiesListener {
		void onPropertiesReady(LinkedHashMap<String, String> properties, RetriveStatus status);
	}

	/**
	 * Returns the live map rather than a copy, and it is empty once populateFinished has run.
	 */
	public HashMap<String, String> getProperties() {
		return mProperties;
	}

	public void put(String key, String value) {
		// A repeated key replaces the value but keeps the key's first insertion position.
		mProperties.put(key, value);
	}

	/**
	 * Listeners receive a copy, as the map is cleared right after they return.
	 */
	public void populateFinished(RetriveStatus status) {
		retriveStatus = status;
		for (PropertiesListener l : getObservers()) {
			l.onPropertiesReady(new LinkedHashMap<>(mProperties), retriveStatus);
		}
		mProperties.clear();
	}

	public void populateProperties() {
		JsCmd.send(JsCmd.commands().infrastructure.properties.getAll);
		retriveStatus = RetriveStatus.WORKING;
	}

}
