package com.gardevik.photoexplorer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.gardevik.photoexplorer.GToolApplication;
import com.gardevik.photoexplorer.TestDevice;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import weatherservice.WeatherServiceStandIn;

/** Place and weather from the device and the weather service, drawn onto photos as the watermark. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = TestDevice.AddressGeocoder.class)
public class WatermarkTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private WeatherServiceStandIn service;

    @After
    public void tearDown() {
        if (service != null) {
            service.stop();
        }
    }

    /** Pixels of the photo that are no longer its plain colour, in the given part of it. */
    public static int marked(Bitmap bitmap, int color, int left, int top, int right, int bottom) {
        int count = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                if (bitmap.getPixel(x, y) != color) {
                    count++;
                }
            }
        }
        return count;
    }

    public static Bitmap photo(int color) {
        Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        return photo;
    }

    @Test
    public void placeAndWeatherReachTheWatermark() throws Exception {
        TestDevice.placeAt(RuntimeEnvironment.getApplication(), 31.23, 121.47, "上海市", "黄浦区", "南京东路");
        service = TestDevice.startWeather(tmp.getRoot(), "weather/now",
                "{\"HeWeather6\":[{\"status\":\"ok\",\"now\":{\"tmp\":\"21\",\"wind_dir\":\"东南风\",\"wind_sc\":\"3\"}}]}");
        final GToolApplication app = GToolApplication.getInstance();
        new LocationInfoPost();
        TestDevice.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return app.isWeaAvailable;
            }
        });
        assertTrue(app.isLocAvailable);
        assertEquals("上海市黄浦区南京东路", BitmapUtil.getWaterMarkdata().get("地点"));
        assertEquals("东南风 21℃ 东南风3级", BitmapUtil.getWaterMarkdata().get("天气"));

        Bitmap marked = BitmapUtil.saveTextBitmap(photo(Color.BLUE));
        assertTrue(marked(marked, Color.BLUE, 400, 450, 800, 600) > 100);
        assertEquals(0, marked(marked, Color.BLUE, 0, 0, 400, 300));
    }

    @Test
    public void nothingChosenDrawsNoWatermark() {
        SharedPreferencesUtil.saveWaterMarkNewSelect(new java.util.HashMap<String, Boolean>());
        assertEquals(null, BitmapUtil.saveTextBitmap(photo(Color.BLUE)));
    }
}
