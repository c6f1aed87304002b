/*
 * Handles clicks on the retirement screen. Action 0 opens the FAQ URL stored in the application's
 * preferences with ACTION_VIEW. Any other action opens a fixed Play Store listing URL.
 */
package app.ui.retirement;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.evrinex.a360.A360Application;
import com.evrinex.a360.ui.activities.AppRetirementActivity;
import com.evrinex.fusion.R;

/** On Click Listener for the Retirement Screen.
 * Displays FAQs in Web Browser, otherwise opens the app's Play Store page
 */
public final class RetirementClickListener implements View.OnClickListener
{
  public final AppRetirementActivity activity;
  public final int action;

  private static final int FAQ = 0;

  public RetirementClickListener(AppRetirementActivity activity,  int action)
  {
    this.action = action;
    this.activity = activity;
  }

  @Override public final void onClick(View v)
  {
    switch(action) {
      case FAQ:
        A360Application applicationContext = (A360Application) activity.getApplicationContext();
        String faq = applicationContext.getPrefs().getString(R.string.app_retirement_faq_url, null);
        // With no stored URL the click does nothing.
        if (faq == null) break;
        // startActivity throws ActivityNotFoundException when no app handles the view intent, and
        // it is not caught here.
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
            Uri.parse(faq)));
        break;
      default:
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/apps/details?id=com.evrinex.fusion")));
        break;
    }
  }
}
