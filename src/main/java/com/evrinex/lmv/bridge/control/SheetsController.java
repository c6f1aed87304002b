/*
 * Collects sheets and listens to a ProgressController, passing the list to SheetListener observers
 * whenever progress reaches RENDERING_COMPLETED. The constructor registers the listener, and
 * destroy unregisters it.
 */
package com.evrinex.lmv.bridge.control;

import com.evrinex.lmv.bridge.model.Sheet;

import java.util.ArrayList;

public class SheetsController extends Observer<SheetsController.SheetListener> implements ProgressController.ProgressListener {

	private ArrayList<Sheet> mViewerSheets = new ArrayList<>();
	private final ProgressController mProgress;

	public interface SheetListener {
		void onSheetsReady(ArrayList<Sheet> sheets);
	}

	public void destroy(){
		mProgress.unregister(this);
	}

	public SheetsController(ProgressController progress) {
		mProgress = progress;
		mProgress.register(this);
	}

	public void addSheet(String id, String name){
		// The Sheet constructor takes the name before the id.
		mViewerSheets.add(new Sheet(name, id));
	}

	@Override
	public void onProgressChanged(ProgressController.ProgressState state, int percent) {
		if(state == ProgressController.ProgressState.RENDERING_COMPLETED)
			for (SheetListener l : getObservers()) {
				// Listeners get the live list rather than a copy, and it is never cleared, so
				// every later completion resends all sheets added so far.
				l.onSheetsReady(mViewerSheets);
			}
	}
}
