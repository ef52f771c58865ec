/*
 * Supplies the fixed option lists an editing screen picks from (watermark images, text colors,
 * weather words and temperatures), plus weekday and coordinate formatting. Each list is a static
 * ArrayList filled on its first get call and then returned as the same instance, so a caller that
 * changes it changes it for all. Two static bitmaps let screens share the current photo and
 * watermark.
 */
package com.daltelor.watermark.today.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.daltelor.watermark.today.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;

public class ThisUtils {
    public static Bitmap currentPhoto;
    public static Bitmap currentWatermark;

    //水印素材库
    private final static ArrayList<Integer> watermark = new ArrayList<>();

    //文字颜色
    private final static ArrayList<Integer> txtColor = new ArrayList<>();


    public static ArrayList<Integer> getWatermark() {
        // Fills only while empty, so repeat calls reuse the nine ids in this order; a caller that
        // clears the list triggers a refill on the next call.
        if (watermark.isEmpty()) {
            watermark.add(R.mipmap.ic_watermark01);
            watermark.add(R.mipmap.ic_watermark02);
            watermark.add(R.mipmap.ic_watermark03);
            watermark.add(R.mipmap.ic_watermark04);
            watermark.add(R.mipmap.ic_watermark05);
            watermark.add(R.mipmap.ic_watermark06);
            watermark.add(R.mipmap.ic_watermark07);
            watermark.add(R.mipmap.ic_watermark08);
            watermark.add(R.mipmap.ic_watermark09);
        }
        return watermark;
    }

    public static ArrayList<Integer> getTxtColor() {
        if (txtColor.isEmpty()) {
            txtColor.add(Color.WHITE);
            txtColor.add(Color.parseColor("#B2B2B2"));
            txtColor.add(Color.parseColor("#0A0A0A"));
            txtColor.add(Color.parseColor("#FE1D1D"));
            txtColor.add(Color.parseColor("#671414"));
            txtColor.add(Color.parseColor("#FFA216"));
            txtColor.add(Color.parseColor("#12AAFF"));
            txtColor.add(Color.parseColor("#4908FF"));
            txtColor.add(Color.parseColor("#F619FB"));

        }
        return txtColor;
    }

    /**
     * Month goes into Calendar.MONTH, which is zero-based, so January is 0; the calendar is
     * lenient, so an out-of-range day or month rolls over into a neighbouring month instead of
     * failing.
     */
    public static String getWeek(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DATE, day);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which is why case 1 gives the
        // Sunday name.
        switch (cal.get(Calendar.DAY_OF_WEEK)) {
            case 1:
                return "星期天";
            case 2:
                return "星期一";
            case 3:
                return "星期二";
            case 4:
                return "星期三";
            case 5:
                return "星期四";
            case 6:
                return "星期五";
            case 7:
                return "星期六";
        }
        return "未知";
    }

    //天气
    private final static ArrayList<String> weather = new ArrayList<>();

    public static ArrayList<String> getWeather() {
        if (weather.isEmpty()) {
            weather.add("晴");
            weather.add("多云");
            weather.add("阴");
            weather.add("小雨");
            weather.add("中雨");
            weather.add("大雨");
            weather.add("暴雨");
            weather.add("大暴雨");
            weather.add("特大暴雨");
            weather.add("阵雨");
            weather.add("雷阵雨");
            weather.add("雨夹雪");
            weather.add("阵雪");
            weather.add("小雪");
            weather.add("中雪");
            weather.add("大雪");
            weather.add("暴雪");
            weather.add("雾");
            weather.add("霾");
            weather.add("沙尘暴");
            weather.add("浮尘");
            weather.add("扬沙");
            weather.add("强沙尘暴");
        }
        return weather;
    }

    //气温
    private final static ArrayList<String> temperature = new ArrayList<>();

    public static ArrayList<String> getTemperature() {
        if (temperature.isEmpty()) {
            // The bounds give 101 entries from -50 to 50 inclusive; index i holds (i - 50)℃, so
            // index 0 is -50℃ and index 50 is 0℃.
            for (int i = -50; i < 51; i++) {
                temperature.add(i + "℃");
            }
        }
        return temperature;
    }


    public static String getLocationTude(double latitudeOrLongitude) {
        // BigDecimal(double) keeps the exact binary value, so 2.675 (stored slightly below) rounds
        // to 2.67; the result goes back through double, dropping trailing zeros, and the point
        // becomes a degree sign: 30.10 gives 30.1, then 30°1.
        BigDecimal b2 = new BigDecimal(latitudeOrLongitude);
        String s = b2.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "";
        s = s.replace(".", "°");
        return s;
    }

    public static String getLocationTude(double latitudeOrLongitude, String suffix) {
        BigDecimal b2 = new BigDecimal(latitudeOrLongitude);
        // Four decimals with the same rounding, point kept, suffix appended: 116.397128 with
        // suffix E gives 116.3971E.
        String s = b2.setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue() + suffix;
        return s;
    }
}
