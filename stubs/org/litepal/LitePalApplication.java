/*
 * Stand-in for LitePal (org.litepal), which no registry serves: the application class that gives
 * the stand-in its context. It needs no context to be built.
 */
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {
    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
    }

    /**
     * Gives null before onCreate here, where LitePal's getContext throws.
     */
    public static Context getContext() {
        return sContext;
    }
}
