package com.evrinex.a360.ui.activities.viewer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.evrinex.a360.A360Application;
import com.evrinex.a360.model.HealthStatus;
import com.evrinex.a360.ui.base.BaseActivity;
import com.evrinex.a360.ui.base.EmptyStateFragment;
import com.evrinex.a360.ui.base.fragments.storage.cell.FileCell;
import com.evrinex.a360.ui.base.fragments.storage.cell.FolderCell;
import com.evrinex.a360.ui.fragments.home.HomeBus;
import com.evrinex.a360.utils.FileNameSanitizer;
import com.evrinex.fusion.R;
import com.evrinex.helpers.PreferenceUtil;
import com.evrinex.lmv.model.LmvPartEntity;
import com.evrinex.sdk.model.entities.FileEntity;
import com.evrinex.sdk.model.entities.FolderEntity;
import com.evrinex.sdk.model.entities.ModelMessageList;

import app.analytics.AnalyticsDispatcher;
import app.newcontent.folder.CreateFolderFragment;
import contextmenu.ContextualMenu;
import viewerconfig.LmvMenuItem;
import androidx.collection.ArrayMap;
import popup.PopupController;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Dispatches one click to one of several actions chosen by actionType. Each case casts target and
 * payload to its own types, so whoever creates the listener must pass the pair that case expects,
 * or onClick throws ClassCastException.
 */
public final class ActionClickListener implements View.OnClickListener {

    public final int actionType;
    public final Object target;
    public final Object payload;

    public ActionClickListener(final int actionType, final Object target, final Object payload) {
        this.actionType = actionType;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(final View view) {
        // Any actionType other than 0 to 9 falls through to the default branch, which creates a
        // folder from the text field.
        switch(this.actionType){
            case 0: {
                // The position is read from the holder at click time, so it indexes the adapter's
                // current parts list. The menu is only shown when the adapter has a viewer
                // callback.
                PartsAdapter$ViewHolder holder = (PartsAdapter$ViewHolder) this.target;
                PartListener listener = holder.mListener;
                int position = holder.mPosition;
                StubViewForActionMenu menu = (StubViewForActionMenu) this.payload;
                PartsAdapter adapter = (PartsAdapter) listener;
                LmvPartEntity part = (LmvPartEntity) adapter.parts.get(position);
                ViewerMarker callback = adapter.viewerCallback;
                if (callback != null) {
                    ((ViewerActivity) callback).showObjectMenu(part.id, part, menu);
                }
                break;
            }
            case 1:
                ((ViewerActivity) this.target).showWarningsDialog((ModelMessageList) this.payload);
                break;
            case 2:
                ((EmptyStateFragment) this.target).startActivity((Intent) this.payload);
                break;
            case 3:
                if (FileCell.getOnFileClickedListener((FileCell) this.target) != null) {
                    FileCell.getOnFileClickedListener((FileCell) this.target).onFileClicked((FileEntity) this.payload);
                }
                break;
            case 4:
                if (FolderCell.getListener((FolderCell) this.target) != null) {
                    FolderCell.getListener((FolderCell) this.target).onFolderClicked((FolderEntity) this.payload);
                }
                break;
            case 5:
                ArrayMap params = new ArrayMap(0);
                Context context = (Context) this.payload;
                params.put(context.getString(R.string.analytics_key_type), context.getString(R.string.analytics_value_type_folder));
                // The reported view mode follows the grid preference and counts as list when the
                // preference is unset.
                if (((A360Application)context.getApplicationContext()).getPrefs().getBoolean(R.string.pref_storage_view_style_is_grid, false)){
                    params.put(context.getString(R.string.analytics_key_view_mode), context.getString(R.string.analytics_value_view_mode_tiles));
                } else {
                    params.put(context.getString(R.string.analytics_key_view_mode), context.getString(R.string.analytics_value_view_mode_list));
                }
                AnalyticsDispatcher.dispatchEvent(context,
                        2,
                        context.getString(R.string.analytics_event_name_data_info),
                        params);
                // The folder info is posted only after the analytics event is dispatched.
                HomeBus.postOpenFolderInfo((FolderEntity) this.target);
                break;
            case 6:
                PreferenceUtil preferenceUtil = (PreferenceUtil) this.payload;
                HealthStatus healthStatus = (HealthStatus) this.target;
                // Nothing is written unless the preferences, the status and both of its times are
                // present.
                if (preferenceUtil != null && healthStatus != null && healthStatus.startTime != null && healthStatus.endTime != null) {
                    Date mToday = new Date();
                    Date dateTime;
                    // If the status window has not started yet, the next check is midnight
                    // tomorrow in local time; otherwise it is the window's end time. Milliseconds
                    // are not reset and keep the current value.
                    if (mToday.before(healthStatus.startTime)) {
                        // Midnight at the start of tomorrow
                        Calendar c = Calendar.getInstance();
                        c.setTime(mToday);
                        c.setTimeInMillis(c.getTimeInMillis()+ 24 * 60 * 60 * 1000L);
                        c.set(Calendar.HOUR_OF_DAY, 0);
                        c.set(Calendar.MINUTE, 0);
                        c.set(Calendar.SECOND, 0);
                        dateTime = c.getTime();
                    } else {
                        dateTime = healthStatus.endTime;
                    }
                    // The 'Z' is a literal, so the zone must be set to UTC before formatting or
                    // local time would carry a UTC label. For example, local midnight at UTC+2 is
                    // written as 22:00 of the previous day.
                    DateFormat mDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    mDateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    String nextTime = mDateTimeFormat.format(dateTime);
                    preferenceUtil.preferences.edit().putString("HEALTH_NEXT_SCHEDULED_TIME", nextTime).apply();
                }
                break;
            case 7:
                String payLoadData = (String) this.payload;
                // An empty link starts no activity.
                if (!payLoadData.isEmpty()) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(payLoadData));
                    ((BaseActivity) this.target).startActivity(browserIntent);
                }
                break;
            case 8:
                ((ContextualMenu) this.payload).onShowProperties((LmvMenuItem) this.target);
                break;
            case 9:
                ((PopupController) this.target).setVisible(false);
                ((View.OnClickListener) this.payload).onClick(view);
                break;
            default:
                CreateFolderFragment fragment = (CreateFolderFragment) this.target;
                EditText editText = (EditText) this.payload;
                // Invalid characters are stripped before trimming, so whitespace left at either
                // end by the stripping is removed as well.
                String folderName = FileNameSanitizer.stripInvalidFileChars(editText.getText().toString(), false).trim();
                CreateFolderFragment.createFolder(fragment, folderName);
                break;
        }
    }

    /**
     * This constructor takes its arguments in the reverse order and sets the same three fields.
     */
    public ActionClickListener(final Object payload, final Object target, final int actionType, final boolean payloadFirst) {
        this.actionType = actionType;
        this.payload = payload;
        this.target = target;
    }
}
