/*
 * Robolectric tests for the app's start and main-screen lifecycle: the splash with its privacy
 * dialog, the first-run guide, the storage permission request and its refusal, importing a shared
 * record zip from a file or content Uri, back-key handling, and rebuilding after the database file
 * is deleted. The class config installs TestDevice's RealTabHost and RealTabSpec shadows in place
 * of Robolectric's defaults. Screens are chained with next, which takes the intent the previous
 * activity started and builds that activity from it, so extras carry over. Some tests share static
 * app state through ImgListStorage and the preference files.
 */
package com.gardevik.photoexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gardevik.photoexplorer.db.ImgsFolder;
import com.gardevik.photoexplorer.db.ManagerDB;
import com.gardevik.photoexplorer.gson.ImgGson;
import com.gardevik.photoexplorer.topnewgrid.GIMGPathConfig;
import com.gardevik.photoexplorer.util.CalConstants;
import com.gardevik.photoexplorer.util.ImgListStorage;
import com.gardevik.photoexplorer.util.PrivacyPolicyTipsDialog;
import com.gardevik.photoexplorer.util.SharedPreferencesUtil;

import java.io.File;
import java.io.FileInputStream;
import java.security.Permission;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.tablemanager.Connector;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The app's start: splash, privacy dialog, guide, the main tabs, storage permission, zip import, reload and exit. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestDevice.RealTabHost.class, TestDevice.RealTabSpec.class})
public class StartTest {

    @Before
    public void setUp() {
        TestDevice.freshStorage();
        // ImgListStorage is reached through instance(), so its state is set up again for each
        // test, next to the wiped storage.
        ImgListStorage.instance().datainit();
    }

    private static Activity splash() throws Exception {
        // The launcher intent matches how the system starts the app from its icon.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(GSplashActivity.class, launcher).setup().get();
        assertEquals("版本号:2.1.0", ((TextView) splash.findViewById(R.id.app_version)).getText().toString());
        // The privacy dialog appears only after a delay, so the helper waits until it is the
        // latest dialog.
        TestDevice.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof PrivacyPolicyTipsDialog;
            }
        });
        return splash;
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity takes the intent off the shadow's queue, and the class name is
        // checked before that intent is used to build the screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The database file is gone, as after a new install or a cleared data folder, and the app is not running. */
    private static void loseTheDatabase() {
        // The connection is closed before the file is deleted. The delete is asserted, so the
        // helper fails if there was no database file.
        Connector.getDatabase().close();
        assertTrue(new File(GIMGPathConfig.instance().getDBPath()).delete());
    }

    @Test
    public void firstRunGoesThroughPrivacyAndGuideToTheTabsWithTheSampleRecord() throws Exception {
        loseTheDatabase();
        Activity splash = splash();
        Dialog privacy = ShadowDialog.getLatestDialog();
        TextView message = (TextView) privacy.findViewById(R.id.confirm_dialog_privacy_msg);
        // Characters 5–9 and 10–14 of the message are the two linked titles. Clicking the span at
        // 5–9 starts a page whose "URL" extra is CalConstants.PRIVACYPOLICY.
        assertEquals("隐私政策", message.getText().subSequence(5, 9).toString());
        assertEquals("用户协议", message.getText().subSequence(10, 14).toString());
        ((Spanned) message.getText()).getSpans(5, 9, ClickableSpan.class)[0].onClick(message);
        assertEquals(CalConstants.PRIVACYPOLICY, shadowOf(splash).getNextStartedActivity().getStringExtra("URL"));

        privacy.findViewById(R.id.confirm_dialog_ok_btn).performClick();
        GuideViewActivity guide = next(splash, GuideViewActivity.class);
        ((ViewPager) guide.findViewById(R.id.guide_pager)).setCurrentItem(2);
        guide.findViewById(R.id.btn_start).performClick();
        // Starting from the guide writes isFirstIn false, which later runs read to skip the guide.
        assertFalse(guide.getSharedPreferences("is_first_in_data", 0).getBoolean("isFirstIn", true));

        MainActivityTab main = next(guide, MainActivityTab.class);
        // Without the grant, the main screen asks for write storage with this request code. The
        // test grants it and then calls onRequestPermissionsResult itself to play the system's
        // callback.
        assertEquals(GPermissionsActivity.REQUEST_WRITE_CODE_PERMISSION, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(GPermissionsActivity.REQUEST_WRITE_CODE_PERMISSION, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        // Once allowed, the tab shows the sample record "新手必备", and it is the only folder in the
        // database.
        assertEquals("新手必备", ImgGson.getAddress(MainScreen.byTime(main).getItem(0).getImgs_address()));
        assertEquals(1, ManagerDB.getInstance().findFolderInfo().size());
    }

    @Test
    public void laterRunsGoStraightToTheTabs() throws Exception {
        // Both preferences are set so that the splash skips the privacy dialog and the guide, and
        // finishes itself after starting the main tabs.
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_privacypolicy", 0).edit().putBoolean("privacytips_show", false).commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("is_first_in_data", 0).edit().putBoolean("isFirstIn", false).commit();
        final Activity splash = Robolectric.buildActivity(GSplashActivity.class).setup().get();
        TestDevice.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return splash.isFinishing();
            }
        });
        assertEquals(MainActivityTab.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void decliningThePrivacyDialogClosesTheApp() throws Exception {
        Activity splash = splash();
        SecurityManager previous = System.getSecurityManager();
        // checkExit throws so that the app's System.exit ends in a catchable exception instead of
        // stopping the test JVM. checkPermission is left empty so the manager can still be
        // replaced afterwards.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_cancel_btn).performClick();
            fail("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The previous security manager is restored even when the assertion fails, so later
            // tests can exit normally.
            System.setSecurityManager(previous);
        }
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusingStorageShowsTheTipsWhoseSettingOpensTheAppSettings() {
        // No permission is granted here, so the denied result below matches what the system would
        // report.
        MainActivityTab main = Robolectric.buildActivity(MainActivityTab.class).setup().get();
        main.onRequestPermissionsResult(GPermissionsActivity.REQUEST_WRITE_CODE_PERMISSION, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        Dialog tips = ShadowDialog.getLatestDialog();
        // A denial shows the storage tips dialog, and its OK button opens the app-details settings
        // screen.
        assertEquals(main.getString(R.string.request_sd_tips), ((TextView) tips.findViewById(R.id.confirm_text)).getText().toString());
        tips.findViewById(R.id.confirm_dialog_ok_btn).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    private static File sentZip(MainActivityTab main) {
        // The row's operation button shows a popup that is not part of the activity's view tree,
        // so its share button is found with MainScreen.window.
        MainScreen.byTime(main).getView(0, null, null).findViewById(R.id.img_opear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MainScreen.window(R.id.share).findViewById(R.id.share).performClick();
        // This expects the zip folder to exist and to hold at least one file after sharing; the
        // first listed file is taken.
        File zip = new File(GIMGPathConfig.instance().getIMGzipPath()).listFiles()[0];
        for (ImgsFolder folder : ManagerDB.getInstance().findFolderInfo()) {
            // Every folder is deleted so that each import can be counted from zero.
            folder.delete();
        }
        return zip;
    }

    private static void imported(final int records) throws Exception {
        TestDevice.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Import runs asynchronously, so the helper polls until the folder count reaches
                // the expected total.
                return ManagerDB.getInstance().findFolderInfo().size() == records;
            }
        });
        List<ImgsFolder> folders = ManagerDB.getInstance().findFolderInfo();
        assertEquals(records, folders.size());
        assertEquals("一楼", ImgGson.getAddress(folders.get(0).getImgs_address()));
        // The photo path must point to a file that exists, which shows the image was unpacked and
        // not only the database row.
        assertTrue(new File(folders.get(0).getImgsInfoList().get(0).getImg_url()).exists());
    }

    @Test
    public void aSentZipOpenedWithTheAppAddsItsRecords() throws Exception {
        MainScreen.record("一楼", "整改", 1L, 0, TestDevice.putImages("a.jpg").get(0));
        SharedPreferencesUtil.setGuideDbSp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivityTab> running = Robolectric.buildActivity(MainActivityTab.class).setup();
        MainScreen.ready(running.get());
        File zip = sentZip(running.get());

        // A VIEW intent for the zip, delivered to the running screen, makes it start a new main
        // screen and finish itself; the new screen imports one record.
        running.newIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(zip)));
        MainActivityTab reopened = next(running.get(), MainActivityTab.class);
        assertTrue(running.get().isFinishing());
        imported(1);

        // The same zip is also served through a content Uri registered with the shadow resolver. A
        // fresh main screen imports it as a second copy and does not finish the one already open.
        Uri content = Uri.parse("content://com.example.mail/attachments/records.zip");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(content, new FileInputStream(zip));
        Robolectric.buildActivity(MainActivityTab.class, new Intent(Intent.ACTION_VIEW, content)).setup();
        imported(2);
        assertFalse(reopened.isFinishing());
    }

    @Test
    public void aSaveInTheEditorShowsInThePhotosTabTwoBacksExitAndALostDatabaseComesBackFromItsBackup() throws Exception {
        MainActivityTab main = MainScreen.start();
        // On fresh storage the photos tab starts with only the sample record.
        assertEquals(1, MainScreen.byTime(main).getCount());
        ImgListStorage.instance().addrecentImg(EditorTest.infos(TestDevice.putImages("new.jpg").get(0)));
        // The editor saves the recent image added above as a new record. Saving finishes the
        // editor asynchronously, and the photos tab then shows two records.
        final PhotosInfoActivity editor = EditorTest.editor(1, 1);
        editor.findViewById(R.id.save).performClick();
        TestDevice.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return editor.isFinishing();
            }
        });
        assertEquals(2, MainScreen.byTime(main).getCount());

        // The operation button turns on checkbox mode, and the first back key only turns it off
        // again.
        MainScreen.byTime(main).getView(0, null, null).findViewById(R.id.img_opear).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MainScreen.byTime(main).getCheckBoxShow());
        // The second back key shows the exit toast and keeps the screen open, and the third one
        // finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());

        // With the database file gone, a new start rebuilds both records. The editor's record is
        // at index 0 with 1 photo, and the sample is at index 1 with 3 photos.
        loseTheDatabase();
        main = MainScreen.start();
        assertEquals(2, MainScreen.byTime(main).getCount());
        assertEquals("新手必备", ImgGson.getAddress(MainScreen.byTime(main).getItem(1).getImgs_address()));
        assertEquals(3, MainScreen.byTime(main).getItem(1).getImgsInfoList().size());
        assertEquals(1, MainScreen.byTime(main).getItem(0).getImgsInfoList().size());
    }
}
