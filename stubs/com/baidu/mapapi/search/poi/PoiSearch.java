// Stand-in for the Baidu search SDK's place search: the keyword goes to Android's Geocoder, and the
// places found reach the listener on the main thread (an empty list on error).
package com.baidu.mapapi.search.poi;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PoiSearch {
    private static final int MAX_RESULTS = 20;
    private final Geocoder geocoder;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch(Context context) {
        geocoder = new Geocoder(context.getApplicationContext());
    }

    public static PoiSearch newInstance(Context context) {
        return new PoiSearch(context);
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * The Baidu SDK has no searchKeyword(String): its searches take option objects, as
     * searchInCity takes a PoiCitySearchOption, and its listener gets a PoiResult rather than a
     * list.
     */
    public void searchKeyword(String keyword) {
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocationName(keyword, MAX_RESULTS, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> found) {
                    main.post(() -> deliver(found));
                }

                @Override
                public void onError(String message) {
                    main.post(() -> deliver(Collections.emptyList()));
                }
            });
        } else {
            try {
                List<Address> found = geocoder.getFromLocationName(keyword, MAX_RESULTS);
                deliver(found == null ? Collections.emptyList() : found);
            } catch (IOException e) {
                deliver(Collections.emptyList());
            }
        }
    }

    public void destroy() {
        listener = null;
    }

    private void deliver(List<Address> found) {
        if (listener == null) return;
        List<PoiInfo> places = new ArrayList<>();
        for (Address a : found) {
            PoiInfo poi = new PoiInfo();
            poi.name = text(a.getFeatureName());
            poi.address = a.getMaxAddressLineIndex() < 0 ? "" : text(a.getAddressLine(0));
            poi.province = text(a.getAdminArea());
            poi.city = text(a.getLocality());
            poi.area = text(a.getSubLocality());
            poi.latitude = a.getLatitude();
            poi.longitude = a.getLongitude();
            places.add(poi);
        }
        listener.onGetPoiResult(places);
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    public interface OnGetPoiSearchResultListener {
        void onGetPoiResult(List<PoiInfo> places);
    }
}
