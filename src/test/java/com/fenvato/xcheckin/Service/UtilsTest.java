/*
 * Robolectric tests for the location helpers in Utils. fix() builds one location for a chosen
 * provider, with set coordinates, speed 3.9, bearing 90 and accuracy 15. The tests check the text
 * summary for each provider and the comma-separated record for a failed fix.
 */
package com.fenvato.xcheckin.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.fenvato.xcheckin.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private static AMapLocation fix(String provider) {
        Location location = new Location(provider);
        location.setLongitude(116.5);
        location.setLatitude(39.25);
        location.setSpeed(3.9f);
        location.setBearing(90);
        location.setAccuracy(15);
        return new AMapLocation(location);
    }

    @Test
    public void locationStringShowsGpsLinesForGpsAndAddressLinesOtherwise() {
        // The provider picks the layout: "gps" gives speed and bearing lines but no address, while
        // "network" gives an address line but no speed.
        String gps = Utils.getLocationStr(fix("gps"));
        assertTrue(gps.startsWith("定位成功"));
        assertTrue(gps.contains("角    度    : 90.0"));
        assertFalse(gps.contains("地    址"));
        String network = Utils.getLocationStr(fix("network"));
        assertTrue(network.contains("地    址"));
        assertFalse(network.contains("速    度"));
        AMapLocation failed = fix("gps");
        // A nonzero error code switches the text to the failure form, which includes the code.
        failed.setErrorCode(12);
        String text = Utils.getLocationStr(failed);
        assertTrue(text.startsWith("定位失败"));
        assertTrue(text.contains("错误码:12"));
    }

    @Test
    public void getLocationZeroesAFailedFixButKeepsBatteryAndCode() {
        // myBattery is a static field, so the value set here is the one the record's battery field
        // shows.
        MyApplication.myBattery = 57;
        AMapLocation failed = fix("gps");
        failed.setErrorCode(12);
        String[] fields = Utils.getLocation(failed).getString().split(",");
        // Fields 1 to 8 are compared and the first field is skipped; a failed fix gives provider G
        // with zeroed numbers but keeps battery 57 and code 12.
        assertEquals("G,0,0,0,0,0,57,12", String.join(",", java.util.Arrays.copyOfRange(fields, 1, 9)));
    }
}
