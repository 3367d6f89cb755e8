/*
 * Lists every launcher activity with a checkbox and keeps the checked package names in the Apps
 * preference as a semicolon-separated string. On create, the saved string is split to preset the
 * checkboxes. Each tap flips one row, rewrites the whole preference and redraws the list. The
 * static helpers return the launcher activities sorted by label, and bring up the system's choice
 * of home screen by switching MockHome on and off around a HOME intent.
 */
package com.fenvato.xcheckin.Activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvato.app.xlibrary.adapter.CommonAdapter;
import com.fenvato.xcheckin.R;
import com.fenvato.xcheckin.mod.AppInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 选择桌面显示的应用，保存为Apps
 */
public class AppActivity extends AppCompatActivity {
    /**
     * The adapter reads this same list, so flags changed here appear after notifyDataSetChanged.
     */
    List<AppInfo> mDatas = new ArrayList<AppInfo>();
    CommonAdapter<AppInfo> AppAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app);
        // The result is set before any choice, so leaving the screen in any way returns RESULT_OK.
        setResult(RESULT_OK);

        String Apps = PreferenceManager.getDefaultSharedPreferences(this).getString("Apps", "");
        // A stored com.a;com.b; splits into com.a and com.b, and the trailing empty piece is
        // dropped. contains matches whole package names only.
        List<String> chosen = Arrays.asList(Apps.split(";"));
        PackageManager pm = getPackageManager();
        // There is one row per launcher activity, so an app with two launcher activities gives two
        // rows with the same package. Both rows are preset from the same entry.
        for (ResolveInfo info : getLauncherApps(pm)) {
            String packageName = info.activityInfo.applicationInfo.packageName;
            mDatas.add(new AppInfo(info.loadLabel(pm).toString(), packageName,
                    info.activityInfo.loadIcon(pm), chosen.contains(packageName)));
        }

        AppAdapter = new CommonAdapter<AppInfo>(this, mDatas, R.layout.item_app) {
            @Override
            public void convert(View view, AppInfo item) {
                ((ImageView) view.findViewById(R.id.ivIcon)).setImageDrawable(item.getIcon());
                ((TextView) view.findViewById(R.id.tvAppName)).setText(item.getAppName());
                ((CheckBox) view.findViewById(R.id.cbApp)).setChecked(item.getisChecked());
            }
        };
        ListView lvApps = (ListView) findViewById(R.id.lvApps);
        lvApps.setAdapter(AppAdapter);
        lvApps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppInfo app = mDatas.get(position);
                app.setisChecked(!app.getisChecked());
                saveApps();
                AppAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 可启动的应用（ACTION_MAIN, CATEGORY_LAUNCHER），按名称排序
     */
    static List<ResolveInfo> getLauncherApps(PackageManager pm) {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> packs = pm.queryIntentActivities(mainIntent, 0);
        Collections.sort(packs, new ResolveInfo.DisplayNameComparator(pm));
        return packs;
    }

    private void saveApps() {
        // Checked com.a and com.b give com.a;com.b; and the trailing separator is dropped by the
        // split on reading.
        StringBuilder sb = new StringBuilder();
        for (AppInfo app : mDatas) {
            if (app.getisChecked()) {
                sb.append(app.getPackageName()).append(";");
            }
        }
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("Apps", sb.toString()).apply();
    }

    /**
     * 启用MockHome后打开HOME，让系统询问默认桌面，再停用MockHome
     */
    public static void OpenDefalutLauncher(Context context) {
        PackageManager pm = context.getPackageManager();
        ComponentName mockHome = new ComponentName(context, MockHome.class);
        pm.setComponentEnabledSetting(mockHome, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK is needed because context need not be an Activity. MockHome is enabled while
        // the HOME intent resolves and disabled right after, and DONT_KILL_APP keeps this process
        // alive through both changes.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        pm.setComponentEnabledSetting(mockHome, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
}
