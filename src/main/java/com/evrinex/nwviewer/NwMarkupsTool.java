/*
 * Drives markup drawing through native code. Style setters and getters call native code directly
 * on the calling thread. Clearing is queued on the view and returns at once, while the two SVG
 * conversions queue a task and block the caller until the task signals through its own lock.
 */
package com.evrinex.nwviewer;

import android.content.Context;

public class NwMarkupsTool
{
	private NwView m_view;

	public NwMarkupsTool(Context ctx, NwView view)
	{
		m_view = view;
	}

	public void setColor(double r, double g, double b)
	{
		nativeSetColor(r, g, b);
	}

	public void setLineThickness(int lineWeight)
	{
		nativeSetLineThickness(lineWeight);
	}

	public int getLineThickness()
	{
		return nativeGetLineThickness();
	}

	public double[] getLineColor()
	{
		return nativeGetLineColor();
	}

	public void setLinePattern(int linePattern)
	{
		nativeSetLinePattern(linePattern);
	}

	public int getLinePattern()
	{
		return nativeGetLinePattern();
	}

	public void setTouchHandling()
	{
		nativeSetTouchHandling();
	}

	public void restoreTouchHandling()
	{
		nativeRestoreTouchHandling();
	}

	public void clearMarkups()
	{
		// Queued rather than called directly, so the clear runs in order with other work queued on
		// the view, after this method has already returned.
		m_view.queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				nativeClearMarkups();
			}
		});
	}

    public boolean convertMarkupsToSvg(final String filename)
	{
		// The caller blocks here until the task reports the save result for the given file.
		MarkupsSvgFileTask task = new MarkupsSvgFileTask(this, filename);

		m_view.queueEvent(task);

		// Wait for the task to complete.
		synchronized(task) {
			// done is checked under the lock before waiting, so a task that finished before the
			// caller took the lock is not waited on; an interrupt ends the wait and returns the
			// current result, false if the task has not run.
			if( ! task.done )
				try { task.wait(); }
				catch(InterruptedException ex) {}
		}

		return task.result;
    }

    public String convertMarkupsToSvg()
	{
		MarkupsSvgStringTask task = new MarkupsSvgStringTask(this);

		m_view.queueEvent(task);

		// Wait for the task to complete.
		synchronized(task) {
			// null is the not-finished marker, so a wait starts only while no string has been
			// stored; an interrupt ends the wait and returns the current value.
			if(task.result == null )
				try { task.wait(); }
				catch(InterruptedException ex) {}
		}

		return task.result;
	}

	// Native methods
	protected native void nativeSetColor(double r, double g, double b);

	protected native void nativeSetLineThickness(int lineWeight);

	protected native int nativeGetLineThickness();

	protected native double[] nativeGetLineColor();

	protected native void nativeSetLinePattern(int linePattern);

	protected native int nativeGetLinePattern();

	protected native void nativeSetTouchHandling();

	protected native void nativeRestoreTouchHandling();

	protected native void nativeClearMarkups();

	protected native boolean nativeSaveMarkupsToSvgFile(String filename);

	protected native String nativeConvertMarkupsToSvg();
}
