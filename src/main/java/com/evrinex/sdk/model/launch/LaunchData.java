package com.evrinex.sdk.model.launch;

import android.os.Bundle;

import java.io.Serializable;

/**
 * This is an abstract class designed to help easily start the SDK launcher activities.
 * The SDK launchers identify the context they were launched in by checking
 * which LaunchType they were launched with (via the INTENT_EXTRA_LAUNCH_DATA extra).
 * The launchType will tell them what destination screen should current activity jump to
 */
public abstract class LaunchData implements Serializable {

  /* Defines which type of destination should the SDK launcher activities jump to */
  public enum LaunchType {
    /**
     * The argument says whether a logged-in user is required: hub, file and upload launches need
     * one, public and external links do not.
     */
    OPEN_FILE(true),
    OPEN_FILE_IN_FOLDER(true),
    SPECIFIC_HUB_ID(true),
    UPLOAD_FILE(true),
    PUBLIC_LINK(false),
    PUBLIC_VIEWER(false),
    EXTERNAL_LINK(false);


    /* defines whether user should be logged in or not */
    boolean mLoginNeeded;

    private LaunchType(boolean loginNeeded) {
      mLoginNeeded = loginNeeded;
    }

    public boolean isLoginMandatory() {
      return mLoginNeeded;
    }
  }

  public LaunchType launchType;

  /* SDK launcher activities will get/set the launch data from the params bundle under this key */
  public static final String INTENT_EXTRA_LAUNCH_DATA = "com.evrinex.sdk.model.launch.LaunchData.INTENT_EXTRA_LAUNCH_DATA";

  public LaunchData(LaunchType launchType){
    this.launchType = launchType;
  }

  /**
   * Throws on a null bundle and returns null when the key is absent, so check isLaunchDataExist
   * first.
   */
  public static LaunchData extractFromBundle(Bundle params) {
    return (LaunchData)params.getSerializable(INTENT_EXTRA_LAUNCH_DATA);
  }

  public static boolean isLaunchDataExist(Bundle params){
    return params != null && params.containsKey(INTENT_EXTRA_LAUNCH_DATA);
  }

  /**
   * Stores this object under INTENT_EXTRA_LAUNCH_DATA, the key extractFromBundle reads back, so
   * every subclass field must be Serializable.
   */
  public Bundle toBundle(){
    Bundle result = new Bundle();
    result.putSerializable(INTENT_EXTRA_LAUNCH_DATA, this);
    return result;
  }

}
