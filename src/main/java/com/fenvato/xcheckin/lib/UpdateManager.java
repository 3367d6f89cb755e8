/*
 * Fetches the published version of a package with GetAppVersionAsyncTask and compares its iVer
 * with the installed versionCode. A higher iVer opens a dialog whose download button views sUrl.
 * Otherwise a toast says the app is current, unless the manager is silent. An exception in the
 * comparison, such as a missing key or an uninstalled package, gives an error toast instead.
 */
package com.fenvato.xcheckin.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.fenvato.app.xlibrary.GetAppVersionAsyncTask;
import com.fenvato.app.xlibrary.T;

import org.json.JSONObject;

/**
 * 检查新版本，有新版本时提示下载
 */
public class UpdateManager {
    private final Context mContext;
    private final String mPackageName;
    private final boolean mSilent;

    /**
     * @param isSilent 为false时，已是最新版本也提示
     */
    public UpdateManager(Context context, String packageName, boolean isSilent) {
        mContext = context;
        mPackageName = packageName;
        mSilent = isSilent;
    }

    public void isNewVersion() {
        // mContext must be an Activity, or this cast throws ClassCastException.
        GetAppVersionAsyncTask task = new GetAppVersionAsyncTask((Activity) mContext, mPackageName);
        task.setInterface(new GetAppVersionAsyncTask.IPostExecuteListener() {
            @Override
            public void onPostExecute(JSONObject result) {
                try {
                    int current = mContext.getPackageManager().getPackageInfo(mPackageName, 0).versionCode;
                    // An iVer of 12 against an installed 11 shows the dialog; 11 against 11 is
                    // treated as current.
                    if (result.getInt("iVer") > current) {
                        showDialog(result.getString("sVer"), result.getString("sDesc"), result.getString("sUrl"));
                    } else if (!mSilent) {
                        T.Show(mContext, "已是最新版本");
                    }
                } catch (Exception e) {
                    T.Show(mContext, "网络或系统异常！！");
                }
            }
        });
        task.execute();
    }

    private void showDialog(String sVer, String sDesc, final String sUrl) {
        new AlertDialog.Builder(mContext)
                .setTitle("发现新版本 " + sVer)
                .setMessage(sDesc)
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The URL is opened with ACTION_VIEW, leaving the download to whatever app
                        // handles it.
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sUrl)));
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
