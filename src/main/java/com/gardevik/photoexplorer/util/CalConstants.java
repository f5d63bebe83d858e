/*
 * Holds the addresses of the privacy policy and user agreement pages, each with a t query value
 * read from the clock once, when the interface's fields are initialized.
 */
package com.gardevik.photoexplorer.util;

public interface CalConstants {

    /**
     * 隐私政策文件
     */
    String PRIVACYPOLICY = "http://docs.example/policy/sspprivacypolicy.html?t="+System.currentTimeMillis()+"";
    //用户使用协议文件
    String USERPROTOCOL = "http://docs.example/policy/sspuserprotocol.html?t="+System.currentTimeMillis()+"";

}
