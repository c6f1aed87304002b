/*
 * Runnable that saves the markups to an SVG file on the view's event queue and records the outcome
 * under its own lock for a caller blocked in NwMarkupsTool.convertMarkupsToSvg(String).
 */
package com.evrinex.nwviewer;

class MarkupsSvgFileTask implements Runnable
{
	final NwMarkupsTool tool;
	final String filename;
	/**
	 * Kept apart from result because false is a valid save result, so result alone cannot show
	 * whether the task has run.
	 */
	public boolean done;
	public boolean result;

	MarkupsSvgFileTask(NwMarkupsTool t, String f) {
		tool = t;
		filename = f;
		done = false;
		result = false;
	}

	@Override
	public void run()
	{
		final boolean res = tool.nativeSaveMarkupsToSvgFile(filename);

		// Both fields are written under the task's lock, so the caller, which reads them under the
		// same lock, sees both values together.
		synchronized(this) {
			done = true;
			result = res;
			// Wake the waiting caller.
			notifyAll();
		}
	}
}
