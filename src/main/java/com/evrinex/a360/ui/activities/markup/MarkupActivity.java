/*
 * Shows the image markup fragment full screen with the action bar hidden, passing it an optional
 * existing file URL from the intent extras. The fragment is created only on first launch; after
 * recreation the restored one is found again by tag. Back asks the fragment to confirm discarding,
 * with a MarkupCloseListener to act on the answer, and finish plays a slide-out-to-top exit.
 */
package com.evrinex.a360.ui.activities.markup;

import android.os.Bundle;

import com.evrinex.a360.ui.base.BaseActivity;
import com.evrinex.a360.ui.fragments.markups.ImageMarkupFragment;
import com.evrinex.fusion.R;

import markup.MarkupCloseListener;

/**
 * Activity hosting the image markup fragment.
 */
public class MarkupActivity extends BaseActivity {
    public ImageMarkupFragment markupFragment;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setShowHideAnimationEnabled(false);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setBackgroundDrawable(null);
        getSupportActionBar().hide();

        // Stays null when there are no extras or the key is absent, and newInstance then receives
        // null.
        String url = null;
        if (this.getIntent().getExtras() != null) {
            if (this.getIntent().getExtras().containsKey("ARGS_EXISTING_FILE_URL")) {
                url = this.getIntent().getExtras().getString("ARGS_EXISTING_FILE_URL");
            }
        }

        // On recreation the fragment manager has already restored the fragment, so adding it again
        // would create a second one; the tag must match between add and find.
        if (savedInstanceState == null) {
            markupFragment = ImageMarkupFragment.newInstance(url);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_markup_main_layout, markupFragment, "MarkupActivity.TAG_FRAGMENT_MARKUP")
                    .commit();
        } else {
            markupFragment = (ImageMarkupFragment) getSupportFragmentManager()
                    .findFragmentByTag("MarkupActivity.TAG_FRAGMENT_MARKUP");
        }
    }

    @Override
    public final int getActivityLayout() {
        return R.layout.activity_markup;
    }

    @Override
    public final int getMenuActions() {
        return 0;
    }

    @Override
    public final void onBackPressed() {
        // The activity is never closed directly here; with no fragment, back does nothing.
        if (markupFragment != null) {
            markupFragment.alertBeforeClose(R.string.markup_discard_message, new MarkupCloseListener(MarkupActivity.this));
        }
    }

    @Override
    public final void finish() {
        super.finish();
        // Must follow super.finish; 0 means no entry animation for the activity shown next, while
        // this one slides out to the top.
        overridePendingTransition(0, R.anim.slide_out_to_top);
    }
}
