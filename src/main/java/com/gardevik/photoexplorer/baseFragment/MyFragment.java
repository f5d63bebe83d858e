/*
 * Builds a settings-style screen whose rows open help, thanks, version and watermark screens,
 * start a QQ chat or a QQ group join, and open a share popup that sends the app's download page to
 * QQ, Qzone or WeChat. onCreateView must run first, because it creates the Tencent and WeChat
 * handles, the share listener and the badge that the click handlers use. A row tap goes through
 * onClick. The popup's buttons go through clickListener to one of the three share methods. QQ
 * share results return through onActivityResult and are shown as toasts by QQShareListener.
 */
package com.gardevik.photoexplorer.baseFragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevik.photoexplorer.CommonWebViewActivity;
import com.gardevik.photoexplorer.GHelpActivity;
import com.gardevik.photoexplorer.GToolApplication;
import com.gardevik.photoexplorer.R;
import com.gardevik.photoexplorer.ThankForUserActivity;
import com.gardevik.photoexplorer.VersionForApkActivity;
import com.gardevik.photoexplorer.WaterMarkSettingActivity;
import com.gardevik.photoexplorer.camera.customview.BadgeView;
import com.gardevik.photoexplorer.camera.customview.FileSendPopupWindow;
import com.gardevik.photoexplorer.util.APPInformation;
import com.gardevik.photoexplorer.util.AppID;
import com.gardevik.photoexplorer.util.CalConstants;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class MyFragment extends Fragment implements View.OnClickListener {
    /**
     * Static, so the Tencent handle is created by the first onCreateView that finds it null and is
     * reused by every later instance of this fragment.
     */
    public static Tencent mTencent;
    private RelativeLayout QQ_session;
    private RelativeLayout RL_help, qqgroup, thanks, apksend, version;
    /**
     * WeChat API handle, created and registered with the WeChat app id in onCreateView before any
     * WeChat share can use it.
     */
    private IWXAPI api;
    /**
     * Holds the most recent WeChat request; WeiXinShare builds a new one on each share.
     */
    private SendMessageToWX.Req req;
    private QQShareListener shareListener;

    private TextView mSeePrivacyPolicy;
    private RelativeLayout rlWaterMark;  //水印
    /**
     * Badge drawn over img_badge_setting; shown or hidden from the application's stored watermark
     * flag.
     */
    private BadgeView waterMarkSetting;  //水印badview
    private ImageView img_badge_setting;

    private TextView tvVersion;
    /**
     * onClick creates a new popup on each tap of the share row, and clickListener dismisses the
     * one stored here.
     */
    private FileSendPopupWindow sharePopupWindow;
    /**
     * Page that every QQ, Qzone and WeChat share points to.
     */
    private static String apk_url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.gardevik.photoexplorer";
    private static String apk_img_url = "http://shp.qpic.cn/ma_icon/0/icon_42239937_1478161287/96";
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    /**
     * Appended unchanged to the end of the group-join URI in joinQQGroup.
     */
    private static final String group_id = "YOUR_QQ_GROUP_KEY";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the container are not applied to the
        // root view.
        View view = inflater.inflate(R.layout.fragment_my, null);
        // Created only when the static handle is still null, so recreating the fragment does not
        // build a second instance.
        if (mTencent == null)
            mTencent = Tencent.createInstance(AppID.TENCENTAPPID, getActivity());
        api = WXAPIFactory.createWXAPI(getActivity(), null);
        // 将该app注册到微信
        api.registerApp(AppID.WEIXINAPPID);

        shareListener = new QQShareListener();
        QQ_session = (RelativeLayout) view.findViewById(R.id.QQ_session);
        RL_help = (RelativeLayout) view.findViewById(R.id.help);
        qqgroup = (RelativeLayout) view.findViewById(R.id.qqgroup);
        thanks = (RelativeLayout) view.findViewById(R.id.thanks);
        apksend = (RelativeLayout) view.findViewById(R.id.apksend);
        version = (RelativeLayout) view.findViewById(R.id.version);
        rlWaterMark = (RelativeLayout) view.findViewById(R.id.rl_watersetting);
        img_badge_setting=(ImageView)view.findViewById(R.id.img_badge_setting);
        tvVersion = (TextView) view.findViewById(R.id.tv_Version);
        mSeePrivacyPolicy = (TextView) view.findViewById(R.id.seePrivacyPolicy);

        waterMarkSetting=new BadgeView(getActivity(), img_badge_setting);
        waterMarkSetting.setText("new");
        waterMarkSetting.setTextSize(13);
        waterMarkSetting.setBadgePosition(7);
        // While the application flag is false, the watermark row has not been opened yet and the
        // "new" badge is shown.
        if(!GToolApplication.getInstance().getWaterMarkBadge())
            waterMarkSetting.show();
        else
            waterMarkSetting.hide();

        tvVersion.setText("当前版本:"+APPInformation.getVersion(getActivity()));

        QQ_session.setOnClickListener(this);
        RL_help.setOnClickListener(this);
        qqgroup.setOnClickListener(this);
        thanks.setOnClickListener(this);
        apksend.setOnClickListener(this);
        version.setOnClickListener(this);
        rlWaterMark.setOnClickListener(this);

        //设置超链接
        SpannableStringBuilder style = new SpannableStringBuilder();
        // The clickable ranges set below are character offsets into this resource string, so they
        // depend on its exact wording.
        style.append(getString(R.string.seePrivacyPolicy));
        ClickableSpan clickableSpanUser = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), CommonWebViewActivity.class);
                intent.putExtra("URL", CalConstants.USERPROTOCOL);
                intent.putExtra("TITLE", "");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the span in the paint's link color without the default underline.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan clickableSpanPrivacy = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), CommonWebViewActivity.class);
                intent.putExtra("URL", CalConstants.PRIVACYPOLICY);
                intent.putExtra("TITLE", "");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };

        // Characters 3 to 6 open the user protocol and 10 to 13 open the privacy policy, since
        // each end index is exclusive. The resource text must be at least 14 characters long or
        // setSpan throws, and rewording it means moving these offsets.
        style.setSpan(clickableSpanUser, 3, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(clickableSpanPrivacy, 10, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Both ranges also get a fixed blue color span on top of the clickable spans.
        ForegroundColorSpan userColorSpan = new ForegroundColorSpan(Color.parseColor("#ff369be9"));
        ForegroundColorSpan privacyColorSpan = new ForegroundColorSpan(Color.parseColor("#ff369be9"));
        style.setSpan(userColorSpan, 3, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(privacyColorSpan, 10, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, taps on the TextView never reach the ClickableSpans.
        mSeePrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        mSeePrivacyPolicy.setText(style);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_watersetting:
                // The first tap finds the flag false, stores it and toggles the visible badge off.
                // Later taps skip this step and only open the settings screen.
                if(!GToolApplication.getInstance().getWaterMarkBadge()) {
                    GToolApplication.getInstance().setWaterMarkBadge();
                    waterMarkSetting.toggle();
                }
                startActivity(new Intent(getActivity(),WaterMarkSettingActivity.class));
                break;
            case R.id.QQ_session:
                // Any nonzero return from the chat request is treated as failure and shown as a
                // long toast.
                int ret = mTencent.startWPAConversation(getActivity(), AppID.QQWPA, "");
                if (ret != 0) {
                    Toast.makeText(getActivity(), getString(R.string.wap_error), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.qqgroup:
                joinQQGroup(group_id);
                break;
            case R.id.help:
                Intent intent = new Intent(getActivity(), GHelpActivity.class);
                intent.putExtra("web_url", "file:///android_asset/Help.html");
                startActivity(intent);
                break;
            case R.id.thanks:
                Intent intentt = new Intent();
                intentt.setClass(getActivity(), ThankForUserActivity.class);
                startActivity(intentt);
                break;
            case R.id.apksend:
                // The popup is given clickListener, so its buttons are handled there and not in
                // this onClick.
                sharePopupWindow = new FileSendPopupWindow(getActivity(), clickListener, null);
                sharePopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.version:
                Intent intentv = new Intent();
                intentv.setClass(getActivity(), VersionForApkActivity.class);
                startActivity(intentv);
                break;
        }
    }

    /**
     * Routes the share popup's buttons. The chat and moments WeChat buttons differ only in the
     * scene passed to WeiXinShare.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_sharebyqq:
                    QQshare();
                    break;
                case R.id.tv_sharebyweixin:
                    WeiXinShare(SendMessageToWX.Req.WXSceneSession);
                    break;
                case R.id.tv_sharebyqqzone:
                    QQshareZone();
                    break;
                case R.id.tv_sharebyweixinzone:
                    WeiXinShare(SendMessageToWX.Req.WXSceneTimeline);
                    break;
            }
            // Runs after every button, matched or not, so any tap inside the popup closes it.
            if (sharePopupWindow != null && sharePopupWindow.isShowing()) {
                sharePopupWindow.dismiss();
            }
        }
    };

    private String buildTransaction(final String type) {
        // Makes a transaction id from the type plus the current time in milliseconds; for example,
        // "webpage" at 12345 gives "webpage12345", and null gives "12345".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    // share weixin
    private void WeiXinShare(int flag) {
        // Shows the "not installed" toast only when the handle exists and reports WeChat as
        // missing.
        if (api != null && !api.isWXAppInstalled()) {
            //未安装微信
            Toast.makeText(getActivity(), getString(R.string.uninstall_weixin), Toast.LENGTH_SHORT).show();
        } else {
            WXWebpageObject localap = new WXWebpageObject();
            localap.webpageUrl = apk_url;
            WXMediaMessage msg = new WXMediaMessage(localap);
            msg.title = getString(R.string.app_name);
            msg.description = getActivity().getString(R.string.app_detail);
            // The logo is decoded again on each share and attached as the message thumbnail.
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_logo);
            msg.setThumbImage(thumb);
            req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // The scene comes from the popup: the session for the WeChat chat button and the
            // timeline for the moments button.
            req.scene = flag;

            api.sendReq(req);
        }
    }

    private void QQshare() {
        final Bundle params = new Bundle();
        // The request type and cflag values are passed to the QQ share call as fixed numbers.
        params.putInt("req_type", 1);
        params.putString("title", getString(R.string.app_name));
        params.putString("summary", getString(R.string.app_detail));
        params.putString("targetUrl", apk_url);
        params.putString("imageUrl", apk_img_url);
        params.putString("appName", getString(R.string.app_name));
        params.putInt("cflag", 2);

        // Posts the SDK call to the UI thread of the host activity.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mTencent.shareToQQ(getActivity(), params, shareListener);
            }
        });
    }

    private void QQshareZone() {
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(apk_img_url);
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", getString(R.string.app_name));
        params.putString("summary", getString(R.string.app_detail));
        params.putString("targetUrl", apk_url);
        // Unlike QQshare, this puts a list of image URLs under the same "imageUrl" key, holding
        // only the app icon.
        params.putStringArrayList("imageUrl", imageUrls);

        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mTencent.shareToQzone(getActivity(), params, shareListener);
            }
        });

    }


    /**
     * A single instance, created in onCreateView, receives results from both QQ and Qzone shares
     * and reports cancel, error or success as a long toast.
     */
    private class QQShareListener implements IUiListener {

        @Override
        public void onCancel() {
            Toast.makeText(getActivity(), R.string.share_cancel, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(UiError e) {
            Toast.makeText(getActivity(), R.string.share_error, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onComplete(Object response) {
            Toast.makeText(getActivity(), R.string.share_success, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * **************
     * 调用Andorid加群协议实现的方法、传入的key即时传入的group_jsckey。
     * ****************
     */
    public boolean joinQQGroup(String key) {
        // Builds a QQ URI with the key as its last part and starts whatever activity handles it;
        // returns true when the start succeeds.
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        // Any exception, for example when no app can handle the URI, makes this return false with
        // no message to the user.
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded only after onCreateView has created the listener.
        if (shareListener != null) {
            // Passes every activity result to the Tencent SDK so it can call the share listener.
            Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
            // For these three result codes, the returned data is also handed to handleResultData
            // with the same listener.
            if (resultCode == 10103 || resultCode == 10104 || resultCode == 11103) {
                Tencent.handleResultData(data, shareListener);
            }
        }
    }
}
