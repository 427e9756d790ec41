/*
 * Stand-in for HyperLog's LogFormat (the library is not served by the package registries):
 * written from this app's callers; it turns a level, tag and message into one log line.
 */
package com.hypertrack.hyperlog;

public class LogFormat {

    public String format(String level, String tag, String message) {
        return level + "/" + tag + ": " + message;
    }
}
