// Stand-in for the AMap location SDK (com.amap.api.location; the served 6.5.1 jar refuses to build its client until the
// app has agreed to its privacy terms, which this app never calls, and its network locating needs AMap's service, which
// can't be reached from here): only the members this app calls. The fix comes from the device's own location service
// (android.location.LocationManager): GPS, or the network provider too in Hight_Accuracy / Battery_Saving mode.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    private static final int NO_PERMISSION = 12, NO_PROVIDER = 13; // the SDK's error codes
    private static final long ATTEMPT_MS = 500; // how long the SDK tries before it reports a failure
    private final LocationManager manager;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;
    private final LocationListener fixes = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (option.isOnceLocation()) stopLocation();
            if (listener != null) listener.onLocationChanged(new AMapLocation(location));
        }
    };

    public AMapLocationClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Asks the enabled providers of the mode for fixes; with none, or without the location permission, reports a failure. */
    public void startLocation() {
        List<String> providers = new ArrayList<>();
        providers.add(LocationManager.GPS_PROVIDER);
        if (option.getLocationMode() != AMapLocationClientOption.AMapLocationMode.Device_Sensors) providers.add(LocationManager.NETWORK_PROVIDER);
        stopLocation();
        try {
            for (String provider : providers) {
                if (manager.isProviderEnabled(provider)) {
                    manager.requestLocationUpdates(provider, 0L, 0f, fixes, Looper.getMainLooper());
                    started = true;
                }
            }
            if (!started) fail(NO_PROVIDER);
        } catch (SecurityException e) {
            fail(NO_PERMISSION);
        }
    }

    /**
     * Reports [code] as the SDK does: from its handler on the main looper once its attempt is over, not inside startLocation
     * (a caller shows its spinner after startLocation, and can only dismiss it once it is on screen).
     */
    private void fail(int code) {
        AMapLocation failure = new AMapLocation(LocationManager.GPS_PROVIDER);
        failure.setErrorCode(code);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (listener != null) listener.onLocationChanged(failure);
        }, ATTEMPT_MS);
    }

    public void stopLocation() {
        manager.removeUpdates(fixes);
        started = false;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
