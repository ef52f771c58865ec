// Stand-in for the Baidu location SDK's result: an Android Location and, when looked up, the
// Geocoder's Address for it. Missing parts read "" (Android's Address has no town).
package com.baidu.location;

import android.location.Address;
import android.location.Location;

public class BDLocation {
    private final Location location;
    private final Address address;

    BDLocation(Location location, Address address) {
        this.location = location;
        this.address = address;
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    /**
     * Coordinates are Android's own Location values, unconverted, while Baidu's SDK reports in its
     * set coordinate type, which is GCJ-02 unless changed.
     */
    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public String getAddrStr() {
        return address == null || address.getMaxAddressLineIndex() < 0 ? "" : text(address.getAddressLine(0));
    }

    public String getProvince() {
        return address == null ? "" : text(address.getAdminArea());
    }

    public String getCity() {
        return address == null ? "" : text(address.getLocality());
    }

    public String getDistrict() {
        return address == null ? "" : text(address.getSubLocality());
    }

    public String getTown() {
        return "";
    }

    public String getStreet() {
        return address == null ? "" : text(address.getThoroughfare());
    }

    public String getStreetNumber() {
        return address == null ? "" : text(address.getSubThoroughfare());
    }
}
