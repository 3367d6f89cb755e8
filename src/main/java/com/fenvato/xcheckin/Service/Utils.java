/*
 * Turns AMap location results into either a readable multi-line report or a MyLocation record, and
 * formats millisecond timestamps for both. All three methods are static synchronized, so they
 * share the Utils class lock. This matters because formatUTC reuses one SimpleDateFormat and
 * changes its pattern on each call. getLocationStr and getLocation call it while already holding
 * that lock.
 */
package com.fenvato.xcheckin.Service;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.fenvato.xcheckin.MyApplication;
import com.fenvato.xcheckin.mod.MyLocation;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Utils {

    public static final String KEY_URL = "URL";
    public static final String URL_H5LOCATION = "file:///android_asset/location.html";

    public final static int MSG_LOCATION_START = 0;
    public final static int MSG_LOCATION_FINISH = 1;
    public final static int MSG_LOCATION_STOP = 2;

    /**
     * Shared formatter. formatUTC creates it lazily with the first pattern it sees and re-patterns
     * it on later calls, and only code holding the class lock touches it.
     */
    private static SimpleDateFormat sdf = null;

    /**
     * 定位结果转换为可读文本
     *
     * @param location
     * @return
     */
    synchronized public static String getLocationStr(AMapLocation location) {
        if (null == location) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        //errCode等于0代表定位成功，其他的为定位失败
        if (location.getErrorCode() == 0) {
            sb.append("定位成功" + "\n");
            sb.append("定位类型: " + location.getLocationType() + "\n");
            sb.append("经    度    : " + location.getLongitude() + "\n");
            sb.append("纬    度    : " + location.getLatitude() + "\n");
            sb.append("精    度    : " + location.getAccuracy() + "米" + "\n");
            sb.append("提供者    : " + location.getProvider() + "\n");

            // Speed, bearing and satellite count are reported only for the GPS provider. Other
            // providers get the address fields and the fix time instead, so a GPS report has no
            // fix time line.
            if (location.getProvider().equalsIgnoreCase("gps")) {
                // 以下信息只有提供者是GPS时才会有
                sb.append("速    度    : " + location.getSpeed() + "米/秒" + "\n");
                sb.append("角    度    : " + location.getBearing() + "\n");
                // 获取当前提供定位服务的卫星个数
                sb.append("星    数    : "
                        + location.getSatellites() + "\n");
            } else {
                // 提供者是GPS时是没有以下信息的
                sb.append("国    家    : " + location.getCountry() + "\n");
                sb.append("省            : " + location.getProvince() + "\n");
                sb.append("市            : " + location.getCity() + "\n");
                sb.append("城市编码 : " + location.getCityCode() + "\n");
                sb.append("区            : " + location.getDistrict() + "\n");
                sb.append("区域 码   : " + location.getAdCode() + "\n");
                sb.append("地    址    : " + location.getAddress() + "\n");
                sb.append("兴趣点    : " + location.getPoiName() + "\n");
                sb.append("定位时间: " + formatUTC(location.getTime(), "yyyy-MM-dd HH:mm:ss") + "\n");
            }
        } else {
            //定位失败
            sb.append("定位失败" + "\n");
            sb.append("错误码:" + location.getErrorCode() + "\n");
            sb.append("错误信息:" + location.getErrorInfo() + "\n");
            sb.append("错误描述:" + location.getLocationDetail() + "\n");
        }
        // Appended in both the success and failure cases, using the device clock at callback time
        // rather than the fix time.
        sb.append("回调时间: " + formatUTC(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss") + "\n");
        return sb.toString();
    }
    synchronized public static MyLocation getLocation(AMapLocation location) {
        if (null == location) {
            return null;
        }
        if (location.getErrorCode() == 0) {
            // Float speed, bearing and accuracy are truncated to int, so an accuracy of 25.9 m is
            // stored as 25. The last argument carries the location type.
            return new MyLocation(formatUTC(location.getTime(), "yyyy-MM-dd HH:mm:ss"), "G", location.getLongitude(), location.getLatitude(), (int) location.getSpeed(), (int) location.getBearing(), (int) location.getAccuracy(), MyApplication.myBattery, location.getLocationType());
        }
        else {
            // On failure the coordinates and motion fields are zeroed, and the error code takes
            // the slot that holds the location type on success. Readers must know the fix outcome
            // to interpret that field.
            return new MyLocation(formatUTC(location.getTime(), "yyyy-MM-dd HH:mm:ss"), "G", 0, 0, 0, 0, 0, MyApplication.myBattery, location.getErrorCode());
        }
    }
    synchronized public static String formatUTC(long l, String strPattern) {
        // A null or empty pattern falls back to the date-time pattern the callers pass.
        if (TextUtils.isEmpty(strPattern)) {
            strPattern = "yyyy-MM-dd HH:mm:ss";
        }
        if (sdf == null) {
            try {
                sdf = new SimpleDateFormat(strPattern, Locale.CHINA);
            } catch (Throwable e) {

            }
        } else {
            sdf.applyPattern(strPattern);
        }
        // If the formatter could not be created, the literal NULL is returned instead of an
        // exception. Times are rendered in the device's default time zone.
        return sdf == null ? "NULL" : sdf.format(l);
    }

}
