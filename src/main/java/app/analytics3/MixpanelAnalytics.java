/*
 * Forwards analytics callbacks (events, metrics, screen views, user properties and lifecycle) to a
 * Mixpanel client. onStart creates the client once from a token stored in preferences and may
 * register super properties. While mixpanel is null, every other callback does nothing. Each send
 * is also gated by isTrackingEnabled, so turning tracking off stops sending without discarding the
 * client. onStop only flushes, while onPause flushes and then resets the identity that
 * onScreenView sets.
 */
package app.analytics3;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import com.evrinex.a360.A360Application;
import com.evrinex.fusion.R;
import com.evrinex.helpers.PreferenceUtil;
import com.evrinex.sdk.SdkAppInfo;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.analytics.AnalyticsDispatcher;
import app.analytics.AnalyticsListener;
import androidx.collection.ArrayMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class MixpanelAnalytics implements AnalyticsListener {
   public A360Application app;
   public MixpanelAPI mixpanel;
   public boolean superPropertiesRegistered;

   /**
    * True only when all three preference flags are true. With nothing stored, the usage-report
    * flag defaults to false, so tracking stays off until that preference is set; the other two
    * flags default to true. The application is taken from the context only if none is cached yet.
    */
   public final boolean isTrackingEnabled(Context context) {
      if(this.app == null) {
         this.app = (A360Application)context.getApplicationContext();
      }

      A360Application app = this.app;
      return app.preferences.getBoolean(R.string.pref_usage_report, false) && app.preferences.getBoolean(R.string.mixpanel_enabled, true) && this.app.getPrefs().getBoolean(R.string.analytics_opt_in_status, true);
   }

   public MixpanelAnalytics() {
   }

   @Override
   public final void logEvent(Context context, int type, String eventName, Map value) {
      // Only events of type 1 are sent; other types are dropped. Map entries are copied into the
      // properties, and a null map gives an empty object. Any exception, such as a
      // ClassCastException from a non-String key, is swallowed and the event is lost.
      if(this.mixpanel != null && this.isTrackingEnabled(context) && type == 1) {
         try {
            JSONObject properties = new JSONObject();
            if(value != null) {
               for(Map.Entry entry : (Set<Map.Entry>)value.entrySet()) {
                  properties.put((String)entry.getKey(), entry.getValue());
               }
            }

            this.mixpanel.track(eventName, properties);
         } catch (Exception e) {
            // tracking failures are ignored
         }
      }
   }

   @Override
   public final void logMetric(Context context, String name, double value) {
      if(this.mixpanel != null && this.isTrackingEnabled(context)) {
         // Adds value to the named numeric people property instead of overwriting it.
         this.mixpanel.getPeople().increment(name, value);
      }

   }

   @Override
   public final void onPause(Context context) {
      // Skips when the people distinct id is null. flush comes before reset so that data queued
      // under the current identity is sent before reset clears it.
      if(this.mixpanel != null && this.isTrackingEnabled(context) && this.mixpanel.getPeople().getDistinctId() != null) {
         this.mixpanel.flush();
         this.mixpanel.reset();
      }

   }

   @Override
   public final void onScreenView(ContextWrapper context, String identity) {
      MixpanelAPI mixpanel = this.mixpanel;
      if(mixpanel != null && mixpanel.getPeople() != null && this.isTrackingEnabled(context)
            && ((A360Application)context.getApplicationContext()).preferences.getBoolean(R.string.mixpanel_identity_enabled, true)) {
         // The identity is dispatched before the empty check, so an empty or null identity is
         // still reported even though identify is skipped.
         AnalyticsDispatcher.dispatchUserProperty(context, context.getString(R.string.analytics_key_user_property_identity), identity);
         if(!TextUtils.isEmpty(identity)) {
            this.mixpanel.identify(identity);
            this.mixpanel.getPeople().identify(identity);

            ArrayMap params = new ArrayMap(0);
            Date now = new Date();
            params.put(context.getResources().getString(R.string.analytics_key_user_property_timpestamp), now.toString());
            JSONObject person = new JSONObject(params);
            if(this.mixpanel != null && this.isTrackingEnabled(context)) {
               this.mixpanel.getPeople().set(person);
            }
         }
      }
   }

   @Override
   public final void onStart(Context context) {
      this.app = (A360Application)context.getApplicationContext();
      if(this.mixpanel == null && this.isTrackingEnabled(context)) {
         String mixPanelToken = this.app.preferences.getString(R.string.mixpanel_token, (String)null);
         // A missing or empty token leaves mixpanel null, which keeps the other callbacks inert,
         // and the next onStart tries again.
         if(!TextUtils.isEmpty(mixPanelToken)) {
            this.mixpanel = MixpanelAPI.getInstance(context, mixPanelToken, false);
            // Super properties are registered only when this flag is already true on entry. The
            // flag is cleared afterwards, even when appValue is null.
            if(this.superPropertiesRegistered) {
               String appValue = this.app.getString(R.string.analytics_value_super_property_autodesk_app);
               if(appValue != null) {
                  try {
                     JSONObject superProperties = new JSONObject();
                     superProperties.put(context.getString(R.string.analytics_key_super_property_autodesk_app), appValue);
                     superProperties.put(context.getString(R.string.analytics_key_super_property_platform), context.getString(R.string.analytics_value_super_property_platform));
                     superProperties.put(context.getString(R.string.analytics_key_super_property_full_version_code), 20960000);
                     // The display name of the default locale is written in English, so a French
                     // device locale gives "French".
                     superProperties.put(context.getString(R.string.analytics_key_super_property_language), Locale.getDefault().getDisplayLanguage(Locale.US));
                     superProperties.put(context.getString(R.string.analytics_key_super_property_viewer), context.getString(R.string.analytics_value_viewer_webgl));
                     this.mixpanel.registerSuperProperties(superProperties);
                  } catch (JSONException e) {
                     e.printStackTrace();
                  }

                  // This has its own try, so a JSON failure above does not skip it. The stored
                  // flag starts true and is saved as false right after registering, so only the
                  // first session that gets here reports yes.
                  try {
                     PreferenceUtil prefs = SdkAppInfo.getInstance().preferences;
                     boolean isFirstSession = prefs.getBoolean(R.string.pref_is_first_session, true);
                     JSONObject firstSession = new JSONObject();
                     firstSession.put(context.getString(R.string.analytics_key_super_property_first_session),
                           context.getString(isFirstSession ? R.string.analytics_value_yes : R.string.analytics_value_no));
                     this.mixpanel.registerSuperProperties(firstSession);
                     prefs.saveBoolean(R.string.pref_is_first_session, false);
                  } catch (JSONException e) {
                     e.printStackTrace();
                  }
               }

               this.superPropertiesRegistered = false;
            }
         }
      }

   }

   @Override
   public final void onStop(Context context) {
      if(this.mixpanel != null && this.isTrackingEnabled(context)) {
         this.mixpanel.flush();
      }

   }

   @Override
   public final void setUserProperty(Context context, String key, Object value) {
      if(!TextUtils.isEmpty(key) && value != null) {
         JSONObject person = new JSONObject();

         try {
            person.put(key, value);
            // Empty keys and null values are ignored. The JSON is built before the client check,
            // so a JSONException from a NaN or infinite number is printed even when tracking is
            // off.
            if(this.mixpanel == null || !this.isTrackingEnabled(context)) {
               return;
            }

            this.mixpanel.getPeople().set(person);
            return;
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }

   }
}
