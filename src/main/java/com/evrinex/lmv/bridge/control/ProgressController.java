/*
 * Tracks the viewer's load stage and percentage and sends every change to registered
 * ProgressListener observers. Each notification stores the state and percent first, so the getters
 * match what listeners just received.
 */
package com.evrinex.lmv.bridge.control;

public class ProgressController extends Observer<ProgressController.ProgressListener> {

	private ProgressState mCurrentState = ProgressState.NOT_STARTED;;
	private int mCurrentProgressLevel;

	/**
	 * Constants in ordinal order, used to turn a numeric stage index into a state.
	 */
	private ProgressState[] loadingStates = ProgressState.values();

	public enum ProgressState {
		NOT_STARTED(0),
		LOADING(1),
		RENDERING(2),
		OBJECTS_LOADED(3),
		GEOMETRY_LOADED(4),
		RENDERING_COMPLETED(5);

		private int state;
		ProgressState(int i) {
			state = i;
		}
	}

	public interface ProgressListener {
		void onProgressChanged(ProgressState state, int percent);
	}

	public ProgressState getCurrentState() {
		return mCurrentState;
	}

	public int getCurrentProgressLevel() {
		return mCurrentProgressLevel;
	}

	private void notifyProgressChange(ProgressState state, int percent) {
		mCurrentState = state;
		mCurrentProgressLevel = percent;
		for (ProgressListener l : getObservers()) {
			l.onProgressChanged(mCurrentState, mCurrentProgressLevel);
		}
	}

	public void setLoadingProgressLevel(int stateId, int percent) {
		// stateId is an ordinal from 0 to 5; any other value throws
		// ArrayIndexOutOfBoundsException. For example, (2, 100) is RENDERING at 100 and is
		// reported as RENDERING_COMPLETED, 100, while (2, 40) stays RENDERING, 40.
		ProgressState state = loadingStates[stateId];
		if(state == ProgressState.RENDERING && percent == 100) {
			notifyProgressChange(ProgressState.RENDERING_COMPLETED, 100);
		}
		else {
			notifyProgressChange(state, percent);
		}
	}

	public void objectTreeCreated() {
		notifyProgressChange(ProgressState.OBJECTS_LOADED, 100);
	}

	/**
	 * Reports RENDERING_COMPLETED at 100, the state SheetsController waits for.
	 */
	public void geometryLoaded() {
		notifyProgressChange(ProgressState.RENDERING_COMPLETED, 100);
	}

}
