// Stand-in for the AMap location SDK's AMapLocationClient: a location service that is not rebuilt.
// startLocation reports, once and on the main thread, the newest last known location of the device's
// android.location.LocationManager providers, or an AMapLocation with an error code when there is none
// (12: no permission, 13: no fix).
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option;
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        started = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started || listener == null) return;
                started = false;
                listener.onLocationChanged(locate());
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        boolean denied = false;
        if (manager != null) {
            for (String provider : manager.getAllProviders()) {
                try {
                    Location l = manager.getLastKnownLocation(provider);
                    if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
                } catch (SecurityException e) {
                    denied = true;
                }
            }
        }
        if (best != null) {
            AMapLocation location = new AMapLocation(best);
            location.setErrorCode(0);
            return location;
        }
        AMapLocation failed = new AMapLocation("lbs");
        failed.setErrorCode(denied ? AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION
                : AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES);
        return failed;
    }
}
