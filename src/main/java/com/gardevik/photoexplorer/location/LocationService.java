/*
 * Wraps one LocationClient: listeners are added or removed, options set, and the client started or
 * stopped. Null listeners and options are ignored, and start and stop act only when the running
 * state would change.
 */
package com.gardevik.photoexplorer.location;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务：封装百度定位客户端
 */
public class LocationService {
    private LocationClient client;
    private LocationClientOption defaultOption;

    public LocationService(Context context) {
        client = new LocationClient(context);
    }

    public void registerListener(BDLocationListener listener) {
        if (listener != null) {
            client.registerLocationListener(listener);
        }
    }

    public void unregisterListener(BDLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    /**
     * 设置定位参数，定位中时先停止
     */
    public void setLocationOption(LocationClientOption option) {
        if (option != null) {
            // The client is stopped before the option is applied and is not restarted here, so
            // start must be called again.
            if (client.isStarted()) {
                client.stop();
            }
            client.setLocOption(option);
        }
    }

    /**
     * 默认定位参数：需要地址信息
     */
    public LocationClientOption getDefaultLocationClientOption() {
        if (defaultOption == null) {
            // Built once and cached, so every caller gets the same object and changes to it are
            // shared.
            defaultOption = new LocationClientOption();
            defaultOption.setIsNeedAddress(true);
        }
        return defaultOption;
    }

    public void start() {
        // Checks isStarted so repeated calls do not restart a running client.
        if (!client.isStarted()) {
            client.start();
        }
    }

    public void stop() {
        if (client.isStarted()) {
            client.stop();
        }
    }
}
