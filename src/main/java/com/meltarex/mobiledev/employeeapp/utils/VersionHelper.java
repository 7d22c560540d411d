package com.meltarex.mobiledev.employeeapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltarex.mobiledev.employeeapp.BuildConfig;
import com.meltarex.mobiledev.employeeapp.manager.Contextor;

/**
 * Version Helper
 * --------------
 * Version Rules
 * 1 Version is classified by three distribution
 * 1) First digit for    : X.0.0 consider a major update
 * 2) Second digit for   : 0.X.0 consider a minor update
 * 3) Third digit for    : 0.0.X consider a bug fixed update
 */
public class VersionHelper {

    public static String APP_VERSION = "app_version";
    public static String VERSION_NAME = "version_name";

    private Context mContext;
    private boolean isMajorUpdate = false;
    private boolean isMinorUpdate = false;
    private boolean isBugFixedUpdate = false;

    /**
     * The update flags are computed once, here; the getters only read them.
     */
    public VersionHelper(Context context) {
        mContext = context;
        checkAppVersion();
    }

    //Compare the 3 digits of the stored and current version
    private void checkAppVersion() {
        // With no stored version the current one is returned. The digits then match and setVersion
        // stores it.
        String fromVersion = getPreviousVersion();
        String currentAppVersion = getAppVersion();

        // Both strings need at least three numeric dot-separated parts. Otherwise the constructor
        // throws ArrayIndexOutOfBoundsException or NumberFormatException.
        String[] gapFromVersion = fromVersion.split("\\.");
        String[] gapAppVersion =  currentAppVersion.split("\\.");

        int fromVersion1stDigit = Integer.valueOf(gapFromVersion[0]);
        int fromVersion2stDigit = Integer.valueOf(gapFromVersion[1]);
        int fromVersion3stDigit = Integer.valueOf(gapFromVersion[2]);

        int toVersion1stDigit = Integer.valueOf(gapAppVersion[0]);
        int toVersion2stDigit = Integer.valueOf(gapAppVersion[1]);
        int toVersion3stDigit = Integer.valueOf(gapAppVersion[2]);


        // At most one flag is set. Against current 1.7.1: stored 1.6.3 gives minor, 1.7.0 gives
        // bug fix, 1.7.1 stores the version. After an update flag the stored version stays old
        // until written elsewhere, such as by the What's New OK button.
        if (fromVersion1stDigit < toVersion1stDigit) {
            setMajorUpdate(true);
        } else if (fromVersion2stDigit == toVersion2stDigit) {
            if (fromVersion3stDigit < toVersion3stDigit) {
                setBugFixedUpdate(true);
            } else if (fromVersion3stDigit == toVersion3stDigit) {
                setVersion();
            }
        } else if (fromVersion2stDigit < toVersion2stDigit) {
            setMinorUpdate(true);
        }

    }

    //Set app version to shared preference
    public void setVersion() {
        // Uses Contextor's context, not mContext.
        Context context = Contextor.getInstance().getContext();
        SharedPreferences.Editor editor = context.getSharedPreferences(APP_VERSION, Context.MODE_PRIVATE).edit();
        editor.putString(VERSION_NAME, getAppVersion()).apply();
        editor.apply();

    }

    //Get stored app version, or the current one if none is stored
    private String getPreviousVersion() {

        Context context = Contextor.getInstance().getContext();
        SharedPreferences prefs = context.getSharedPreferences(APP_VERSION, Context.MODE_PRIVATE);
        String appVersion = prefs.getString(VERSION_NAME, getAppVersion());
        return appVersion;
    }

    //Get app flavor
    private String getFlavor() {
        return BuildConfig.FLAVOR;
    }

    //Get app build version
    private static int getBuildVersion() {
        return BuildConfig.VERSION_CODE;
    }

    //Get app version name
    private static String getAppVersion() {
        return BuildConfig.VERSION_NAME;
    }

    public boolean isMajorUpdate() {
        return isMajorUpdate;
    }

    public boolean isMinorUpdate() {
        return isMinorUpdate;
    }

    public boolean isBugFixedUpdate() {
        return isBugFixedUpdate;
    }

    private void setMajorUpdate(boolean majorUpdate) {
        isMajorUpdate = majorUpdate;
    }

    private void setMinorUpdate(boolean minorUpdate) {
        isMinorUpdate = minorUpdate;
    }

    private void setBugFixedUpdate(boolean bugFixedUpdate) {
        isBugFixedUpdate = bugFixedUpdate;
    }
}
