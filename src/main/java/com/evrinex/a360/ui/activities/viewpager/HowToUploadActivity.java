/*
 * Builds the slides of the how-to-upload tutorial, each pairing a drawable with a title and
 * content text. The intro slide 0 is added only when firstTime is set, so the pager holds six
 * slides the first time and five after that. Slides 1 to 5 always follow in that order.
 */
package com.evrinex.a360.ui.activities.viewpager;

import android.content.res.Resources;

import androidx.fragment.app.FragmentManager;

import com.evrinex.fusion.R;

import java.util.ArrayList;

import model.TutorialEntity;
import tutorial.BaseTutorialActivity;
import tutorial.TutorialPagerAdapter;

public class HowToUploadActivity extends BaseTutorialActivity {
    public static final int DEFAULT_SLIDE = 0;

    @Override
    public final TutorialPagerAdapter createAdapter() {
        Resources resources = getResources();
        FragmentManager fm = getSupportFragmentManager();
        boolean firstTime = this.firstTime;
        TutorialPagerAdapter adapter = new TutorialPagerAdapter(fm, 0);
        adapter.slides = new ArrayList<>();
        // firstTime comes from the base tutorial activity; false skips the intro slide, which
        // shifts every later slide one place left.
        if (firstTime) {
            String title0 = resources.getString(R.string.tutorial_how_to_upload_slide_title_0);
            // Content text goes through CommonUtils.getAppString, while slide 2 below uses plain
            // getString.
            String content0 = com.evrinex.helpers.CommonUtils.getAppString(resources, R.string.tutorial_how_to_upload_slide_content_0);
            adapter.slides.add(new TutorialEntity(R.drawable.upload_tut_slide0_new, title0, content0));
        }
        String title1 = resources.getString(R.string.tutorial_how_to_upload_slide_title_1);
        String content1 = com.evrinex.helpers.CommonUtils.getAppString(resources, R.string.tutorial_how_to_upload_slide_content_1);
        adapter.slides.add(new TutorialEntity(R.drawable.upload_tut_slide1, title1, content1));
        String title2 = resources.getString(R.string.tutorial_how_to_upload_slide_title_2);
        String content2 = resources.getString(R.string.tutorial_how_to_upload_slide_content_2);
        adapter.slides.add(new TutorialEntity(R.drawable.upload_tut_slide2, title2, content2));
        String title3 = resources.getString(R.string.tutorial_how_to_upload_slide_title_3);
        String content3 = com.evrinex.helpers.CommonUtils.getAppString(resources, R.string.tutorial_how_to_upload_slide_content_3);
        adapter.slides.add(new TutorialEntity(R.drawable.upload_tut_slide3, title3, content3));
        String title4 = resources.getString(R.string.tutorial_how_to_upload_slide_title_4);
        String content4 = com.evrinex.helpers.CommonUtils.getAppString(resources, R.string.tutorial_how_to_upload_slide_content_4);
        adapter.slides.add(new TutorialEntity(R.drawable.upload_tut_slide4_new, title4, content4));
        String title5 = resources.getString(R.string.tutorial_how_to_upload_slide_title_5);
        // Slide 5's content is built from its string together with the app name and website
        // parameter resources.
        String content5 = com.evrinex.helpers.CommonUtils.getString(resources, R.string.tutorial_how_to_upload_slide_content_5,
                R.string.app_name_param, R.string.app_website_param);
        adapter.slides.add(new TutorialEntity(R.drawable.upload_tut_slide5_new, title5, content5));
        return adapter;
    }

    /**
     * Returns the string resource id used as the analytics event name, not the text itself.
     */
    @Override
    public final int getAnalyticsEventName() {
        return R.string.analytics_event_name_tutorial_how_to_upload;
    }
}
