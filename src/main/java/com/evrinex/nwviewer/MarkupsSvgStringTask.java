/*
 * Runnable that converts the markups to an SVG string on the view's event queue and hands the
 * string to a caller blocked in NwMarkupsTool.convertMarkupsToSvg().
 */
package com.evrinex.nwviewer;

class MarkupsSvgStringTask implements Runnable
{
	final NwMarkupsTool tool;
	/**
	 * Stays null until run() stores the native result; the waiting caller treats null as not
	 * finished.
	 */
	public String result;

	MarkupsSvgStringTask(NwMarkupsTool t) {
		tool = t;
		result = null;
	}

	@Override
	public void run()
	{
		final String res = tool.nativeConvertMarkupsToSvg();

		synchronized(this) {
			result = res;
			// Wake the waiting caller.
			notifyAll();
		}
	}
}
