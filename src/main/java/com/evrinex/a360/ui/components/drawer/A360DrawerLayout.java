package com.evrinex.a360.ui.components.drawer;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.evrinex.a360.A360Application;
import com.evrinex.a360.ui.activities.main.NavigationTab;
import com.evrinex.a360.utils.RoundedAvatarImage;
import com.evrinex.fusion.R;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.model.entities.HubEntity;

import app.fileopen.Analytics;
import com.evrinex.a360.ui.components.drawer.adapter.MenuActionsAdapter;
import com.evrinex.a360.ui.components.drawer.adapter.NavigationMenuItem;
import app.ui.DrawerClickListener;
import app.ui.NoOpClickListener;
import app.ui.SelectableList;

import java.util.ArrayList;

/**
 * Navigation drawer that fills its header (user name, default hub, avatar), its menu list and its
 * footer actions once inflated, and exposes the menu's selected row through SelectableList.
 */
public class A360DrawerLayout extends DrawerLayout
 implements AdapterView.OnItemSelectedListener,
            SelectableList {

    public TextView userNameView;
    public TextView hubNameView;
    public ImageView arrowView;
    public View hubsWrapperView;
    public View.OnClickListener itemClickListener;
    public ListView actionsListView;
    public View headerTextLayout;
    public MenuActionsAdapter menuAdapter;
    public RoundedAvatarImage userAvatarView;
    public SdkAppInfo sdkAppInfo;
    public boolean hubsListVisible;

    public A360DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * One menu item per NavigationTab, in enum order, with title, icons and id copied over.
     * Notifications and favorites are skipped, so list positions match tab ordinals only up to the
     * first skipped tab.
     */
    public static ArrayList buildMenuActions()
    {
        final ArrayList<NavigationMenuItem> itemList = new ArrayList<>();

        final NavigationTab tabs[] = NavigationTab.values();

        for (final NavigationTab tab : tabs) {
            final NavigationMenuItem item = new NavigationMenuItem();
            item.titleRes = tab.titleRes;
            item.iconRes = tab.iconRes;
            item.iconPressedRes = tab.iconPressedRes;
            item.menuItemId = tab.menuItemId;

            /*
                Do not add notifications or favorites
               */
            if (item.menuItemId == R.id.component_navigation_menu_action_item_notifications ||
                item.menuItemId == R.id.component_navigation_menu_action_item_favorites) {
                continue;
            }

            itemList.add(item);
        }

        return itemList;
    }//end of buildMenuActions().

    /**
     * The header views change only when there is a default hub. The menu adapter is rebuilt either
     * way, and the earlier selection is carried over.
     */
    public final void updateHeader(final SdkAppInfo appInfo) {
        if (appInfo != null && appInfo.getDefaultHub() != null) {
            final HubEntity hubEntity = appInfo.getDefaultHub();
            final String hubName = hubEntity.name;
            if (hubNameView != null && !TextUtils.isEmpty(hubName)) {
                hubNameView.setText(hubName);

                // If the hub name equals the user name, ignoring surrounding whitespace, the user
                // name is hidden and the hub name is shown bold so the same text is not shown
                // twice. This reads the user name text already set, so that text must be set
                // before this call.
                if (hubName.trim()
                           .equals(userNameView.getText()
                                   .toString()
                                   .trim())) {
                    // INVISIBLE rather than GONE keeps the line's space, so the header does not
                    // shift.
                    userNameView.setVisibility(View.INVISIBLE);
                    hubNameView.setTypeface(null, Typeface.BOLD);
                } else {
                    userNameView.setVisibility(View.VISIBLE);
                    hubNameView.setTypeface(null, Typeface.NORMAL);
                }
            }
            if (userAvatarView != null) {
                userAvatarView.setUserInfo(hubEntity.userInfo);
            }
        }

        if (actionsListView != null) {
            // -1 means no earlier selection. It is read from the old adapter before that adapter
            // is replaced.
            int selectedIndex = -1;
            if (menuAdapter != null) {
                selectedIndex = menuAdapter.selectedIndex;
            }
            // The new adapter starts without a click listener, so the stored one is attached
            // again.
            menuAdapter = new MenuActionsAdapter(getContext(),this,buildMenuActions());
            if (itemClickListener != null) {
                menuAdapter.onItemClickListener = itemClickListener;
            }
            actionsListView.setAdapter(menuAdapter);
            // Only a real earlier selection (0 or more) is put back. notifyDataSetChanged redraws
            // the highlight.
            if (selectedIndex >= 0) {
                menuAdapter.selectedIndex = selectedIndex;
                menuAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();

        if (getContext() == null || getContext().getApplicationContext() == null) {
            // Without an application context the drawer components are left unfilled.
            return;
        }

        final A360Application application = (A360Application) getContext()
                                                                .getApplicationContext();


        sdkAppInfo = SdkAppInfo.getInstance();
        // The footer is added before setAdapter, an order that older Android releases require for
        // addFooterView.
        final ViewGroup footer = (ViewGroup) LayoutInflater.from(getContext())
                                                           .inflate(R.layout.component_navigation_menu_footer,
                                                                    null);
        actionsListView = (ListView) findViewById(R.id.component_navigation_menu_actions_list);
        //add a footer on the list view at bottom
        actionsListView.addFooterView(footer);

        menuAdapter = new MenuActionsAdapter(getContext(),this,buildMenuActions());
        actionsListView.setAdapter(menuAdapter);

        hubsWrapperView = findViewById(R.id.component_navigation_menu_actions_hubs_wrapper);
        userNameView = (TextView) findViewById(R.id.component_navigation_menu_user_name);
        hubNameView = (TextView) findViewById(R.id.component_navigation_menu_hub_name);
        arrowView = (ImageView) findViewById(R.id.component_navigation_menu_arrow);
        headerTextLayout = findViewById(R.id.component_navigation_menu_header_text_layout);
        userAvatarView = (RoundedAvatarImage) findViewById(R.id.component_navigation_menu_user_avatar);

        // Stays false when the SDK is not initialized, so the header tap is then still wired.
        boolean hubsDisabled = false;

        // Hide the hubs arrow when there is no default hub.
        if (sdkAppInfo.getDefaultHub() == null) {
            userNameView.setCompoundDrawablesWithIntrinsicBounds(null,
                                                                  null,
                                                                  null,
                                                                  null);
            arrowView.setVisibility(View.GONE);
        }

        if (sdkAppInfo.initialized) {
            final Context context = getContext();

            if (sdkAppInfo.loginHelper.filterHubEnabled) {
                int totalNumberOfHubsIgnoryingAccountType = 0;
                // Two counts come from the hub provider's "getHubCount" call: all hubs first, then
                // only hubs of the account's type. A null response counts as 0.
                Bundle response = context.getContentResolver()
                                         .call(HubEntity.CONTENT_URI,
                                               "getHubCount",
                                               null,
                                               null);
                if (response != null) {
                    totalNumberOfHubsIgnoryingAccountType = response.getInt("hub_count");
                }

                // Map the account type to the hub type used by the hub count query.
                final String accountType = sdkAppInfo.loginHelper.accountType;
                // A null or unknown account type leaves hubType null. The second query then uses
                // the same arguments as the first, so both counts match and hubs end up disabled.
                String hubType = null;
                if (accountType != null) {
                    switch (accountType) {
                        case "bim360":
                            hubType = "bim";
                            break;
                        case "fusion":
                            hubType = "fusion";
                            break;
                        case "a360":
                            hubType = "a360";
                            break;
                        default:
                            break;
                    }
                }

                int totalNumberOfHubsRespectingAccountType = 0;
                response = context.getContentResolver()
                                  .call(HubEntity.CONTENT_URI,
                                        "getHubCount",
                                        hubType,
                                        null);
                if (response != null) {
                    totalNumberOfHubsRespectingAccountType = response.getInt("hub_count");
                }

                // Hub switching stays on only when hubs exist outside the account's type. For
                // example, 3 total against 2 of that type keeps it on, while 2 against 2 hides the
                // arrow and disables it.
                if (totalNumberOfHubsRespectingAccountType != totalNumberOfHubsIgnoryingAccountType) {
                    hubsDisabled = false;
                }
                else
                {
                    userNameView.setCompoundDrawablesWithIntrinsicBounds(null,
                                                                         null,
                                                                         null,
                                                                         null);
                    arrowView.setVisibility(View.GONE);
                    hubsDisabled = true;
                }
            } else {
                // The login helper has hubs turned off, so the arrow is always hidden and the
                // header is not clickable.
                userNameView.setCompoundDrawablesWithIntrinsicBounds(null,
                                                                      null,
                                                                      null,
                                                                      null);
                arrowView.setVisibility(View.GONE);
                hubsDisabled = true;
            }
        }

        if (sdkAppInfo != null && sdkAppInfo.getAccountInfo() != null) {
            // Set before updateHeader, whose name comparison reads this text.
            userNameView.setText(sdkAppInfo.getAccountInfo().userInfo.getFullName());
        } else {
            userNameView.setText("");
        }

        updateHeader(sdkAppInfo);

        // Setting a listener makes the wrapper clickable, so taps on it are consumed without any
        // action.
        findViewById(R.id.component_navigation_user_wrapper).setOnClickListener(new NoOpClickListener());

        // 360 account section clicked.
        if (!hubsDisabled) {
            // The header tap is wired only while hub switching is enabled.
            headerTextLayout.setOnClickListener(new DrawerClickListener(this,
                                                                        0));
        }

        // Settings clicked.
        findViewById(R.id.component_navigation_menu_footer_settings).setOnClickListener(
                new DrawerClickListener(this,
                                        1));

        // Sign-out clicked.
        findViewById(R.id.component_navigation_menu_footer_sign_out).setOnClickListener(
                new DrawerClickListener(this,
                                        2));

        final View helpView = findViewById(R.id.component_navigation_menu_footer_help);
        // The help entry exists only when Analytics reports help as enabled.
        if (!Analytics.isHelpEnabled()) {
            helpView.setVisibility(View.GONE);
        } else {
            helpView.setVisibility(View.VISIBLE);
            helpView.setOnClickListener(new DrawerClickListener(this,
                                                                3));
        }
    }//end of onFinishInflate().

    @Override
    public final void onRestoreInstanceState(Parcelable state)
    {
        super.onRestoreInstanceState(state);

        // hubsListVisible is not read from the saved state here. It holds whatever
        // setHubsListVisibility set earlier. This can only open the hubs list, never close it.
        if (hubsListVisible) {
            arrowView.setSelected(true);
            hubsWrapperView.setVisibility(View.VISIBLE);
        }
    } // end of onRestoreInstanceState().

    public void setHubsListVisibility(final boolean visible) {
        hubsListVisible = visible;
    }

    @Override
    public int getSelectedIndex() { return menuAdapter.selectedIndex; }

    @Override
    public final void onItemSelected(final AdapterView<?> parent,
                                     final View selectedView,
                                     final int position,
                                     final long id) { }

    @Override
    public final void onNothingSelected(final AdapterView<?> parent) { }

    @Override
    public void setOnItemClickListener(View.OnClickListener listener)
    {
        itemClickListener = listener;
        // Kept in a field so updateHeader can attach it to each rebuilt adapter.
        menuAdapter.onItemClickListener = listener;
    }// end of setOnItemClickListener()

    @Override
    public void setSelectedIndex(int index)
    {
        // notifyDataSetChanged makes the list redraw the highlighted row.
        menuAdapter.selectedIndex = index;
        menuAdapter.notifyDataSetChanged();
    }// end of setSelectedIndex().
}//end of class.
