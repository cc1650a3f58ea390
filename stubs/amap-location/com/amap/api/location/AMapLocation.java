// Stand-in for the AMap location SDK (com.amap.api.location): only the members this app calls; see AMapLocationClient.
package com.amap.api.location;

import android.location.Location;

/** A fix from the device's location service; errorCode 0 when it holds one, else the SDK's code of the failure. */
public class AMapLocation extends Location {
    private int errorCode;

    public AMapLocation(Location location) {
        super(location);
    }

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
