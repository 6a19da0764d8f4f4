package com.mitebex.mitebex.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mitebex.mitebex.utils.LocationUtil;

/**
 * Started from the splash screen: asks LocationUtil for one fix, then stops.
 */
public class LocationService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LocationUtil.getInstance().startLocation();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
