/*
 * Asks the GetAppVersion2 SOAP method for version data about the given app id, behind a
 * non-cancelable progress dialog. On a success code the whole response object goes to the listener
 * set through setInterface, which reads the fields it needs. Other codes only produce a toast. No
 * user key is sent, and there is no login redirect.
 */
package com.fenvato.xcheckin.ServiceAsyncTask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.fenvato.app.xlibrary.NetHelper;
import com.fenvato.app.xlibrary.T;
import com.fenvato.app.xlibrary.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAppVersionAsyncTask extends AsyncTask<Object, Integer, JSONObject> {
    private final String TAG = "GetAppVersionAsyncTask";
    private final String mAppID;
    Activity mContext;

    public interface IPostExecuteListener {
        /**
         * 回调方法
         * @param result
         */
        void onPostExecute(JSONObject result);
    }

    private IPostExecuteListener iPostExecuteListener;

    ProgressDialog myDialog;

    public GetAppVersionAsyncTask(Activity context, String pAppID)
    {
        super();
        mAppID=pAppID;
        mContext=context;
    }

    @Override
    protected void onPreExecute() {
        Log.i(TAG, "onPreExecute() called");

        if (myDialog == null)
        {
            myDialog = new ProgressDialog(mContext);
        }
        myDialog.setMessage("通讯中...");
        myDialog.setCancelable(false);
        myDialog.show();
    }

    @Override
    protected JSONObject doInBackground(Object... params) {
        Log.i(TAG, "doInBackground() called");
        List<String> pp = new ArrayList<String>();
        List<Object> pv = new ArrayList<Object>();
        pp.add("pAppId");
        pv.add(mAppID);
        // The app id is the sole parameter, paired by index with its name.
        return NetHelper.SoapJSON("GetAppVersion2", pp, pv, "http://ns.example/", "http://svc3.example/ais/app.asmx");
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        Log.i(TAG, "onPostExecute(Result result) called");

        myDialog.dismiss();

        try {
            int R=jsonObject.getInt("R");
            if (R >= BaseActivity.OK_CODE)
            {
                // The listener must be set before execute, because it is called without a null
                // check.
                iPostExecuteListener.onPostExecute(jsonObject);
            }
            else if (R == BaseActivity.ERROR_CODE)
            {
                String E="";
                if (!jsonObject.isNull("E"))
                    E=jsonObject.getString("E");
                // ERROR_CODE shows the server's E text; this task has no ERROR_CODE_CHECK branch.
                T.Show(mContext, E);
            }
            else
            {
                T.Show(mContext, "网络或系统异常！");
            }
        }
        catch (JSONException e){
            // Reached when the response lacks an integer R.
            T.Show(mContext, "网络或系统异常！！");
        }
    }

    @Override
    protected void onCancelled() {
        Log.i(TAG, "onCancelled() called");
        // Closes the dialog on cancellation, when onPostExecute does not run.
        myDialog.dismiss();
    }

    /**
     * 设置接口以供回调
     * @param iPostExecuteListener
     */
    public void setInterface(IPostExecuteListener iPostExecuteListener) {
        this.iPostExecuteListener = iPostExecuteListener;
    }
}
