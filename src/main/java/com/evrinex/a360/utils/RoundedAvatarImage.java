package com.evrinex.a360.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinex.fusion.R;
import com.evrinex.sdk.model.entities.UserInfoEntity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class RoundedAvatarImage extends FrameLayout {

    /**
     * Background palette for initials; the index comes from the full name's hash.
     */
    public static final int[] AVATAR_COLORS = new int[] {
            Color.parseColor("#55A559"), Color.parseColor("#8AB656"),
            Color.parseColor("#BFCB49"), Color.parseColor("#E8CB49"),
            Color.parseColor("#E5A819"), Color.parseColor("#E18919"),
            Color.parseColor("#E86238"), Color.parseColor("#E15348"),
            Color.parseColor("#D43269"), Color.parseColor("#9234A2"),
            Color.parseColor("#6A46AA"), Color.parseColor("#4A59A9"),
            Color.parseColor("#3593DE"), Color.parseColor("#1B9FDB"),
            Color.parseColor("#15ABBE"), Color.parseColor("#0F877B"),
            Color.parseColor("#607D8B"), Color.parseColor("#9E9E9E")
    };

    public final ImageView personalIcon;
    public final TextView initialsView;
    public final View colorBackground;

    public RoundedAvatarImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.component_avatar_image_view, this);
        personalIcon = (ImageView) findViewById(R.id.user_image_view_personal_icon);
        initialsView = (TextView) findViewById(R.id.user_image_view_personal_initials);
        colorBackground = findViewById(R.id.user_image_view_personal_color);
    }

    private void setEmptyImage(int imageResourse) {
        personalIcon.setImageResource(imageResourse);
        personalIcon.setVisibility(View.VISIBLE);
        colorBackground.setVisibility(View.GONE);
        initialsView.setVisibility(View.GONE);
    }

    /**
     * Empty initials hide all three views, so nothing is shown.
     */
    public final void showInitials(UserInfoEntity userInfoEntity, String initials) {
        if (TextUtils.isEmpty(initials)) {
            colorBackground.setVisibility(View.GONE);
            personalIcon.setVisibility(View.GONE);
            initialsView.setVisibility(View.GONE);
            return;
        }
        // The background must be a GradientDrawable; the same full name always picks the same
        // palette colour.
        initialsView.setText(initials);
        ((GradientDrawable) colorBackground.getBackground()).setColor(AVATAR_COLORS[Math.abs(userInfoEntity.getFullName().hashCode()) % AVATAR_COLORS.length]);
        colorBackground.setVisibility(View.VISIBLE);
        personalIcon.setVisibility(View.GONE);
        initialsView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds up to two upper-case initials and shows them, then swaps in the avatar image when one
     * loads.
     */
    public void setUserInfo(UserInfoEntity userInfoEntity) {
        // Returns silently when a child view or the user is missing.
        if (colorBackground == null || personalIcon == null || initialsView == null || userInfoEntity == null)
            return;

        String firstName = userInfoEntity.firstName;
        String lastName = userInfoEntity.lastName;

        String firstInitial = firstName != null && TextUtils.getTrimmedLength(firstName) > 0 ?
                firstName.trim().substring(0, 1) : null;
        String lastInitial = lastName != null && TextUtils.getTrimmedLength(lastName) > 0 ?
                lastName.trim().substring(0, 1) : null;

        String initials;
        // Both names have non-blank text, so initials are their first letters, e.g. " ann" and
        // "lee" give "AL".
        if (firstInitial != null && lastInitial != null) {
            initials = firstInitial + lastInitial;
        } else {
            // Otherwise the existing name parts are joined, e.g. null and "Smith" become " Smith".
            if (firstName == null || TextUtils.isEmpty(firstName)) {
                firstName = "";
            }
            if (lastName != null && !TextUtils.isEmpty(lastName)) {
                firstName += " " + lastName;
            }
            // A blank or whitespace-only name gives empty initials, which hides the avatar.
            if (firstName == null || TextUtils.isEmpty(firstName.trim())) {
                initials = "";
            } else {
                // Splits on runs of spaces; two or more words give the first letters of the first
                // two, e.g. "Mary  Ann" gives "MA".
                String[] splitName = firstName.trim().split(" +");
                if (splitName.length > 1) {
                    initials = splitName[0].substring(0, 1) + splitName[1].substring(0, 1);
                } else {
                    // One word gives its first two characters, or its only one, e.g. "Smith" gives
                    // "SM".
                    initials = splitName[0].substring(0, splitName[0].length() == 1 ? 1 : 2);
                }
            }
        }
        final String initialisUpperText = initials.toUpperCase();

        String avatarURL = userInfoEntity.avatar;
        // Initials are shown first as a placeholder until the image arrives.
        if (!TextUtils.isEmpty(avatarURL)) {
            showInitials(userInfoEntity, initialisUpperText);
            // ARGB_4444 uses 2 bytes per pixel against 4 for ARGB_8888.
            final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_4444).build();
            ImageLoader.getInstance().displayImage(avatarURL,
                    new ImageViewAware(personalIcon),
                    displayOptions,
                    new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View imageView, Bitmap loadedImage) {
                        // Once the avatar has loaded, show it in place of the initials
                        if (loadedImage == null) return;
                        personalIcon.setVisibility(View.VISIBLE);
                        colorBackground.setVisibility(View.GONE);
                        initialsView.setVisibility(View.GONE);
                    }
                    });
        } else {
            showInitials(userInfoEntity, initialisUpperText);
        }
    }
}
