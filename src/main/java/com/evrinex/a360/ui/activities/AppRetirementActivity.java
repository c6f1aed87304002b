package com.evrinex.a360.ui.activities;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evrinex.fusion.R;

import app.ui.retirement.RetirementClickListener;
import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Shown instead of the app while pref app_retirement_block_user_enabled is set: the install button opens the new
 * app's store page, the FAQ button the retirement FAQ. Not a BaseActivity, whose onStart would open this screen again.
 */
public class AppRetirementActivity extends AppCompatActivity {
    public TextView titleText;
    public TextView messageText;
    public Button installButton;
    public Button faqButton;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_retirement);
        unbinder = ButterKnife.bind(this);
        titleText.setText(R.string.important_notice);
        messageText.setText(R.string.app_retirement_message_a360);
    }

    public void onInstallFusion() {
        new RetirementClickListener(this, 1).onClick(installButton);
    }

    public void onInstallButton() {
        new RetirementClickListener(this, 0).onClick(faqButton);
    }

    @Override
    protected void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }
}
