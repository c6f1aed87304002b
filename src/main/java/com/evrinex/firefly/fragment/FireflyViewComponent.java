/*
 * Receives the events FireflyFragment forwards, plus its saved state once the activity is created.
 */
package com.evrinex.firefly.fragment;

import android.os.Bundle;
import android.view.MotionEvent;

public interface FireflyViewComponent {

    void sendEvent(int eventType, MotionEvent event, Object object, Object otherObject);

    void onViewStateRestored(Bundle savedInstanceState);
}
