/*
 * Gathers one feedback report into immutable values: a timestamp, the platform, version, system
 * and environment strings, a comment, a configuration object turned into a JSON string, and an
 * optional screenshot file. All conversion happens once in the constructor, and the getters return
 * the stored results.
 */
package com.privaria.bff.mobile.client.model;

import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Feedback {
    private final String date;
    private final String platform;
    private final String version;
    private final String system;
    private final String environment;
    private final String comment;
    private final String configJson;
    private final File screenshotFile;

    public Feedback(Date date,
                    String platform,
                    String version,
                    String system,
                    String environment,
                    String comment,
                    Object configJson,
                    File screenshotFile) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        // Setting UTC makes the literal 'Z' true. For example, 14:30:05.250 in a UTC+2 zone is
        // stored with the time part "12:30:05.250Z".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        this.date = format.format(date);
        this.platform = platform;
        this.version = version;
        this.system = system;
        this.environment = environment;
        this.comment = comment;
        // Gson turns any object into its JSON text. A null config gives the string "null".
        this.configJson = new Gson().toJson(configJson);
        this.screenshotFile = screenshotFile;
    }

    public String getComment() {
        return comment;
    }

    public String getConfigJson() {
        return configJson;
    }

    public String getDate() {
        return date;
    }

    public String getEnvironment() {
        return environment;
    }

    public String getPlatform() {
        return platform;
    }

    public File getScreenshotFile() {
        return screenshotFile;
    }

    public String getSystem() {
        return system;
    }

    public String getVersion() {
        return version;
    }
}
