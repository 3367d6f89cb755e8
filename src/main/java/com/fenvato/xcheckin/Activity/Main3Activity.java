/*
 * Check-in screen. It shows the stored Name and loads today's state and the last check-in time
 * with CheckInStateAsyncTask. The check-in button sends the last known location with
 * CheckInAsyncTask and then reloads the state. Both tasks get the Id and Key saved in the default
 * preferences, or an empty string if absent. The state listener reads CheckInState and CheckInLast
 * back from the preferences, not from the task.
 */
package com.fenvato.xcheckin.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.fenvato.app.xlibrary.T;
import com.fenvato.app.xlibrary.activity.BaseActivity;
import com.fenvato.xcheckin.R;
import com.fenvato.xcheckin.Service.Utils;
import com.fenvato.xcheckin.ServiceAsyncTask.CheckInAsyncTask;
import com.fenvato.xcheckin.ServiceAsyncTask.CheckInStateAsyncTask;

/**
 * 签到
 */
public class Main3Activity extends BaseActivity {
    TextView tvName, tvState, tvLast;
    SharedPreferences setting;

    @Override
    protected void initUI() {
        setContentView(R.layout.activity_main3);
        setting = PreferenceManager.getDefaultSharedPreferences(this);
        tvName = (TextView) findViewById(R.id.tvName);
        tvState = (TextView) findViewById(R.id.tvState);
        tvLast = (TextView) findViewById(R.id.tvLast);
        tvName.setText(setting.getString("Name", ""));
        findViewById(R.id.btnCheckIn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                checkIn();
            }
        });
        findViewById(R.id.btnMessage).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(Main3Activity.this, MessageActivity.class));
            }
        });
        // Runs once when the screen is built and again after each check-in finishes.
        getState();
    }

    private void getState() {
        CheckInStateAsyncTask task = new CheckInStateAsyncTask(this, setting.getString("Id", ""), setting.getString("Key", ""));
        task.setInterface(new CheckInStateAsyncTask.IPostExecuteListener() {
            @Override
            public void onPostExecute() {
                tvState.setText("今日签到：" + setting.getString("CheckInState", ""));
                tvLast.setText("最后签到：" + setting.getString("CheckInLast", ""));
            }
        });
        task.execute();
    }

    private void checkIn() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only a cached fix is used; no new one is requested. GPS is preferred and the network
        // provider is the fallback. With neither, the check-in stops at a toast.
        Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location == null) {
            T.Show(this, "定位失败");
            return;
        }
        // The platform Location is wrapped in an AMapLocation to fit Utils.getLocation, and its
        // getString gives the body that is sent.
        String body = Utils.getLocation(new AMapLocation(location)).getString();
        CheckInAsyncTask task = new CheckInAsyncTask(this, setting.getString("Id", ""), setting.getString("Key", ""), body);
        task.setInterface(new CheckInAsyncTask.IPostExecuteListener() {
            @Override
            public void onPostExecute() {
                getState();
            }
        });
        task.execute();
    }
}
