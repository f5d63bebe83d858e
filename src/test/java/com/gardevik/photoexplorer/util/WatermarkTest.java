/*
 * Tests the photo watermark end to end: place and weather data feeding its text, the settings
 * screen that stores what it draws, and an empty selection. Drawing runs on 800×600 plain-colour
 * bitmaps, and marked() counts pixels that differ from that colour. A watermark is therefore
 * proven by changes in the bottom-right area and none in the top-left quarter. Native graphics
 * mode is needed for text to change pixels at all. TestDevice.AddressGeocoder is installed as a
 * shadow for every test. Choices stored through SharedPreferencesUtil then show up in
 * saveTextBitmap's output.
 */
package com.gardevik.photoexplorer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gardevik.photoexplorer.GToolApplication;
import com.gardevik.photoexplorer.R;
import com.gardevik.photoexplorer.TestDevice;
import com.gardevik.photoexplorer.WaterMarkSettingActivity;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import weatherservice.WeatherServiceStandIn;

/** Place and weather from the device and the weather service, drawn onto photos as the watermark. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = TestDevice.AddressGeocoder.class)
public class WatermarkTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set only by the first test; tearDown stops it when it is set.
     */
    private WeatherServiceStandIn service;

    @After
    public void tearDown() {
        if (service != null) {
            service.stop();
        }
    }

    /** Pixels of the photo that are no longer its plain colour, in the given part of it. */
    public static int marked(Bitmap bitmap, int color, int left, int top, int right, int bottom) {
        // Scans the half-open box [left, right) × [top, bottom). For the bottom-right box 400..800
        // × 450..600 that is 400 × 150 = 60000 pixels.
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
                "{\"HeWeather6\":[{\"status\":\"ok\",\"now\":{\"cond_txt\":\"多云\",\"tmp\":\"21\",\"wind_dir\":\"东南风\",\"wind_sc\":\"3\"}}]}");
        final GToolApplication app = GToolApplication.getInstance();
        // Constructing LocationInfoPost starts the lookup. The test then idles until the
        // application flags weather as available, and expects the location flag to be set by then.
        new LocationInfoPost();
        TestDevice.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return app.isWeaAvailable;
            }
        });
        assertTrue(app.isLocAvailable);
        assertEquals("上海市黄浦区南京东路", BitmapUtil.getWaterMarkdata().get("地点"));
        assertEquals("多云 21℃ 东南风3级", BitmapUtil.getWaterMarkdata().get("天气"));

        Bitmap marked = BitmapUtil.saveTextBitmap(photo(Color.BLUE));
        // The text lands in the bottom-right area, and the top-left quarter must stay untouched.
        assertTrue(marked(marked, Color.BLUE, 400, 450, 800, 600) > 100);
        assertEquals(0, marked(marked, Color.BLUE, 0, 0, 400, 300));
    }

    @Test
    public void settingsScreenStoresTheChoicesTheWatermarkDraws() {
        SharedPreferencesUtil.setWaterMarkCustom("旧文字", SharedPreferencesUtil.WATERMARK_CUSTOM);
        Activity activity = Robolectric.buildActivity(WaterMarkSettingActivity.class).setup().get();
        assertEquals("旧文字", ((TextView) activity.findViewById(R.id.tv_custom)).getText().toString());
        CheckBox on = (CheckBox) activity.findViewById(R.id.cb_watermark);
        assertFalse(on.isChecked());
        // The box starts unchecked, so one click turns the watermark on; the second click near the
        // end turns it off again.
        on.performClick();
        assertTrue(SharedPreferencesUtil.getWaterMark());

        ViewGroup marks = (ViewGroup) activity.findViewById(R.id.ll_marks);
        // Each click toggles one of the first five mark rows. The map asserted below expects time
        // off and project name on after these clicks.
        for (int i = 0; i < 5; i++) {
            marks.getChildAt(i).performClick();
        }
        edit(activity, R.id.rl_custom, "三标段");
        edit(activity, R.id.rl_project, "地铁站");
        RadioGroup colors = (RadioGroup) activity.findViewById(R.id.rg_color);
        // Idling lets layout run, so each colour label has a Layout and a width to check against
        // the group.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < colors.getChildCount(); i++) {
            TextView color = (TextView) colors.getChildAt(i);
            assertEquals(1, color.getLayout().getLineCount());
            assertTrue(color.getRight() <= colors.getWidth());
        }
        colors.getChildAt(2).performClick();
        RadioGroup sizes = (RadioGroup) activity.findViewById(R.id.rg_size);
        assertEquals(SharedPreferencesUtil.getWaterMarkTextSize(), sizeOf(sizes));
        // With the fourth size button clicked, the stored size reads back as 16, both here and on
        // a freshly built settings screen.
        sizes.getChildAt(3).performClick();

        Map<String, Boolean> chosen = SharedPreferencesUtil.getWaterMarkNewSelect();
        assertEquals(Boolean.FALSE, chosen.get("时间"));
        assertEquals(Boolean.TRUE, chosen.get("工程名称"));
        assertEquals("三标段", SharedPreferencesUtil.getWaterMarkCustom(SharedPreferencesUtil.WATERMARK_CUSTOM));
        assertEquals("#FF0000", SharedPreferencesUtil.getWaterMarkTextColor());
        assertEquals(16, SharedPreferencesUtil.getWaterMarkTextSize());
        assertEquals(3, SharedPreferencesUtil.getWaterMarkTextPosition());

        Bitmap marked = BitmapUtil.saveTextBitmap(photo(Color.BLUE));
        int red = 0;
        for (int y = 450; y < 600; y++) {
            for (int x = 400; x < 800; x++) {
                int p = marked.getPixel(x, y);
                // A pixel counts as red when its red channel is above 180 and its blue below 80.
                // Edge pixels mixed with the blue photo still count this way if they are mostly
                // red.
                if (Color.red(p) > 180 && Color.blue(p) < 80) {
                    red++;
                }
            }
        }
        assertTrue(red > 100);
        assertEquals(0, marked(marked, Color.BLUE, 0, 0, 400, 300));

        on.performClick();
        assertFalse(SharedPreferencesUtil.getWaterMark());
        Activity again = Robolectric.buildActivity(WaterMarkSettingActivity.class).setup().get();
        assertFalse(((CheckBox) again.findViewById(R.id.cb_watermark)).isChecked());
        assertEquals(16, sizeOf((RadioGroup) again.findViewById(R.id.rg_size)));
    }

    /** The text size of the checked size button. */
    private static int sizeOf(RadioGroup sizes) {
        // The checked button's id is used as the row index into fontSize, so the group's ids must
        // be 0-based row numbers. With none checked the id is -1 and the lookup throws.
        return Integer.parseInt(CommonConfig.WaterMark.fontSize[sizes.getCheckedRadioButtonId()][0]);
    }

    /**
     * Opens the row's text dialog, which ShadowDialog reports as the latest shown, types the text
     * and confirms.
     */
    private static void edit(Activity activity, int row, String text) {
        activity.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ed_watermater_custom_text)).setText(text);
        dialog.findViewById(R.id.img_sure).performClick();
    }

    @Test
    public void nothingChosenDrawsNoWatermark() {
        // An empty selection map means nothing to draw, and saveTextBitmap answers null rather
        // than the unchanged photo.
        SharedPreferencesUtil.saveWaterMarkNewSelect(new java.util.HashMap<String, Boolean>());
        assertEquals(null, BitmapUtil.saveTextBitmap(photo(Color.BLUE)));
    }
}
