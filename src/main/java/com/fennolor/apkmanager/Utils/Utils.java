/*
 * Context-bound helpers: a screen-size check and time formatting.
 */
package com.fennolor.apkmanager.Utils;

import android.content.Context;
import android.content.res.Configuration;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    private Context mContext;

    public Utils(Context context) {
        mContext = context;
    }

    public boolean isTablet() {
        // The masked size class is compared with >=, so both large and xlarge screens count as
        // tablets.
        return (mContext.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Formats a time in milliseconds since the epoch with the given SimpleDateFormat pattern.
     */
    public String convertTimeFromUnixTimeStampType(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
