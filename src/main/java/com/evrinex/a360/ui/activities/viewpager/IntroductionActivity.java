/*
 * Shows the onboarding slides and leads the user to login or sign-up. The base tutorial activity
 * calls the overrides here to pick footers, page access and slide animation. The adapter supplies
 * five image slides whose text is passed as the title, with no content. The login and sign-up
 * buttons launch either the web or the native login screen through openLogin, which reuses this
 * activity's own intent. A non-cancelled result from that screen is passed back to this activity's
 * caller and ends it, and back press ends it as cancelled.
 */
package com.evrinex.a360.ui.activities.viewpager;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import com.evrinex.a360.A360Application;
import com.evrinex.a360.ui.activities.LoginActivity;
import com.evrinex.a360.ui.activities.WebLoginActivity;
import com.evrinex.a360.ui.fragments.healthdashboard.ActivityClickListener;
import com.evrinex.fusion.R;

import java.util.ArrayList;

import app.tutorial.TutorialActivity;
import model.TutorialEntity;
import tutorial.TutorialPagerAdapter;

public class IntroductionActivity extends TutorialActivity {
    public static final int FIRST_SLIDE = 0;
    /**
     * Read from preferences in onCreate, defaulting to true; chooses WebLoginActivity over
     * LoginActivity.
     */
    public boolean webLoginEnabled;

    @Override
    public final boolean shouldHideFooter(int position) {
        int i = this.selectedPage;
        // Example: with page 0 selected, the footer of position 1 is hidden; with the last page
        // selected, the footer of the page before it is hidden.
        return i == 0 && position == 1 || i == getLastPosition() && position == getLastPosition() - 1;
    }

    @Override
    public final int getActivityLayout() {
        return R.layout.activity_introduction;
    }

    @Override
    public final int getFooterLayout() {
        return R.layout.component_introduction_footer;
    }

    @Override
    public final boolean isPageAccessible(int position) {
        // Only the last slide is accessible; every other position returns false.
        return position == getLastPosition();
    }

    @Override
    public final boolean shouldLimitScreenSize() {
        return false;
    }

    @Override
    public final boolean shouldShowA360RetirementDialog() {
        return false;
    }

    @Override
    public final boolean shouldShowFooter(int position) {
        int i = this.selectedPage;
        // Shown for position 0 only while page 1 is selected, and always for the last position.
        return i == 1 && position == 0 || position == getLastPosition();
    }

    @Override
    public final Animation loadSlideAnimation(boolean loadingNextSlide) {
        float offset = getResources().getDimension(R.dimen.introduction_animation_offset);
        // Moves only vertically: the next slide rises from offset pixels below into place, while
        // going back moves it down by offset.
        Animation animation = new TranslateAnimation(0.0f, 0.0f, loadingNextSlide ? offset : 0.0f, loadingNextSlide ? 0.0f : offset);
        animation.setDuration(400L);
        animation.setInterpolator(new DecelerateInterpolator());
        // Fill-after keeps the view at its end position once the 400 ms animation stops.
        animation.setFillAfter(true);
        return animation;
    }

    @Override
    public final TutorialPagerAdapter createAdapter() {
        Resources resources = getResources();
        FragmentManager fm = getSupportFragmentManager();
        TutorialPagerAdapter adapter = new TutorialPagerAdapter(fm, 1);
        adapter.slides = new ArrayList<>();
        String content1 = com.evrinex.helpers.CommonUtils.getAppString(resources, R.string.tutorial_introduction_slide_content_1);
        adapter.slides.add(new TutorialEntity(R.drawable.intro_slide_1_new, content1, null));
        String content2 = com.evrinex.helpers.CommonUtils.getAppString(resources, R.string.tutorial_introduction_slide_content_2);
        adapter.slides.add(new TutorialEntity(R.drawable.intro_slide_2, content2, null));
        String content3 = resources.getString(R.string.tutorial_introduction_slide_content_3);
        adapter.slides.add(new TutorialEntity(R.drawable.intro_slide_3, content3, null));
        String content4 = resources.getString(R.string.tutorial_introduction_slide_content_4);
        adapter.slides.add(new TutorialEntity(R.drawable.intro_slide_4, content4, null));
        String content5 = com.evrinex.helpers.CommonUtils.getAppString(resources, R.string.tutorial_introduction_slide_content_5);
        adapter.slides.add(new TutorialEntity(R.drawable.intro_slide_5, content5, null));
        return adapter;
    }

    public final void openLogin(boolean startWithSignup) {
        // The launching intent is reused with its extras and only its target component changed, so
        // the login screen receives whatever this activity was started with.
        Intent intent = getIntent();
        if (this.webLoginEnabled) {
            intent.setComponent(new ComponentName(this, WebLoginActivity.class));
        } else {
            intent.setComponent(new ComponentName(this, LoginActivity.class));
        }
        intent.putExtra("INTENT_EXTRA_START_AS_SIGNUP", startWithSignup);
        boolean isLastSlide = this.highestSlide == getLastPosition();
        intent.putExtra("INTENT_EXTRA_IS_LAST_SLIDE", isLastSlide);
        // The slide number is one-based: a highest slide of 4 is sent as 5.
        intent.putExtra("INTENT_EXTRA_SLIDE_NUMBER", this.highestSlide + 1);
        startActivityForResult(intent, 2824);
    }

    @Override // android.app.Activity
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2824 matches the request code from openLogin; a result of 0 (RESULT_CANCELED) leaves
        // this activity open on its slides.
        if (requestCode == 2824 && resultCode != 0) {
            setResult(resultCode);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override // android.app.Activity
    public final void onBackPressed() {
        super.onBackPressed();
        // super runs first, then the result is set to cancelled (0) before finishing.
        setResult(0, null);
        finish();
    }

    @Override // android.app.Activity
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.webLoginEnabled = ((A360Application) getApplication()).getPrefs().getBoolean(R.string.web_login_enabled, true);
        View loginButton = findViewById(R.id.activity_introduction_login);
        View signupButton = findViewById(R.id.activity_introduction_signup);
        if (loginButton != null) {
            loginButton.setOnClickListener(new ActivityClickListener(this, 1));
        }
        if (signupButton != null) {
            if (getResources().getBoolean(R.bool.app_hide_sign_up)) {
                // The hidden button takes no space; its click listener is still
                // set below.
                signupButton.setVisibility(View.GONE);
                if (loginButton != null) {
                    // The login button's parent must be a LinearLayout; zeroing its end margin
                    // removes the gap beside it once sign-up is gone.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) loginButton.getLayoutParams();
                    layoutParams.setMarginEnd(0);
                    loginButton.setLayoutParams(layoutParams);
                }
            }
            // Sign-up opens the login screen with INTENT_EXTRA_START_AS_SIGNUP set to true.
            signupButton.setOnClickListener(view -> openLogin(true));
        }
    }
}
