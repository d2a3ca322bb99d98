// Stand-in for the location SDK's client (its library and server can't be had here). start()
// delivers one location to the listeners on the main looper: no fix (TypeServerError), unless the
// system property baidu.location gives one as "countryCode,country,province,cityCode,city".
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        String fix = System.getProperty("baidu.location");
        final BDLocation location = fix == null ? new BDLocation(BDLocation.TypeServerError)
                : new BDLocation(BDLocation.TypeNetWorkLocation, fix.split(",", 5));
        handler.post(new Runnable() {
            public void run() {
                if (started) {
                    for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                        listener.onReceiveLocation(location);
                    }
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }
}
