/*
 * Builds the viewer tutorial's four fixed slides, each a drawable with a title and content string,
 * and decides first-time display from a stored flag that isFirstTime both reads and marks.
 */
package com.evrinex.a360.ui.activities.viewpager;

import android.content.res.Resources;

import androidx.fragment.app.FragmentManager;

import com.evrinex.a360.A360Application;
import com.evrinex.fusion.R;

import java.util.ArrayList;

import model.TutorialEntity;
import tutorial.BaseTutorialActivity;
import tutorial.TutorialPagerAdapter;

public class ViewerTutorialActivity extends BaseTutorialActivity {
    public static final int DEFAULT_SLIDE = 0;

    @Override
    public final TutorialPagerAdapter createAdapter() {
        Resources resources = getResources();
        FragmentManager fm = getSupportFragmentManager();
        TutorialPagerAdapter adapter = new TutorialPagerAdapter(fm, 2);
        adapter.slides = new ArrayList<>();
        String title1 = resources.getString(R.string.tutorial_viewer_getting_started_slide_title_1);
        // Slide 1's content comes from the WebGL variant of the getting-started string, unlike its
        // title and the other slides.
        String content1 = resources.getString(R.string.tutorial_webgl_viewer_getting_started_slide_content_1);
        adapter.slides.add(new TutorialEntity(R.drawable.viewer_tut_slide1, title1, content1));
        String title2 = resources.getString(R.string.tutorial_viewer_getting_started_slide_title_2);
        String content2 = resources.getString(R.string.tutorial_viewer_getting_started_slide_content_2);
        adapter.slides.add(new TutorialEntity(R.drawable.viewer_tut_slide2, title2, content2));
        String title3 = resources.getString(R.string.tutorial_viewer_getting_started_slide_title_3);
        String content3 = resources.getString(R.string.tutorial_viewer_getting_started_slide_content_3);
        adapter.slides.add(new TutorialEntity(R.drawable.viewer_tut_slide3, title3, content3));
        String title4 = resources.getString(R.string.tutorial_viewer_getting_started_slide_title_4);
        String content4 = resources.getString(R.string.tutorial_viewer_getting_started_slide_content_4);
        adapter.slides.add(new TutorialEntity(R.drawable.viewer_tut_slide4, title4, content4));
        return adapter;
    }

    /**
     * Reads the opened-before flag and, if it is unset, stores true right away, so only the first
     * call ever returns true; a second call already sees the flag and returns false.
     */
    @Override
    public final boolean isFirstTime() {
        // mApp is the base activity's application object, cast to A360Application for its
        // preference store.
        A360Application application = (A360Application) this.mApp;
        boolean openedBefore = application.getPrefs().getBoolean(R.string.viewer_toturial_screen_opened_before, false);
        if (!openedBefore) {
            application.getPrefs().saveBoolean(R.string.viewer_toturial_screen_opened_before, true);
        }
        return !openedBefore;
    }

    /**
     * Resource id of the analytics event name for this tutorial.
     */
    @Override
    public final int getAnalyticsEventName() {
        return R.string.analytics_event_name_tutorial_viewer;
    }
}
