/*
 * Loads the system build.prop file, found in the platform root directory, into a Properties table
 * once for each instance, and answers lookups from that table.
 */
package com.gardevik.photoexplorer.androidrom;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 系统属性：读自 /system/build.prop
 */
public class BuildProperties {
    private final Properties properties = new Properties();

    private BuildProperties() throws IOException {
        // If the file cannot be read, newInstance throws IOException instead of returning an empty
        // table.
        FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
        try {
            properties.load(in);
        } finally {
            // The stream is closed even when load fails.
            in.close();
        }
    }

    public static BuildProperties newInstance() throws IOException {
        return new BuildProperties();
    }

    public String getProperty(String name, String defaultValue) {
        return properties.getProperty(name, defaultValue);
    }
}
