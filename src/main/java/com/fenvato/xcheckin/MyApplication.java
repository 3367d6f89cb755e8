/*
 * Registers a battery receiver at startup and keeps the latest charge percentage in the static
 * myBattery, which stays 0 until the first broadcast.
 */
package com.fenvato.xcheckin;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class MyApplication extends Application {
    // 电池电量百分比
    public static int myBattery = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                // Level 57 of scale 100 gives 57, and level 120 of 200 gives 60. Integer division
                // rounds down, and a non-positive scale gives 0 instead of dividing by zero.
                myBattery = scale > 0 ? level * 100 / scale : 0;
            }
        }, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }
}
