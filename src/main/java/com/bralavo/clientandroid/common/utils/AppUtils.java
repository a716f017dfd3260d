/*
 * Static helpers that read the installed package's version data, pick a display locale limited to
 * the supported languages, and reach the application's dependency component from an activity,
 * fragment, view or context. Every getAppComponent overload resolves the application context and
 * casts it to DSApplication, so they only work inside that application.
 */
package com.bralavo.clientandroid.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.bralavo.clientandroid.DSApplication;
import com.bralavo.clientandroid.DSRuntimeException;
import com.bralavo.clientandroid.module.AppComponent;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Utility class for fetching system info
 */
public class AppUtils {

    private static final String sTag = "AppUtils";

    /**
     * Compared against Locale.getLanguage(), so region variants pass: a default of ru_RU keeps
     * that locale, while de_DE falls back to English.
     */
    private static final List<String> sSupportedLocales = Arrays.asList("en", "ru");

    /**
     * Flags of 0 request only the basic package fields. A missing package is logged and rethrown
     * unchecked, so callers of the version getters need no try block.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pInfo;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(sTag, "Error getting package version", e);
            throw new DSRuntimeException("Error getting package version", e);
        }
        return pInfo;
    }

    public static boolean isProVersion(){
        return true;
    }

    public static int getAppVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    public static String getAppVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static Locale getCurrentLocale() {
        Locale locale = Locale.getDefault();
        if (sSupportedLocales.contains(locale.getLanguage())) {
            return locale;
        } else {
            return Locale.ENGLISH;
        }
    }

    /**
     * Throws ClassCastException if the application object is not a DSApplication.
     */
    public static AppComponent getAppComponent(@NonNull AppCompatActivity activity) {
        return ((DSApplication)activity.getApplicationContext()).getAppComponent();
    }

    public static AppComponent getAppComponent(@NonNull Fragment fragment) {
        // The fragment must be attached, because getActivity() returns null otherwise and this
        // call would then fail with a NullPointerException.
        return ((DSApplication)fragment.getActivity().getApplicationContext()).getAppComponent();
    }

    public static AppComponent getAppComponent(@NonNull View view) {
        return ((DSApplication)view.getContext().getApplicationContext()).getAppComponent();
    }

    public static AppComponent getAppComponent(@NonNull Context context) {
        return ((DSApplication)context.getApplicationContext()).getAppComponent();
    }
}
