// Stand-in for the Baidu search SDK's place: one Geocoder Address as a named place.
package com.baidu.mapapi.search.core;

public class PoiInfo {
    public String name = "";
    public String address = "";
    public String province = "";
    public String city = "";
    public String area = "";
    public double latitude;
    public double longitude;
}
