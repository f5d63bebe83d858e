/*
 * Tests drive the third tab of the main screen, whose title reads 我的: each test gets fresh storage
 * and a started main screen from host(), clicks a row or a link, then checks the toast shown, the
 * popup opened or the screen started next. open() takes the intent the last click started, checks
 * its target class and builds that screen from it, so the test can look into the new screen's
 * views. The TabHost shadows from TestDevice let the tabs build their real content, which these
 * lookups need.
 */
package com.gardevik.photoexplorer.baseFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevik.photoexplorer.CommonWebViewActivity;
import com.gardevik.photoexplorer.GHelpActivity;
import com.gardevik.photoexplorer.MainActivityTab;
import com.gardevik.photoexplorer.MainScreen;
import com.gardevik.photoexplorer.R;
import com.gardevik.photoexplorer.TestDevice;
import com.gardevik.photoexplorer.ThankForUserActivity;
import com.gardevik.photoexplorer.VersionForApkActivity;
import com.gardevik.photoexplorer.WaterMarkSettingActivity;
import com.gardevik.photoexplorer.topnewgrid.LableListStorage;
import com.gardevik.photoexplorer.util.CalConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The 我的 tab: its rows and the screens and popups they open. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TestDevice.RealTabHost.class, TestDevice.RealTabSpec.class})
public class MyFragmentTest {

    /** The main tabs, on 我的. */
    private static MainActivityTab host() throws Exception {
        // Storage is reset before the screen starts, so the database and folders exist and
        // background tasks run in line.
        TestDevice.freshStorage();
        MainActivityTab main = MainScreen.start();
        // Tab index 2 is the third tab; idling the main looper runs the work the switch posts
        // before the title is read.
        main.mTabHost.setCurrentTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("我的", ((TextView) main.findViewById(R.id.main_title)).getText().toString());
        return main;
    }

    // The badge is found as the second child of the settings icon's parent, so this depends on
    // layout order: if the layout changes, index 1 reaches some other view.
    private static View badge(Activity activity) {
        return ((ViewGroup) activity.findViewById(R.id.img_badge_setting).getParent()).getChildAt(1);
    }

    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        // getNextStartedActivity removes the intent it returns, so each open() sees only what the
        // latest click started; if nothing was started, next is null and the following line
        // throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Building from the captured intent hands its extras to the new screen; setup() takes it
        // through create, start and resume.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void watermarkBadgeShowsUntilTheFirstTap() throws Exception {
        MainActivityTab activity = host();
        assertEquals(View.VISIBLE, badge(activity).getVisibility());
        activity.findViewById(R.id.rl_watersetting).performClick();
        // The click must start the watermark screen; reading the intent here also clears it from
        // the queue.
        assertEquals(WaterMarkSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, badge(activity).getVisibility());
        // A second host() empties the data folder and starts a new main screen, yet the badge
        // stays hidden, so the first tap's mark is kept outside what freshStorage clears.
        assertEquals(View.GONE, badge(host()).getVisibility());
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        MainActivityTab activity = host();
        activity.findViewById(R.id.help).performClick();
        GHelpActivity help = open(activity, GHelpActivity.class);
        assertEquals("file:///android_asset/Help.html", shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());

        activity.findViewById(R.id.thanks).performClick();
        ListView users = (ListView) open(activity, ThankForUserActivity.class).findViewById(R.id.userList);
        // The thanks screen shows one row per entry of the thanks array, with entry 0 as the text
        // of row 0.
        assertEquals(LableListStorage.instance().thanks.length, users.getAdapter().getCount());
        assertEquals(LableListStorage.instance().thanks[0],
                ((TextView) users.getAdapter().getView(0, null, users)).getText().toString());

        String version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        // The test fixes the version name, so both the 我的 row text and the version screen title
        // are checked against it.
        assertEquals("2.1.0", version);
        assertEquals("当前版本:" + version, ((TextView) activity.findViewById(R.id.tv_Version)).getText().toString());
        activity.findViewById(R.id.version).performClick();
        assertEquals("工程随手拍 " + version,
                ((TextView) open(activity, VersionForApkActivity.class).findViewById(R.id.tv_version)).getText().toString());

        TextView links = (TextView) activity.findViewById(R.id.seePrivacyPolicy);
        // The privacy text holds exactly two clickable spans; only the first is clicked, and it
        // opens the web screen at the user protocol address.
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.getText().length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        spans[0].onClick(links);
        CommonWebViewActivity web = open(activity, CommonWebViewActivity.class);
        assertEquals(CalConstants.USERPROTOCOL, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        // Characters 3 to 7 (four characters) of the link text are the words the first span
        // covers.
        assertEquals("用户协议", links.getText().subSequence(3, 7).toString());
    }

    @Test
    public void qqAndWeixinWithoutTheirAppsEndInToasts() throws Exception {
        MainActivityTab activity = host();
        activity.findViewById(R.id.QQ_session).performClick();
        // Tapping the QQ session row with no QQ app on the device ends in the wap_error toast.
        assertEquals(activity.getString(R.string.wap_error), ShadowToast.getTextOfLatestToast());

        // From here on, starting an intent that no installed activity handles throws, so the group
        // row's click leaves no started activity behind.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.qqgroup).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.apksend).performClick();
        // The share row opens a popup each time, so the latest popup is fetched again before each
        // of the two share choices.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.tv_sharebyqq).performClick();
        assertEquals(activity.getString(R.string.share_error), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.apksend).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_sharebyweixin).performClick();
        assertEquals(activity.getString(R.string.uninstall_weixin), ShadowToast.getTextOfLatestToast());
    }
}
