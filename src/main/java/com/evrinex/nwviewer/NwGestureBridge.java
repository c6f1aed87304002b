/*
 * Turns Android touch input into native viewer calls. receiveTouchEvent first offers each
 * MotionEvent to a GestureDetector, which calls back into this listener for taps, double taps and
 * long presses. Events the detector does not consume are forwarded as raw touch begin, move or end
 * calls. Each path copies pointer coordinates into a flat x,y array and queues the native call on
 * mGLView, so native calls run in the order they were queued. mOrderedPointers holds the pointer
 * ids recorded at touch-down so that later moves can be reported in that order.
 */
package com.evrinex.nwviewer;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.util.ArrayList;

public class NwGestureBridge extends GestureDetector.SimpleOnGestureListener
{
	protected NwView mGLView;

	/**
	 * Pointer ids in the order recorded on ACTION_DOWN; receiveTouchEvent empties it on ACTION_UP
	 * or ACTION_CANCEL.
	 */
	private ArrayList<Integer> mOrderedPointers;

	protected GestureDetector mGestureDetector;

	public NwGestureBridge(Context ctx, NwView glview)
	{
		mGestureDetector = new GestureDetector(ctx, this);

		mOrderedPointers = new ArrayList<Integer>();

		mGLView = glview;

		// The native side receives the platform touch slop in pixels, already scaled for screen
		// density.
		nativeSetTouchSlop(ViewConfiguration.get(ctx).getScaledTouchSlop());
	}

	public void destroy(){
		mGestureDetector = null;
	}

	protected native void nativeTouchBegin(int pointer_count, double[] android_pixel_pts);

	protected native void nativeTouchEnd(int pointer_count, double[] android_pixel_pts);

	protected native void nativeTouchMove(int pointer_count, double[] android_pixel_pts);

	protected native boolean nativeSingleTap(int pointer_count, double[] android_pixel_pts);

	protected native boolean nativeDoubleTap(int pointer_count, double[] android_pixel_pts);

    protected native boolean nativeSingleTapConfirmed(int pointer_count, double[] android_pixel_pts);

	protected native boolean nativeLongPress(int pointer_count, double[] android_pixel_pts);

	protected native void nativeSetTouchSlop(int touch_slop);

	@Override
	public boolean onDoubleTap(MotionEvent event)
	{
	    int index = 0;

	    final int pointerCount = event.getPointerCount();
	    final double[] p1 = new double[pointerCount * 2]; // pointCount * 2

	    // Coordinates are copied now, in the layout x0,y0,x1,y1 and so on, because the queued
	    // runnable runs later and the MotionEvent may be recycled once this callback returns.
	    for (int i = 0; i < pointerCount; i++) {
	        p1[index++] = event.getX(i);
	        p1[index++] = event.getY(i);
	    }

		mGLView.queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeDoubleTap(pointerCount, p1);
			}
		});

		// This call runs directly on the calling thread, unlike the queued native call, so it may
		// run before nativeDoubleTap.
		mGLView.onDoubleTap();

		// Returning true makes the detector report the down event that completed the double tap as
		// handled, so receiveTouchEvent does not also send it to nativeTouchBegin.
		return (true);
	}

    @Override
    public boolean onSingleTapUp(MotionEvent event)
    {
        int index = 0;

		final int pointerCount = event.getPointerCount();
		final double[] p1 = new double[pointerCount * 2];

        for (int i=0; i<pointerCount; i++) {
            p1[index++] = event.getX(i);
            p1[index++] = event.getY(i);
        }

		mGLView.queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeSingleTap(pointerCount, p1);
			}
		});

        // Returning false leaves this up event unhandled by the detector, so receiveTouchEvent
        // also forwards it to nativeTouchEnd.
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        int index = 0;

        final int pointerCount = event.getPointerCount();
        final double[] p1 = new double[pointerCount * 2];

        for (int i=0; i<pointerCount; i++) {
            p1[index++] = event.getX(i);
            p1[index++] = event.getY(i);
        }

        mGLView.queueEvent(new Runnable() {
            @Override
            public void run() {
                nativeSingleTapConfirmed(pointerCount, p1);
            }
        });

        return true;
    }

	@Override
	public void onLongPress(MotionEvent e) {
		int index = 0;

		final int pointerCount = e.getPointerCount();
		final double[] p1 = new double[pointerCount * 2];

		for (int i=0; i<pointerCount; i++) {
			p1[index++] = e.getX(i);
			p1[index++] = e.getY(i);
		}

		mGLView.queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeLongPress(pointerCount, p1);
			}
		});
	}

	/**
	 * True when every pointer in the event has an id in mOrderedPointers; it loops once per
	 * pointer and calls contains each time.
	 */
	private boolean allPointersRecorded(MotionEvent event)
	{
		for (int i = 0; i < event.getPointerCount(); i++) {
			if (!mOrderedPointers.contains(event.getPointerId(i))) {
				return false;
			}
		}
		return true;
	}

	public boolean receiveTouchEvent(final MotionEvent event)
	{
		// A gesture the detector consumes ends here; only events it does not consume are sent on
		// as raw touches.
		boolean retValue = mGestureDetector.onTouchEvent(event); // If it was not a gesture

		if(!retValue)
		{
			// Masking drops the pointer-index bits, so secondary pointer down and up events keep
			// their own action codes, match no case in the queued switch and reach no native call,
			// though the method still returns true.
			final int actionCode = event.getAction() & MotionEvent.ACTION_MASK;

			final int pointerCount = event.getPointerCount();
			final double[] d = new double[pointerCount * 2]; // pointCount * 2

			for (int i = 0; i < pointerCount; i++) {
				if (actionCode == MotionEvent.ACTION_DOWN) {
					// ACTION_DOWN carries the first pointer, so this records its id at index 0.
					mOrderedPointers.add(i, event.getPointerId(i));
				} else if (actionCode == MotionEvent.ACTION_UP
						|| actionCode == MotionEvent.ACTION_CANCEL) {
					// This runs for each pointer of the event, but the list ends empty either way.
					mOrderedPointers.clear();
				}

				// Moves are reordered by recorded id only when the counts match and every id is
				// recorded, otherwise event order is used. For example, recorded ids [3,5] with
				// event order [5,3] put pointer 5 at d[2],d[3].
				if (actionCode == MotionEvent.ACTION_MOVE
						&& pointerCount == mOrderedPointers.size()
						&& allPointersRecorded(event)) {
					// For pointer i, the inner loop finds its position j in the recorded order and
					// writes its x and y to slot j, so d ends in recorded order.
					for (int j = 0; j < mOrderedPointers.size(); ++j) {
						if (mOrderedPointers.get(j).intValue() == event
								.getPointerId(i)) {
							d[j * 2] = event.getX(i);
							d[j * 2 + 1] = event.getY(i);
						}
					}
				} else {
					// The fallback keeps the event's own pointer order.
					d[i * 2] = event.getX(i);
					d[i * 2 + 1] = event.getY(i);
				}
			}

			mGLView.queueEvent(new Runnable()
			{
				@Override
				public void run()
				{
					// Switch on the action: down begins a touch, up or cancel ends it,
					// move passes a snapshot of all pointers.
					switch (actionCode)
					{
						case MotionEvent.ACTION_DOWN:
							{
								nativeTouchBegin(pointerCount, d);
							}

							break;

						case MotionEvent.ACTION_MOVE:
							{
								nativeTouchMove(pointerCount, d);
							}

							break;

						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
							{
								nativeTouchEnd(pointerCount, d);
							}

							break;
					}
				}
			});

			// Any event the detector did not consume counts as handled, even one whose action code
			// queues no native call.
			retValue = true;
		}

		return (retValue);
	}
}
