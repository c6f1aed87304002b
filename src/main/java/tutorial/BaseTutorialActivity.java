package tutorial;

import android.os.Bundle;

import com.evrinex.fusion.R;

import app.analytics.AnalyticsDispatcher;
import app.tutorial.TutorialActivity;

/**
 * A tutorial that can be left from its last page: the footer with the close button slides in there. Its analytics
 * event is sent when it opens.
 */
public abstract class BaseTutorialActivity extends TutorialActivity {

    public abstract int getAnalyticsEventName();

    @Override
    public int getFooterLayout() {
        return R.layout.component_tutorial_footer;
    }

    @Override
    public boolean shouldShowFooter(int position) {
        return position == getLastPosition();
    }

    @Override
    public boolean shouldHideFooter(int position) {
        return position == getLastPosition() - 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.component_tutorial_footer_close).setOnClickListener(view -> finish());
        if (savedInstanceState == null) {
            AnalyticsDispatcher.dispatchEvent(this, 1, getString(getAnalyticsEventName()), null);
        }
    }
}
