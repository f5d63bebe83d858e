/*
 * Shares one local image file through the Tencent QQ SDK or the WeChat SDK. The two QQ methods
 * build the same parameter Bundle, differing only in the cflag that opens the QQ Zone share, and
 * call shareToQQ on a new thread that runs its own Looper. The two WeChat methods register the app
 * ID and check that WeChat is installed. They then wrap the file in an image message with a
 * thumbnail made by WXUtil and send it to a chat or to the timeline. buildTransaction tags each
 * request with a time-stamped string.
 */
package com.gardevik.photoexplorer.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Toast;

import com.gardevik.photoexplorer.R;
import com.gardevik.photoexplorer.wxapi.WXUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/*
 * 图片分享工具类
 */
public class FileSendUntil
{

	private static final int THUMB_SIZE = 150;

	public static void qqFileSend(final Activity mActivity, String filepath, final IUiListener listener)
	{

		final Tencent mTencent = Tencent.createInstance(AppID.TENCENTAPPID, mActivity);
		final Bundle params = new Bundle();
		params.putString("imageLocalUrl", filepath);
		params.putString("appName", mActivity.getString(R.string.app_name));
		// 5:纯图片分享
		params.putInt("req_type", 5);
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				// Looper.prepare lets the SDK create Handlers on this worker thread. Looper.loop
				// then keeps the thread processing messages and does not return unless the looper
				// is quit, so each share leaves its own thread running.
				Looper.prepare();
				mTencent.shareToQQ(mActivity, params, listener);
				Looper.loop();
			}
		}).start();
	}

	public static void qqZoneFileSend(final Activity mActivity, String filepath, final IUiListener listener)
	{
		final Tencent mTencent = Tencent.createInstance(AppID.TENCENTAPPID, mActivity);
		final Bundle params = new Bundle();
		params.putString("imageLocalUrl", filepath);
		params.putString("appName", mActivity.getString(R.string.app_name));
		params.putInt("req_type", 5);
		// 1:自动打开QQ空间分享
		params.putInt("cflag", 1);
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				Looper.prepare();

				mTencent.shareToQQ(mActivity, params, listener);
				Looper.loop();
			}
		}).start();
	}

	public static void weixinFileSend(Activity mActivity, String filepath)
	{

		// The app ID is registered before the install check and before sendReq, which uses this
		// same api object.
		IWXAPI api = WXAPIFactory.createWXAPI(mActivity, null);
		api.registerApp(AppID.WEIXINAPPID);
		if(api!=null&&!api.isWXAppInstalled())
		{
			Toast.makeText(mActivity,mActivity.getString(R.string.uninstall_weixin), Toast.LENGTH_SHORT).show();
			return;
		}
		
		WXImageObject imgObj = new WXImageObject();

		imgObj.setImagePath(filepath);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		// The whole file is decoded only to build thumbnail bytes. A file that cannot be decoded
		// gives a null Bitmap, which is passed on to WXUtil.
		Bitmap bmp = BitmapFactory.decodeFile(filepath);
		msg.thumbData = WXUtil.WeChatBitmapToByteArrays(bmp, true);

		// The size is counted in whole kilobytes with integer division. A 33,000-byte thumbnail
		// gives 32 and is sent. A 33,792-byte thumbnail gives 33 and is refused with a toast.
		int length=msg.thumbData.length/1024;
		//微信对分享的图片大小有限制
		if(length>32)
		{
			Toast.makeText(mActivity,"您分享的图片过大", Toast.LENGTH_SHORT).show();
			return;
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		// WXSceneSession sends to a chat. weixinZoneFileSend uses WXSceneTimeline instead.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	public static void weixinZoneFileSend(Activity mActivity, String filepath)
	{

		IWXAPI api = WXAPIFactory.createWXAPI(mActivity, null);
		api.registerApp(AppID.WEIXINAPPID);
		if(api!=null&&!api.isWXAppInstalled())
		{
			Toast.makeText(mActivity,mActivity.getString(R.string.uninstall_weixin), Toast.LENGTH_SHORT).show();
			return;
		}
		WXImageObject imgObj = new WXImageObject();

		imgObj.setImagePath(filepath);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		Bitmap bmp = BitmapFactory.decodeFile(filepath);
		msg.thumbData = WXUtil.WeChatBitmapToByteArrays(bmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}

	private static String buildTransaction(final String type)
	{
		// Example: type "img" with a millisecond count of 123 gives "img123". A null type gives
		// just "123".
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
}
