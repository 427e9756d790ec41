/*
 * Plugs into HyperLog as its line format, stamping every message with the local time and the
 * build's version name before the level, tag and message.
 */
package com.talrero.id.utils;

import android.content.Context;

import com.hypertrack.hyperlog.LogFormat;
import com.talrero.id.BuildConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log lines as "time | app version | level | tag : message".
 */
public class CustomLogMessageFormat extends LogFormat {

    public CustomLogMessageFormat(Context context) {
        super();
    }

    @Override
    public String format(String level, String tag, String message) {
        // A fresh SimpleDateFormat on each call keeps the non-thread-safe formatter unshared; the
        // day comes first and hours run 00 to 23.
        String time = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
        return time + " | " + BuildConfig.VERSION_NAME + " | " + level + " | " + tag + " : " + message;
    }
}
