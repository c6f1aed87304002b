/*
 * Shows a maintenance banner with the expected end time and a link to a status page. It checks
 * health status after each five-minute countdown until maintenance ends, then finishes. The end
 * time comes from the launch intent or from the saved state. The timer's onFinish starts a status
 * check, and its callback either finishes the activity or restarts the same timer.
 */
package com.evrinex.a360.ui.fragments.healthdashboard;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.evrinex.a360.A360Application;
import com.evrinex.a360.model.HealthStatus;
import com.evrinex.a360.ui.base.BaseActivity;
import com.evrinex.a360.utils.HealthStatusCallback;
import com.evrinex.fusion.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageBannerActivity extends BaseActivity {

    /**
     * End time in epoch milliseconds. It stays 0 when no extras were passed, so the first failed
     * check finishes the activity.
     */
    private long endTime = 0;
    private final int TICKCOUNT = 1000;
    /**
     * 5 * 60 * 1000 = 300000 ms between status checks, counted down in 1000 ms ticks.
     */
    private final int FIVE_MINUTE_IN_MS = 5 * 60 * TICKCOUNT;
    private CountDownTimer timer;
    TextView messageText, hyperLinkText;

    @Override
    public boolean shouldCheckHealthDashboardStatus() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Ignore back button presses
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_message_banner;
    }

    void onHealthDashboardHyperLinkClick() {

        // The URL comes from stored preferences. Nothing happens when it is missing or when no
        // installed app can open it.
        final String healthDashboardEndPoint = ((A360Application) mApp).getPrefs().getRawString("health_dashboard_status_url");
        if (healthDashboardEndPoint != null) {
            final Uri uri = Uri.parse(healthDashboardEndPoint);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        }
    }

    @Override
    public int getMenuActions() {
        return 0;
    }

    private void onMaintenanceFinished() {
        finish();
    }

    /**
     * Callbacks for check health dashboard status
     */
    private final HealthStatusCallback iGetHealthDashboardStatus = new HealthStatusCallback() {

        @Override
        public void onHealthStatusFailure() {
            final Date now = new Date();
            // On failure, the end time known at launch decides: once it has passed the banner
            // closes, and before that another five-minute wait starts.
            if (now.getTime() >= endTime) {
                onMaintenanceFinished();
            } else {    // API failure
                timer.start();
            }
        }

        @Override
        public void onHealthStatusSuccess(HealthStatus healthStatus) {
            final Date now = new Date();
            // On success, the server's end time is used instead of the local one. An end time
            // still ahead restarts the timer, while a passed or missing one closes the banner.
            if (healthStatus.endTime != null) {
                if (now.getTime() >= healthStatus.endTime.getTime()) {
                    onMaintenanceFinished();
                } else {
                    timer.start();
                }
            } else {
                onMaintenanceFinished();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView messageView = (TextView) findViewById(R.id.messageText);
        TextView hyperLinkMessageView = (TextView) findViewById(R.id.hyperLinkTextView);
        // Index 0 sends clicks to onHealthDashboardHyperLinkClick.
        hyperLinkMessageView.setOnClickListener(new ActivityClickListener(this, 0));

        // A fresh start reads the intent, while a recreated activity reads what
        // onSaveInstanceState stored under the same key.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                endTime = extras.getLong("HEALTH_STATUS_END_TIME");
            }
        } else {
            endTime = savedInstanceState.getLong("HEALTH_STATUS_END_TIME");
        }

        // Ticks are ignored. Only onFinish matters, running one status check per countdown, and
        // the callbacks call start on this same timer to wait again.
        timer = new CountDownTimer(FIVE_MINUTE_IN_MS, TICKCOUNT) {
            @Override
            public void onTick(long l) {
                // no need
            }

            public void onFinish() {
                checkHealthDashboardStatus(iGetHealthDashboardStatus);
            }
        };
        timer.start();

        // The pattern gives abbreviated month, day, year and 24-hour time in the device's default
        // locale and time zone.
        final String timeAndDate = new SimpleDateFormat("MMM dd yyyy, HH:mm").format(new Date(endTime));
        final String message = getString(R.string.banner_view_message, getString(R.string.app_name_param), timeAndDate);
        messageView.setText(message);
        hyperLinkMessageView.setText(R.string.banner_view_redirect_message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending countdown from starting a check after the activity is
        // destroyed.
        timer.cancel();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("HEALTH_STATUS_END_TIME", endTime);
    }
}
