/*
 * Stand-in for HyperLog (the library is not served by the package registries): written from this
 * app's callers. It keeps each formatted line, hands it on to android.util.Log, and writes the kept
 * lines to a file on request.
 */
package com.hypertrack.hyperlog;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HyperLog {
    private static final List<String> lines = new ArrayList<>();
    private static LogFormat logFormat = new LogFormat();

    public static synchronized void initialize(Context context, LogFormat format) {
        logFormat = format;
    }

    public static void i(String tag, String message) {
        Log.i(String.valueOf(tag), keep("INFO", tag, message));
    }

    public static void e(String tag, String message) {
        Log.e(String.valueOf(tag), keep("ERROR", tag, message));
    }

    public static void exception(String tag, String message, Throwable throwable) {
        Log.e(String.valueOf(tag), keep("EXCEPTION", tag, message + " " + throwable), throwable);
    }

    /**
     * Writes every kept line to fileName in the app's files directory and returns that file.
     */
    public static synchronized File getDeviceLogsInFile(Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        try (FileWriter writer = new FileWriter(file)) {
            for (String line : lines) {
                writer.write(line + "\n");
            }
        } catch (IOException e) {
            Log.e("HyperLog", "Could not write " + file, e);
        }
        return file;
    }

    private static synchronized String keep(String level, String tag, String message) {
        String line = logFormat.format(level, tag, message);
        lines.add(line);
        return line;
    }
}
