/*
 * Fetches the device location once and then the current weather, storing both on the
 * GToolApplication singleton. Constructing the class starts an AsyncTask that registers mListener
 * with the shared location service and starts it. The first location callback copies the fix into
 * the application fields, stops and unregisters the service, and saves the city to the watermark
 * preferences. It then calls getWeatherNow, whose callback writes the weather string and its flag.
 */
package com.gardevik.photoexplorer.util;

import android.os.AsyncTask;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.gardevik.photoexplorer.GToolApplication;
import com.gardevik.photoexplorer.location.LocationService;

import interfaces.heweather.com.interfacesmodule.bean.Code;
import interfaces.heweather.com.interfacesmodule.bean.weather.now.Now;
import interfaces.heweather.com.interfacesmodule.bean.weather.now.NowBase;
import interfaces.heweather.com.interfacesmodule.view.HeWeather;

public class LocationInfoPost {
    private LocationService locationService;

    public LocationInfoPost() {
        // The task runs as soon as the object is constructed, so callers need no further call.
        PostLocationInfoTask locInfoTask = new PostLocationInfoTask();
        locInfoTask.execute();
    }

    public class PostLocationInfoTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // The field is assigned here before the listener is registered, so it is already set
            // whenever onReceiveLocation uses it.
            locationService = GToolApplication.getInstance().locationService;

            locationService.registerListener(mListener);
            locationService.setLocationOption(locationService
                    .getDefaultLocationClientOption());
            locationService.start();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

        }

        @Override
        protected void onCancelled() {

        }

    }

    private BDLocationListener mListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.e("isLocAvailable", (location != null ? String.valueOf(location.getLocType()) : "null") + ":loctype");
            // A null location or a server error leaves all location fields and isLocAvailable as
            // they were. A null city, district or street becomes an empty string, so this path
            // never stores nulls in them.
            if (null != location && location.getLocType() != BDLocation.TypeServerError) {
                String locationCity = location.getCity();
                if (locationCity == null) {
                    locationCity = "";
                }
                String locationDistrict = location.getDistrict();
                if (locationDistrict == null) {
                    locationDistrict = "";
                }
                String locationStreet = location.getStreet();
                if (locationStreet == null) {
                    locationStreet = "";
                }
                GToolApplication.getInstance().latitude = location.getLatitude();
                GToolApplication.getInstance().longtitude = location.getLongitude();
                GToolApplication.getInstance().city = locationCity;
                GToolApplication.getInstance().district = locationDistrict;
                GToolApplication.getInstance().street = locationStreet;
                // GPS, network and offline fixes mark the location available, while network and
                // criteria exceptions mark it unavailable. Any other type leaves the flag
                // unchanged.
                if (location.getLocType() == BDLocation.TypeGpsLocation) {
                    GToolApplication.getInstance().isLocAvailable = true;
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    GToolApplication.getInstance().isLocAvailable = true;
                } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                    GToolApplication.getInstance().isLocAvailable = true;
                } else if (location.getLocType() == BDLocation.TypeServerError) {
                    GToolApplication.getInstance().isLocAvailable = false;
                } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                    GToolApplication.getInstance().isLocAvailable = false;
                } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                    GToolApplication.getInstance().isLocAvailable = false;
                }
            }
            if (mListener != null) {
                // Unregistering and stopping after the first callback makes each LocationInfoPost
                // a one-shot request.
                locationService.unregisterListener(mListener);
                locationService.stop();
            }
            // This runs even when the fix was rejected, in which case the stored city is whatever
            // the application already held.
            SharedPreferencesUtil.setWaterMarkWeatherLoc(GToolApplication.getInstance().city);
            getWeatherNow();
        }

    };

    private void getWeatherNow() {

        HeWeather.getWeatherNow(GToolApplication.getInstance(), new HeWeather.OnResultWeatherNowBeanListener() {
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onSuccess(Now dataObject) {
                // Only a status matching Code.OK, compared ignoring case, sets the weather text.
                // An error callback changes neither the text nor isWeaAvailable.
                if (Code.OK.getCode().equalsIgnoreCase(dataObject.getStatus())) {
                    //此时返回数据
                    NowBase now = dataObject.getNow();
                    // The condition, then the temperature, then the wind direction and scale.
                    GToolApplication.getInstance().weather = now.getCond_txt() + " " + now.getTmp() + "℃ " + now.getWind_dir() + now.getWind_sc() + "级";
                    GToolApplication.getInstance().isWeaAvailable = true;
                } else {
                    GToolApplication.getInstance().isWeaAvailable = false;
                }
            }
        });

    }
}
