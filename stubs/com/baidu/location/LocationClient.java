// Stand-in for the Baidu location SDK's client: positions come from Android's LocationManager (every
// enabled provider), the address from Geocoder; results reach the listeners on the main thread.
// Nothing starts before setAgreePrivacy(true).
package com.baidu.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static boolean agreePrivacy;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private LocationListener updates;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    @SuppressLint("MissingPermission")
    public void start() {
        if (!agreePrivacy || updates != null) return;
        updates = this::locate;
        LocationManager manager = manager();
        for (String provider : manager.getProviders(true)) {
            // Updates are asked for with no minimum time or distance and keep coming until stop
            // unless onceLocation is set, while Baidu's SDK, with its default scan span of 0,
            // locates only once.
            manager.requestLocationUpdates(provider, 0, 0, updates, Looper.getMainLooper());
        }
    }

    public void stop() {
        if (updates != null) {
            manager().removeUpdates(updates);
            updates = null;
        }
    }

    private LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private void locate(Location location) {
        if (option.onceLocation) {
            if (updates == null) return;
            stop();
        }
        if (!option.isNeedAddress) {
            deliver(location, null);
            return;
        }
        Geocoder geocoder = new Geocoder(context);
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> found) {
                    main.post(() -> deliver(location, found.isEmpty() ? null : found.get(0)));
                }

                @Override
                public void onError(String message) {
                    main.post(() -> deliver(location, null));
                }
            });
        } else {
            try {
                List<Address> found = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                deliver(location, found == null || found.isEmpty() ? null : found.get(0));
            } catch (IOException e) {
                deliver(location, null);
            }
        }
    }

    private void deliver(Location location, Address address) {
        BDLocation result = new BDLocation(location, address);
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(result);
        }
    }
}
