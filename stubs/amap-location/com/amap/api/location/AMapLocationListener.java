// Stand-in for the AMap location SDK (com.amap.api.location): only the members this app calls; see AMapLocationClient.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
