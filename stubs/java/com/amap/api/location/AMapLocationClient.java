// Stand-in for the AMap location SDK (com.amap.api.location.AMapLocationClient): there is no
// device here, so the position comes from the system property amap.location =
// "lat,lng,address,city[,district,street,streetNum]". startLocation reports one fix on the main
// thread; when the property is unset it reports errorCode 12.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores the option, unlike the AMap client, which honours its mode, interval and once-only
     * settings.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        started = true;
        final AMapLocation location = locate();
        // Posts a single fix per start, where the AMap client would keep sending fixes at the set
        // interval.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null) {
                    started = false;
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    private static AMapLocation locate() {
        AMapLocation location = new AMapLocation("lbs");
        location.setTime(System.currentTimeMillis());
        String setting = System.getProperty("amap.location");
        if (setting == null || setting.trim().isEmpty()) {
            location.errorCode = 12;
            location.errorInfo = "定位失败：没有位置来源（未设置 amap.location）";
            return location;
        }
        String[] p = setting.split(",");
        location.setLatitude(Double.parseDouble(p[0].trim()));
        location.setLongitude(Double.parseDouble(p[1].trim()));
        location.locationType = 1;
        location.address = p[2].trim();
        location.city = p[3].trim();
        location.district = p.length > 4 ? p[4].trim() : "";
        location.street = p.length > 5 ? p[5].trim() : "";
        location.streetNum = p.length > 6 ? p[6].trim() : "";
        return location;
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }
}
