package com.gardevik.photoexplorer.util;

/**
 * Mutable statics; the values must be replaced with real platform IDs before sharing or QQ
 * features work.
 */
public class AppID {
    // 腾讯api key
    public static String TENCENTAPPID = "YOUR_TENCENT_APP_ID";
    // menu～QQ群 群号
    public static String QQWPA ="YOUR_QQ_GROUP_NUMBER";
    //微信平台api key
    public static String WEIXINAPPID = "YOUR_WEIXIN_APP_ID";

}
