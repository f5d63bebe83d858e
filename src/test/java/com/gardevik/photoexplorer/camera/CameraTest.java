/*
 * Drives CameraActivity under Robolectric with a shadowed device camera whose shutter returns one
 * fixed grey JPEG, then checks what the screen does with each shot. It checks the IMG_ files
 * written to the root directory, the thumbnails in the horizontal strip, the watermark overlay,
 * deletion, the album picker round trip, the hand-off to the record editor and back, the first-run
 * guides and the prompt on back. setUp rebuilds storage and sets the static JpegCamera fields
 * before every test; a test may flip those fields, and setUp resets them for the next one. shoot()
 * is where each test synchronises with the activity: it waits first for the file count and then
 * for the strip. marked() counts off-grey pixels, so the assertions do not depend on exact JPEG
 * output.
 */
package com.gardevik.photoexplorer.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.gardevik.photoexplorer.CameraPermissTipActivity;
import com.gardevik.photoexplorer.EditorTest;
import com.gardevik.photoexplorer.GToolApplication;
import com.gardevik.photoexplorer.ImageInfoFragment;
import com.gardevik.photoexplorer.PhotosInfoActivity;
import com.gardevik.photoexplorer.R;
import com.gardevik.photoexplorer.TestDevice;
import com.gardevik.photoexplorer.db.ImgsInfo;
import com.gardevik.photoexplorer.db.ManagerDB;
import com.gardevik.photoexplorer.util.ImgListStorage;
import com.gardevik.photoexplorer.util.SharedPreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import weatherservice.WeatherServiceStandIn;

/** The camera, opened from the main tab and from the record editor, with a device camera that hands over a JPEG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {TestDevice.AddressGeocoder.class, CameraTest.JpegCamera.class})
public class CameraTest {
    // Mid-grey, so marked() can measure how far each channel moves from 128 in either direction.
    private static final int GREY = Color.rgb(128, 128, 128);

    /** The device's camera: its shots are a plain grey JPEG; broken, it cannot be opened. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Set once in setUp and passed unchanged to every picture callback, so every shot in a
         * test carries identical bytes.
         */
        static byte[] jpeg;
        /**
         * When true, open() throws, and the last test expects the activity to react by leaving for
         * CameraPermissTipActivity; setUp sets it back to false so this does not leak into other
         * tests.
         */
        static boolean broken;
        /**
         * The Camera instance this shadow belongs to, handed to the callback so it receives the
         * same object the activity opened.
         */
        @RealObject
        private Camera real;

        /**
         * Throws while broken; otherwise it behaves like ShadowCamera.open().
         */
        @Implementation
        protected static Camera open() {
            if (broken) {
                throw new RuntimeException("camera in use");
            }
            return ShadowCamera.open();
        }

        /**
         * Only the final JPEG callback is called, synchronously on the caller's thread, so the
         * shutter and raw callbacks never fire and the picture arrives during the button click
         * itself.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback picture) {
            picture.onPictureTaken(jpeg, real);
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private WeatherServiceStandIn service;

    // Camera 0 reports orientation 90 and shoots a 480×320 landscape frame, so a shot rotated by
    // 90 becomes 320×480; the first test checks for exactly that width of 320.
    @Before
    public void setUp() {
        TestDevice.freshStorage();
        // The first test reads getRecentImgAdd() from this storage, so its data is reinitialised
        // before every test.
        ImgListStorage.instance().datainit();
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        Bitmap shot = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
        shot.eraseColor(GREY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The frame is a single colour at quality 95, so decoded pixels stay close to 128 but not
        // exactly on it; marked() allows for that with a tolerance.
        shot.compress(Bitmap.CompressFormat.JPEG, 95, out);
        JpegCamera.jpeg = out.toByteArray();
        JpegCamera.broken = false;
    }

    // Only the watermark test starts the weather service, so the field stays null in the other
    // tests.
    @After
    public void tearDown() {
        if (service != null) {
            service.stop();
        }
    }

    // The "update" extra names the opener; the tests use "MainActivityTab", and the editor sends
    // "ImageInfoFragment". setup() carries the activity through create, start and resume before it
    // is returned.
    private static CameraActivity camera(String update) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class);
        intent.putExtra("update", update);
        return Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
    }

    // The first child of horizontallistview1 holds one view per thumbnail, so its child count is
    // the number of shots shown.
    private static ViewGroup strip(Activity camera) {
        return (ViewGroup) ((ViewGroup) camera.findViewById(R.id.horizontallistview1)).getChildAt(0);
    }

    // expected is the running total for this activity, not the number added by this call, which is
    // why the first test calls shoot(camera, 1) and then shoot(camera, 2). The poll gives up after
    // 100 × 50 ms = 5 s.
    private static void shoot(final Activity camera, final int expected) throws Exception {
        camera.findViewById(R.id.btn_takephoto).performClick();
        // the shot is saved on its own thread, while the main thread stands still
        for (int i = 0; i < 100 && shotFiles() < expected; i++) {
            Thread.sleep(50);
        }
        // This checks the exact count, so an extra file written by one click fails here.
        assertEquals(expected, shotFiles());
        // The thumbnail is added after the file exists, so the strip gets its own wait.
        TestDevice.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return strip(camera).getChildCount() == expected;
            }
        });
        assertEquals(expected, strip(camera).getChildCount());
    }

    // Only names starting with IMG_ are counted, so images placed in the same directory by other
    // means do not affect the total.
    private static int shotFiles() {
        int count = 0;
        for (String name : new File(com.gardevik.photoexplorer.topnewgrid.GIMGPathConfig.instance().getRootDir()).list()) {
            if (name.startsWith("IMG_")) {
                count++;
            }
        }
        return count;
    }

    // Counts pixels in the half-open box [left,right) × [top,bottom) whose summed channel distance
    // from 128 is over 90. Pure white gives 127 × 3 = 381 and is counted, while JPEG noise of a
    // few levels per channel stays far below 90.
    private static int marked(Bitmap bitmap, int left, int top, int right, int bottom) {
        int count = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                int p = bitmap.getPixel(x, y);
                if (Math.abs(Color.red(p) - 128) + Math.abs(Color.green(p) - 128) + Math.abs(Color.blue(p) - 128) > 90) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void shotsFromTheMainTabCarryTheWatermarkOnceAndOpenTheEditor() throws Exception {
        SharedPreferencesUtil.setWaterMark(true);
        // Fixes the device position and the address that the shadow geocoder returns for it.
        TestDevice.placeAt(RuntimeEnvironment.getApplication(), 31.23, 121.47, "上海市", "黄浦区", "南京东路");
        // The served weather/now body supplies the condition, the temperature, the wind direction
        // and the wind scale that the overlay is expected to show.
        service = TestDevice.startWeather(tmp.getRoot(), "weather/now",
                "{\"HeWeather6\":[{\"status\":\"ok\",\"now\":{\"cond_txt\":\"多云\",\"tmp\":\"21\",\"wind_dir\":\"东南风\",\"wind_sc\":\"3\"}}]}");
        CameraActivity camera = camera("MainActivityTab");
        // Shooting only starts once the application reports weather as available, so the stamped
        // text can include it.
        TestDevice.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return GToolApplication.getInstance().isWeaAvailable;
            }
        });
        shoot(camera, 1);
        shoot(camera, 2);
        // The overlay lines are joined with newlines so a failed assertion prints the whole
        // overlay text.
        String lines = "";
        ViewGroup overlay = (ViewGroup) camera.findViewById(R.id.ll_watermark);
        for (int i = 0; i < overlay.getChildCount(); i++) {
            lines += ((TextView) overlay.getChildAt(i)).getText() + "\n";
        }
        // The address is expected as city, district and street run together, and the weather line
        // as condition, temperature with ℃, wind direction, then the scale with 级.
        assertTrue(lines, lines.contains("上海市黄浦区南京东路") && lines.contains("多云 21℃ 东南风3级"));

        List<String> files = new ArrayList<>();
        for (ImgsInfo shot : shotsOf(camera)) {
            files.add(shot.getImg_url());
            // A width of 320 proves the 90° rotation. The box 160..320 × 380..480 along the bottom
            // edge must hold over 100 off-grey pixels, and the band 200..320 × 150..250 across the
            // middle must hold none.
            Bitmap photo = BitmapFactory.decodeFile(shot.getImg_url());
            assertEquals(320, photo.getWidth());
            assertTrue(marked(photo, 160, 380, 320, 480) > 100);
            assertEquals(0, marked(photo, 200, 150, 320, 250));
        }

        // This relies on shotsOf() sorting by name in the same order as the strip: removing
        // thumbnail 0 must delete files.get(0) from disk.
        strip(camera).getChildAt(0).findViewById(R.id.img_delete).performClick();
        assertEquals(1, strip(camera).getChildCount());
        assertFalse(new File(files.get(0)).exists());

        String album = TestDevice.putImages("album.jpg").get(0);
        // The picker is opened with only the shot still on screen in its "data" list.
        camera.findViewById(R.id.tvPhotos).performClick();
        Intent selector = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(Arrays.asList(files.get(1)), selector.getStringArrayListExtra("data"));
        // The picker returns two paths while one thumbnail was showing, and the strip ends at 2,
        // not 3, so the returned list replaces the strip's content.
        shadowOf(camera).receiveResult(selector, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("data", new ArrayList<>(Arrays.asList(files.get(1), album))));
        assertEquals(2, strip(camera).getChildCount());

        // Next opens PhotosInfoActivity with MODIFYSTATE 1, and it passes the images through
        // ImgListStorage's recent list in strip order, shot first and album image second.
        camera.findViewById(R.id.btn_next).performClick();
        Intent editor = shadowOf(camera).getNextStartedActivity();
        assertEquals(PhotosInfoActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(1, editor.getIntExtra("MODIFYSTATE", 0));
        List<ImgsInfo> handed = ImgListStorage.instance().getRecentImgAdd();
        assertEquals(files.get(1), handed.get(0).getImg_url());
        assertEquals(album, handed.get(1).getImg_url());

        // The shot's bytes are read before saving, so the check afterwards can show that saving
        // the record leaves the photo file unchanged.
        byte[] taken = Files.readAllBytes(new File(files.get(1)).toPath());
        final Activity record = Robolectric.buildActivity(PhotosInfoActivity.class, editor).setup().get();
        record.findViewById(R.id.save).performClick();
        TestDevice.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return record.isFinishing();
            }
        });
        // The record just saved is expected first in findFolderInfo() and holds both images.
        assertEquals(2, ManagerDB.getInstance().findFolderInfo().get(0).getImgsInfoList().size());
        assertArrayEquals(taken, Files.readAllBytes(new File(files.get(1)).toPath()));
    }

    // Builds ImgsInfo entries from the IMG_ files, sorted by path, and checks there are exactly as
    // many as thumbnails; callers rely on this order matching the strip.
    private static List<ImgsInfo> shotsOf(CameraActivity camera) {
        List<ImgsInfo> shots = new ArrayList<>();
        ViewGroup strip = strip(camera);
        File[] files = new File(com.gardevik.photoexplorer.topnewgrid.GIMGPathConfig.instance().getRootDir()).listFiles();
        Arrays.sort(files);
        for (File file : files) {
            if (file.getName().startsWith("IMG_")) {
                ImgsInfo info = new ImgsInfo();
                info.setImg_url(file.getPath());
                shots.add(info);
            }
        }
        assertEquals(strip.getChildCount(), shots.size());
        return shots;
    }

    @Test
    public void shotsFromTheEditorComeBackIntoItsGrid() throws Exception {
        String existing = TestDevice.putImages("a.jpg").get(0);
        ImgListStorage.instance().addrecentImg(EditorTest.infos(existing));
        PhotosInfoActivity editor = EditorTest.editor(1, 1);
        View grid = EditorTest.page(editor, ImageInfoFragment.class);
        // Add in the editor's grid opens a popup, and its take-photo button starts the camera for
        // a result with "update" set to "ImageInfoFragment".
        grid.findViewById(R.id.add).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_take_photo).performClick();
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals("ImageInfoFragment", request.getStringExtra("update"));

        // The camera is built from the editor's own request intent, so it sees the same "update"
        // value.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, request).setup().get();
        shoot(camera, 1);
        camera.findViewById(R.id.btn_next).performClick();
        // Opened from the editor, Next sets a result instead of starting an activity, and the test
        // passes that result to the editor by hand.
        assertNotNull(shadowOf(camera).getResultIntent());
        shadowOf(editor).receiveResult(request, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());

        GridView gridView = (GridView) grid.findViewById(R.id.grid);
        // The grid ends with the new shot plus the existing image, and the existing image sits at
        // index 1, so the shot is placed ahead of it.
        assertEquals(2, gridView.getAdapter().getCount());
        assertEquals(existing, ((ImgsInfo) gridView.getAdapter().getItem(1)).getImg_url());
    }

    /** The guide now shown: its text lies whole inside the screen. */
    private static View textInsideTheScreen(Activity camera) {
        // The main looper is idled first so a guide that has only been posted is attached. Decor
        // child 1 is taken as the guide laid over the content. The text's padded left edge must be
        // at or past 0, and its padded right edge within the guide's width.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup guide = (ViewGroup) ((ViewGroup) camera.getWindow().getDecorView()).getChildAt(1);
        TextView text = (TextView) ((ViewGroup) guide.getChildAt(0)).getChildAt(0);
        int[] at = new int[2];
        text.getLocationOnScreen(at);
        assertTrue(at[0] + text.getPaddingLeft() >= 0);
        assertTrue(at[0] + text.getWidth() - text.getPaddingRight() <= guide.getWidth());
        return guide;
    }

    @Test
    public void guidesShowOnceAndUnsavedShotsAreAskedAbout() throws Exception {
        CameraActivity camera = camera("MainActivityTab");
        TestDevice.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return true;
            }
        });
        // An ACTION_UP at (5, 5) on the first guide dismisses it and records GUIDE_TAKEPHOTO as
        // shown.
        View guide = ((ViewGroup) camera.getWindow().getDecorView()).getChildAt(1);
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(SharedPreferencesUtil.getGuideSp(SharedPreferencesUtil.GUIDE_TAKEPHOTO));
        // The second guide, recorded as GUIDE_RECT, appears next; once it is dismissed, only the
        // content is left in the decor view.
        guide = textInsideTheScreen(camera);
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(SharedPreferencesUtil.getGuideSp(SharedPreferencesUtil.GUIDE_RECT));
        assertEquals(1, ((ViewGroup) camera.getWindow().getDecorView()).getChildCount());

        shoot(camera, 1);
        // A guide is showing again after the first shot; only the placement of its text is
        // checked.
        textInsideTheScreen(camera);
        String shot = shotsOf(camera).get(0).getImg_url();
        // With an unsaved shot on screen, back asks for confirmation; the cancel button still
        // finishes the activity and deletes the shot's file.
        camera.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_cancel_btn).performClick();
        assertTrue(camera.isFinishing());
        assertFalse(new File(shot).exists());

        // With the camera unable to open, a freshly started camera screen goes straight to
        // CameraPermissTipActivity and finishes itself.
        JpegCamera.broken = true;
        CameraActivity refused = camera("MainActivityTab");
        assertEquals(CameraPermissTipActivity.class.getName(),
                shadowOf(refused).getNextStartedActivity().getComponent().getClassName());
        assertTrue(refused.isFinishing());
    }
}
