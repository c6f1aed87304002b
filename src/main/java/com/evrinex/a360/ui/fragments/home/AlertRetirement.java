/*
 * Shows a dialog with one of two retirement notices, picked by whether the product string given to
 * newInstance contains "a360". onCreateDialog reads that string from the arguments, inflates the
 * layout, looks up the views, then setupUI shows the matching content text and puts the matching
 * app name into the FAQ button label. The FAQ button opens a URL stored in the application's
 * preferences and closes the dialog; the OK button only closes it.
 */
package com.evrinex.a360.ui.fragments.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evrinex.a360.A360Application;
import com.evrinex.fusion.R;

public class AlertRetirement extends DialogFragment {

    private static final String KEY_PRODUCT = "product";

    private String product;
    TextView tvHeading;
    View divider1, divider2;
    TextView tvContent1A360;
    TextView tvContent1Bim;
    Button btnFAQ;
    Button btnOk;

    /**
     * Builds the FAQ button label by inserting the product's app name into the app_retirement_faq
     * format string.
     */
    private String getFAQText() {
        int appResId = isA360Product() ?
                R.string.a360_app_name : R.string.bim_360_team_app_name;
        String appName = com.evrinex.helpers.CommonUtils.getAppString(getResources(), appResId);
        return getString(R.string.app_retirement_faq, appName);
    }

    /**
     * A substring test, so any value containing "a360" counts; null or any other value selects the
     * BIM text and app name.
     */
    private boolean isA360Product() {
        return product != null && product.contains("a360");
    }

    void handleFaqClick(View v) {
        openFAQ();
    }

    void handleOkClick(View v) {
        dismiss();
    }

    public static AlertRetirement newInstance(final String product) {
        final AlertRetirement alertRetirement = new AlertRetirement();
        Bundle extras = new Bundle();
        extras.putString(KEY_PRODUCT, product);
        alertRetirement.setArguments(extras);
        return alertRetirement;
    }

    /**
     * When the preference holds no URL or an empty one, no viewer is launched, but the dialog is
     * dismissed either way.
     */
    private void openFAQ() {
        final A360Application app = (A360Application)getActivity().getApplicationContext();
        final String url = app.getPrefs().getString(R.string.bim_a360_app_retirement_faq_url, null);
        if (url != null && !url.isEmpty()) {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The new-task flag starts the viewer as its own task rather than on top of this one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        dismiss();
    }

    private void setupUI() {
        updateContentVisibility();

        btnFAQ.setAllCaps(false);
        btnFAQ.setText(getFAQText());
        btnFAQ.setOnClickListener(this::handleFaqClick);
        btnOk.setOnClickListener(this::handleOkClick);
    }

    private void updateContentVisibility() {
        boolean isA360Product = isA360Product();
        tvContent1Bim.setVisibility(isA360Product ? View.GONE : View.VISIBLE);
        tvContent1A360.setVisibility(isA360Product ? View.VISIBLE : View.GONE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The product must be read before setupUI, because both the visibility toggle and the
        // button text depend on it.
        if (getArguments() != null) {
            product = getArguments().getString(KEY_PRODUCT);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.alert_retirement_bim_a360, null);
        tvContent1A360 = (TextView) view.findViewById(R.id.tvContent1A360);
        tvContent1Bim = (TextView) view.findViewById(R.id.tvContent1BIM);
        btnFAQ = (Button) view.findViewById(R.id.btnFAQ);
        btnOk = (Button) view.findViewById(R.id.btnOk);

        setupUI();

        builder.setView(view);

        return builder.create();
    }
}
