package com.meltarex.mobiledev.employeeapp.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.meltarex.mobiledev.employeeapp.manager.Contextor;

/**
 * Describes this device for the Parse installation: its name, Android version, density bucket and
 * Android id.
 */
public class DeviceUtils {
    private static DeviceUtils instance;
    private Context mContext;

    public static DeviceUtils getInstance() {
        if (instance == null) {
            instance = new DeviceUtils();
        }
        return instance;
    }

    private DeviceUtils() {
        mContext = Contextor.getInstance().getContext();
    }

    /** "Acme X1": the manufacturer, then the model unless the model already starts with it. */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String name = model.startsWith(manufacturer) ? model : manufacturer + " " + model;
        return name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    /** "Android SDK: 28 (9)". */
    public String getAndroidVersion() {
        return "Android SDK: " + Build.VERSION.SDK_INT + " (" + Build.VERSION.RELEASE + ")";
    }

    /** The density bucket, from ldpi to xxxhdpi, by the lower bound of the density scale. */
    public String getDensityName() {
        float density = mContext.getResources().getDisplayMetrics().density;
        if (density >= 4.0) {
            return "xxxhdpi";
        }
        if (density >= 3.0) {
            return "xxhdpi";
        }
        if (density >= 2.0) {
            return "xhdpi";
        }
        if (density >= 1.5) {
            return "hdpi";
        }
        if (density >= 1.0) {
            return "mdpi";
        }
        return "ldpi";
    }

    public String getAndroidId() {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
