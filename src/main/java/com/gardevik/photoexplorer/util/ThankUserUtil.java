/*
 * Plain holder for one user name, read and written through accessors.
 */
package com.gardevik.photoexplorer.util;

/**
 * 感谢名单中的一位用户
 */
public class ThankUserUtil {
    private String userName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
