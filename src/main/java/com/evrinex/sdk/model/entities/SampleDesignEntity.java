/*
 * Describes a sample design, read from JSON or built directly, with its label, remote link,
 * thumbnail, local file name and display flags. getAnalyticsFilename derives the file name without
 * its extension.
 */
package com.evrinex.sdk.model.entities;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class SampleDesignEntity implements Serializable {

    private static final String TAG = "SampleDesignEntity";
    private static final long serialVersionUID = -2036719702183349617L;

    @JsonProperty(value = "label")
    public String mLabel;

    @JsonProperty(value = "remote_url")
    public String mRemoteUrl;

    @JsonProperty(value = "is_2d")
    public boolean mIs2d;

    /**
     * Excluded from JSON, so only the six-argument constructor sets it; instances read from JSON
     * hold false.
     */
    @JsonIgnore
    public boolean mIsAEC;

    @JsonProperty(value = "show_embedded")
    public boolean mShowEmbedded;

    @JsonProperty(value = "thumbnail")
    public String thumbnail;

    @JsonProperty(value = "local_filename")
    public String mLocalFilename;

    public SampleDesignEntity(){ }

    /**
     * Doesn't set mIs2d, which stays false for objects built this way.
     */
    public SampleDesignEntity(String filename, String label, String link, String thumbnail, boolean showEmbedded, boolean isAEC) {
        this.mLocalFilename = filename;
        this.mLabel = label;
        this.mRemoteUrl = link;
        this.thumbnail = thumbnail;
        this.mShowEmbedded = showEmbedded;
        this.mIsAEC = isAEC;
    }

    @Override
    public String toString() {
        return "[" + TAG + "] " + getLabel() + " - " + getFilename();
    }

    /**
     * Gives an empty string for a null or empty name. Otherwise it drops everything from the last
     * "." on: "house.rvt" gives "house" and "a.b.dwg" gives "a.b". A name with no "." or only a
     * leading one, like ".cfg", is returned whole.
     */
    public String getAnalyticsFilename() {
        if (mLocalFilename == null || TextUtils.isEmpty(mLocalFilename)) {
            return "";
        }

        int trimIndex = mLocalFilename.lastIndexOf('.');
        if (trimIndex <= 0) {
            trimIndex = mLocalFilename.length();
        }

        return mLocalFilename.substring(0, trimIndex);
    }

    public String getFilename() {
        return mLocalFilename;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getLink() {
        return mRemoteUrl;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public boolean is2d() {
        return mIs2d;
    }

    public boolean isAEC() {
        return mIsAEC;
    }

    public boolean shouldShowEmbedded() {
        return mShowEmbedded;
    }
}
