package com.evrinex.a360.ui.activities.Login;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.LocaleList;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.evrinex.fusion.R;
import com.evrinex.sdk.SdkAppInfo;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

public class CustomLoginCallbackUriHandlerActivity extends Activity {

    public boolean customTabOpened = false;
    public boolean launchPending = false;
    public boolean resumedFromTab = false;


    public final void setResultAndFinish(int resultCode, String callbackUrl) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("nova_callback_url", callbackUrl);
        setResult(resultCode, resultIntent);
        finish();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == -1 && resultCode == RESULT_CANCELED){
            setResultAndFinish(Activity.RESULT_CANCELED, null);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        final Bundle intentExtras = intent.getExtras();
        final String url = intentExtras != null ? intentExtras.getString("login_url") : null;
        if (url != null && !url.isEmpty()) {
            launchPending = true;

            int toolbarColor = ContextCompat.getColor(this, R.color.primary_color) | 0xFF000000;

            // Build the custom tab intent with the toolbar color.
            Intent i = new Intent("android.intent.action.VIEW");
            Bundle extras = new Bundle();
            extras.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", toolbarColor);
            // Set the nav bar color same as the header bar
            extras.putInt("androidx.browser.customtabs.extra.NAVIGATION_BAR_COLOR", toolbarColor);

            // Add session ID extra
            if (!i.hasExtra("android.support.customtabs.extra.SESSION")) {
                Bundle subExtras = new Bundle();
                subExtras.putBinder("android.support.customtabs.extra.SESSION", (IBinder) null);
                i.putExtras(subExtras);
            }

            i.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
            i.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);
            i.putExtras(new Bundle());
            i.putExtras(extras);

            // Set a header for the browser to use for fetching the content.
            LocaleList locales = LocaleList.getAdjustedDefault();
            String languageTag = null;
            if (locales.size() > 0) {
                Locale locale = locales.get(0);
                languageTag = locale.toLanguageTag();
            }

            if (!TextUtils.isEmpty(languageTag)) {
                Bundle headers;

                if (i.hasExtra("com.android.browser.headers")) {
                    headers = i.getBundleExtra("com.android.browser.headers");
                } else {
                    headers = new Bundle();
                }

                // Only set the header if it is not already set.
                if (!headers.containsKey("Accept-Language")) {
                    headers.putString("Accept-Language", languageTag);
                    i.putExtra("com.android.browser.headers", headers);
                }
            }

            // Use the launchIntent only, while calling a new chrome tab.
            Intent launchIntent = i.setData(Uri.parse(url));

            ActivityOptions options = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                options = ActivityOptions.makeBasic();
                options.setShareIdentityEnabled(false);
            }

            if (options != null) {
                options.toBundle();
            }

            // Start the CustomTab.
            startActivityForResult(launchIntent, -1);
        } else {
            setResultAndFinish(Activity.RESULT_CANCELED, null);
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Without data there is no callback to hand back.
        Uri data = intent.getData();

        if (data == null) {
            setResultAndFinish(Activity.RESULT_CANCELED, null);
            return;
        }
        String stringUri = data.toString();
        String callbackUrl = null;
        String scheme = Uri.parse(stringUri).getScheme();
        if ("https".equalsIgnoreCase(scheme)) {
            String customSubdomain = SdkAppInfo.getInstance().preferences.getRawString("custom_subdomain");
            customSubdomain = customSubdomain + "/";
            String baseUrl = SdkAppInfo.getInstance().preferences.getString(R.string.base_url, null);
            String hostAndPath = null;
            try {
                URI uri = new URI(baseUrl);
                hostAndPath = uri.getHost() + uri.getPath();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

            // If the url does not start with the custom subdomain, this redirect will be ignored.
            if (!TextUtils.isEmpty(customSubdomain) && stringUri.startsWith(scheme + "://" + customSubdomain)) {
                callbackUrl = stringUri.replace(customSubdomain, hostAndPath);
            }
        } else if ("fusion360".equalsIgnoreCase(scheme)) {
            callbackUrl = stringUri.replace("fusion360://oauth/callback?mobile_redirect_uri=", "");
        }

        // If we were given a provided callback URL, then set it and finish this activity.
        if (callbackUrl != null) {
            setResultAndFinish(Activity.RESULT_OK, callbackUrl);
        } else {
            // Otherwise, finish this activity.
            setResultAndFinish(Activity.RESULT_CANCELED, null);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Set this flag after we were able to launch the tab.
        if (customTabOpened) {
            resumedFromTab = true;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // If we have an launch is pending, set the "customTabOpened" flag.
        if (launchPending) {
            customTabOpened = true;
            launchPending = false;
            resumedFromTab = false;
        }
        // If we have a successful transition from the tab, then reset
        // customTabOpened flag and close this activity with CANCEL as result.
        else if (customTabOpened && resumedFromTab) {
            customTabOpened = false;
            resumedFromTab = false;
            setResultAndFinish(Activity.RESULT_CANCELED, null);
        }
    }
}
