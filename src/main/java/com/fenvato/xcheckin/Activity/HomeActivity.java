/*
 * Acts as a home screen: it shows a live clock, a grid of apps the user picked, and shortcut
 * buttons for the dialer, messaging, contacts, the app list and Main3Activity. A Timer thread
 * posts a message every second to a main-thread Handler, which rewrites the time and date views.
 * getApps reads a semicolon-separated package list from the default preferences and matches it
 * against AppActivity.getLauncherApps. It fills items, which the grid adapter and the item-click
 * handler both index by position. Returning from AppActivity with RESULT_OK reruns getApps, and
 * the back key is swallowed.
 */
package com.fenvato.xcheckin.Activity;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Contacts;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvato.xcheckin.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends AppCompatActivity {
    GridView gv;
    Button appPhone, appSMS, appOther;
    TextView txtTime, txtDate;

    /**
     * Rows for the grid, each holding icon, appName and packageName keys; grid positions map
     * one-to-one to indexes in this list.
     */
    ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
    /**
     * Raw preference value as last read by getApps: package names joined by semicolons, e.g.
     * "com.a;com.b".
     */
    String Apps = "";

    /**
     * HH gives 24-hour time, so 1:05:09 PM shows as 13:05:09; in dateFormat, E adds the locale's
     * short weekday after the month and day.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
    SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd E");

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there,
     * where touching txtTime and txtDate is allowed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 is handled; any other code is dropped.
            switch (msg.what) {
                case 1:
                    // Any failure while formatting or setting the text is swallowed here rather
                    // than thrown into the main looper.
                    try {
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(new Date());
                        txtTime.setText(timeFormat.format(cal.getTime()));
                        txtDate.setText(dateFormat.format(cal.getTime()));
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    };

    Timer timer = new Timer();
    /**
     * Runs on the Timer's own thread, which must not touch views, so it only posts a message for
     * the handler.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        appPhone = (Button) findViewById(R.id.appPhone);
        appSMS = (Button) findViewById(R.id.appSMS);
        appOther = (Button) findViewById(R.id.appOther);
        txtTime = (TextView) findViewById(R.id.txtTime);
        txtDate = (TextView) findViewById(R.id.txtDate);

        // The first tick fires at once, then every 1000 ms until onDestroy cancels the timer; a
        // TimerTask can be scheduled only once, so this stays a single call per instance.
        timer.schedule(task, 0, 1000);

        gv = (GridView) findViewById(R.id.GridView1);

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // position indexes items, the same list the adapter was built from; if the
                    // package cannot be launched, the exception is swallowed and nothing happens.
                    Intent intent = getPackageManager().getLaunchIntentForPackage(items.get(position).get("packageName").toString());
                    startActivity(intent);
                } catch (Exception ex) {
                }
            }
        });
        //获取屏幕背景图
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
        Drawable wallpaperDrawable = wallpaperManager.getDrawable();
        //设置窗口背景图
        RelativeLayout rlback = (RelativeLayout) findViewById(R.id.back);
        rlback.setBackgroundDrawable(wallpaperDrawable);

        // Must come after the button and grid lookups, since getApps sets the buttons' icons and
        // the grid's adapter.
        getApps();
    }

    /**
     * Rebuilds the grid from scratch; clearing items first keeps repeated calls from duplicating
     * rows.
     */
    public void getApps() {
        items.clear();
        Apps = PreferenceManager.getDefaultSharedPreferences(this).getString("Apps", "");
        PackageManager pm = getPackageManager();
        List<ResolveInfo> packs = AppActivity.getLauncherApps(pm);
        // Matching is exact: "com.a;com.b" gives [com.a, com.b], and a launcher entry is kept only
        // if its package equals one of them.
        List<String> chosen = Arrays.asList(Apps.split(";"));

        for (ResolveInfo info : packs) {
            HashMap<String, Object> map = new HashMap<String, Object>();

            if (chosen.contains(info.activityInfo.applicationInfo.packageName)) {
                map.put("icon", info.activityInfo.loadIcon(pm));
                map.put("appName", info.loadLabel(pm));
                map.put("packageName", info.activityInfo.applicationInfo.packageName);
                items.add(map);
            }

            // Button icons are picked by label text, so they change only when an entry's label
            // equals one of these names; if several match, the last one scanned wins.
            if (info.loadLabel(pm).equals("拨号") || info.loadLabel(pm).equals("电话")) {
                appPhone.setBackgroundDrawable(info.activityInfo.loadIcon(pm));
            } else if (info.loadLabel(pm).equals("信息") || info.loadLabel(pm).equals("短信")) {
                appSMS.setBackgroundDrawable(info.activityInfo.loadIcon(pm));
            }
            // appOther gets this app's own launcher icon when that icon appears in the scanned
            // list.
            if (info.activityInfo.applicationInfo.packageName.equals("com.fenvato.xcheckin")) {
                appOther.setBackgroundDrawable(info.activityInfo.loadIcon(pm));
            }
        }

        // Binds each map's icon and appName keys, in that order, to the image and text views of
        // grid_item.
        MyAdapter3 adapter = new MyAdapter3(this, items, R.layout.grid_item, new String[]{"icon", "appName"}, new int[]{R.id.image_item, R.id.text_item});
        gv.setAdapter(adapter);
    }

    /**
     * Shared click handler: the clicked view's id chooses the action, and ids not listed do
     * nothing.
     */
    public void App2OnClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.appPhone:
                try {
                    intent = new Intent(Intent.ACTION_DIAL);
                    startActivity(intent);
                } catch (Exception ex) {
                    Log.e("PhoneOnClick", ex.getMessage());
                }
                break;
            case R.id.appSMS:
                intent = new Intent(Intent.ACTION_MAIN);    //如果是启动系统程序　ACTION_MAIN
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setType("vnd.android-dir/mms-sms");      //打开系统短信
                startActivity(intent);
                break;
            case R.id.appContacts:
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Contacts.People.CONTENT_URI);
                startActivity(intent);
                break;
            case R.id.appMoreApp:
                // Uses request code 0; the result returns to onActivityResult, which reloads the
                // grid on RESULT_OK.
                startActivityForResult(new Intent(HomeActivity.this, AppActivity.class), 0);
                break;
            case R.id.appOther:
                intent = new Intent(HomeActivity.this, Main3Activity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer thread so no more ticks are posted for a destroyed activity's views.
        timer.cancel();
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the default back handling, so the back key
        // does not close this screen.
        if (KeyEvent.KEYCODE_BACK == keyCode)    //屏蔽返回键
            return false;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, so any activity returning RESULT_OK triggers a reload;
        // other results leave the grid as it is.
        switch (resultCode) {
            case RESULT_OK:
                getApps();
                break;
        }
    }
}
