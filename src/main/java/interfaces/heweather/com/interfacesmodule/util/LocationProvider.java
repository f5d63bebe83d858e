/*
 * Finds one longitude and latitude pair for the caller and reports either the pair or a short
 * error text through LocationCallback. The callback can run synchronously, before requestLocation
 * returns, when a last known fix exists or location is off. It runs later on the main thread when
 * it waits for a fresh single update.
 */
package interfaces.heweather.com.interfacesmodule.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * The device's position from Android's LocationManager: the newest last known fix, or else the
 * next fix of an enabled provider.
 */
public class LocationProvider {

    public interface LocationCallback {
        void onLocation(double longitude, double latitude);

        void onError(String info);
    }

    public static void requestLocation(Context context, final LocationCallback callback) {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            // getProviders(true) lists only enabled providers, and the newest fix among them wins
            // by its timestamp.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            if (best != null) {
                callback.onLocation(best.getLongitude(), best.getLatitude());
                return;
            }
            // Without a stored fix the network provider is preferred, and GPS is tried only when
            // network is off.
            String provider = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
            // Reaching this point with GPS off means both providers are off.
            if (!manager.isProviderEnabled(provider)) {
                callback.onError("location is off");
                return;
            }
            // Only the first update is delivered, on the main looper; the other listener events
            // are ignored.
            manager.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    callback.onLocation(location.getLongitude(), location.getLatitude());
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            // A missing location permission shows up as a SecurityException from the manager
            // calls.
            callback.onError("no location permission");
        }
    }
}
