package com.gardevik.photoexplorer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TabHost;

import com.gardevik.photoexplorer.db.ManagerDB;
import com.gardevik.photoexplorer.topnewgrid.GIMGPathConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowViewGroup;
import org.litepal.tablemanager.Connector;

import weatherservice.WeatherServiceStandIn;

/** Test helper: puts the device at a place, and waits for work on other threads. */
public class TestDevice {

    /** The device's geocoder, answering with the address given to placeAt. */
    @Implements(Geocoder.class)
    public static class AddressGeocoder {
        /**
         * Shared by every Geocoder instance. It stays empty until placeAt runs, so a lookup before
         * that finds no address.
         */
        static List<Address> addresses = Collections.emptyList();

        /**
         * Reports a geocoder as present, so code that checks isPresent goes on to call
         * getFromLocation.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Ignores the coordinates and maxResults and always returns the list placeAt last stored.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    public static void placeAt(Application app, double latitude, double longitude, String city, String district, String street) {
        // Both location permissions are granted before the fix is set, so code checking either one
        // reaches the location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The fix carries the current time rather than zero.
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(LocationManager.class);
        // The GPS provider is enabled as well as given a fix, so a check that the provider is on
        // also passes.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // Locale.CHINA only sets the address's locale; city, district and street are the only
        // fields filled in.
        Address address = new Address(Locale.CHINA);
        address.setLocality(city);
        address.setSubLocality(district);
        address.setThoroughfare(street);
        AddressGeocoder.addresses = Collections.singletonList(address);
    }

    /**
     * Lets TabHost run its own code: Robolectric's default TabHost shadow keeps tabs in a list of
     * its own and never shows their indicators or fragments.
     */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    /**
     * Like RealTabHost, this overrides nothing, so TabSpec runs its own code.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** The device's media store: the images putImages made, newest last. */
    public static class MediaImages extends ContentProvider {
        /**
         * Static, so it is shared by every instance and kept until putImages clears it. Adding
         * order is row order, oldest first.
         */
        static final List<String> paths = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Columns come from the caller's projection, but each row has exactly two values
            // (path, then a number), so any projection without exactly two columns makes addRow
            // throw.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only a sort order ending in "DESC" reverses the rows; any other order, or null,
            // keeps adding order.
            boolean newestFirst = sortOrder != null && sortOrder.endsWith("DESC");
            for (int i = 0; i < paths.size(); i++) {
                // With three paths, newest first: i=0 gives index 2, so the last image added comes
                // first.
                int index = newestFirst ? paths.size() - 1 - i : i;
                // The second value is 1000 plus the index, so later images get larger numbers:
                // 1000, 1001, 1002 for three.
                cursor.addRow(new Object[]{paths.get(index), 1000L + index});
            }
            return cursor;
        }

        /**
         * onCreate returns true so the provider counts as loaded; insert, delete and update change
         * nothing.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Puts small JPEG photos of the given names on the device, in the media store; returns their paths. */
    public static List<String> putImages(String... names) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        // Each call replaces the list, so queries see only this call's images; files from earlier
        // calls stay on disk.
        MediaImages.paths.clear();
        for (String name : names) {
            File file = new File(dir, name);
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(40, 120, 200));
            try (FileOutputStream out = new FileOutputStream(file)) {
                // The stream is closed before the path is listed, so a listed file is complete.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            MediaImages.paths.add(file.getPath());
        }
        // Registered under MediaStore.AUTHORITY after the list is filled, so media store queries
        // reach MediaImages.
        Robolectric.setupContentProvider(MediaImages.class, MediaStore.AUTHORITY);
        // A copy is returned, so a caller changing it does not change what the media store lists.
        return new ArrayList<>(MediaImages.paths);
    }

    /**
     * Starts the weather-service stand-in where the SDK's base URL setting points, answering each
     * path with the JSON given after it.
     */
    public static WeatherServiceStandIn startWeather(File folder, String... pathsAndAnswers) throws Exception {
        // Arguments come in pairs, path then JSON; an odd count throws on the last path. A path
        // such as "weather/now" becomes folder/weather/now.json.
        for (int i = 0; i < pathsAndAnswers.length; i += 2) {
            File file = new File(folder, pathsAndAnswers[i] + ".json");
            // Creates the subfolders a path with slashes needs.
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), pathsAndAnswers[i + 1].getBytes("UTF-8"));
        }
        WeatherServiceStandIn service = new WeatherServiceStandIn(folder);
        // Only the port of the heweather.base.url property is used; if the property is unset,
        // URI.create throws.
        service.start(URI.create(System.getProperty("heweather.base.url")).getPort());
        return service;
    }

    /**
     * Empties the app's data folder and points external storage at the folder the app's path
     * config holds (the app keeps it for the whole run), then does what the app does once storage
     * is granted: makes the database folder and opens the database. Background tasks run in line
     * from here on, so none is left running when a test ends.
     */
    public static void freshStorage() {
        // The executor is replaced first, so tasks started by the database work below already run
        // on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        File root = new File(GIMGPathConfig.instance().getRootDir());
        // External storage becomes the root's parent, so the root folder lies inside external
        // storage.
        ShadowEnvironment.setExternalStorageDirectory(root.getParentFile().toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The database is closed before its files are deleted; creatDb opens it again afterward.
        Connector.getDatabase().close();
        delete(root);
        // Deleting the root removes this folder too, and it must exist before creatDb.
        new File(GIMGPathConfig.instance().getNewDataFolder()).mkdirs();
        ManagerDB.getInstance().creatDb();
    }

    /**
     * Children are deleted first because File.delete does not remove a folder that still has
     * contents. listFiles returns null for a plain or missing file, and then only the file itself
     * is deleted.
     */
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
        // 300 rounds of 50 ms give 15 seconds of looper time. The real sleep gives other threads
        // time to run. The condition is checked before each round.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // Runs whatever is already due, whether or not the condition came true. A timeout does not
        // fail here, so callers must assert the condition themselves.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
