package com.gardevik.photoexplorer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;

import com.gardevik.photoexplorer.db.ManagerDB;
import com.gardevik.photoexplorer.topnewgrid.GIMGPathConfig;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.litepal.tablemanager.Connector;

import weatherservice.WeatherServiceStandIn;

/** Test helper: puts the device at a place, and waits for work on other threads. */
public class TestDevice {

    /** The device's geocoder, answering with the address given to placeAt. */
    @Implements(Geocoder.class)
    public static class AddressGeocoder {
        static List<Address> addresses = Collections.emptyList();

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    public static void placeAt(Application app, double latitude, double longitude, String city, String district, String street) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setLocality(city);
        address.setSubLocality(district);
        address.setThoroughfare(street);
        AddressGeocoder.addresses = Collections.singletonList(address);
    }

    /**
     * Starts the weather-service stand-in where the SDK's base URL setting points, answering each
     * path with the JSON given after it.
     */
    public static WeatherServiceStandIn startWeather(File folder, String... pathsAndAnswers) throws Exception {
        for (int i = 0; i < pathsAndAnswers.length; i += 2) {
            File file = new File(folder, pathsAndAnswers[i] + ".json");
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), pathsAndAnswers[i + 1].getBytes("UTF-8"));
        }
        WeatherServiceStandIn service = new WeatherServiceStandIn(folder);
        service.start(URI.create(System.getProperty("heweather.base.url")).getPort());
        return service;
    }

    /**
     * Empties the app's data folder and points external storage at the folder the app's path
     * config holds (the app keeps it for the whole run), then does what the app does once storage
     * is granted: makes the database folder and opens the database.
     */
    public static void freshStorage() {
        File root = new File(GIMGPathConfig.instance().getRootDir());
        ShadowEnvironment.setExternalStorageDirectory(root.getParentFile().toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Connector.getDatabase().close();
        delete(root);
        new File(GIMGPathConfig.instance().getNewDataFolder()).mkdirs();
        ManagerDB.getInstance().creatDb();
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * Runs the main looper, moving the clock on, until the condition holds, for at most 15
     * seconds; delayed messages on other threads' loopers wait for the clock too.
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
