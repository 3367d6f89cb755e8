/*
 * Sends the user id and key to the Login_App_Key SOAP method on a worker thread, with a
 * non-cancelable progress dialog shown until the call ends. The raw JSON reply goes straight to
 * the listener from setInterface, and no status field is checked here, so the listener has to do
 * all reply handling. setInterface must be called before the task finishes.
 */
package com.fenvato.xcheckin.ServiceAsyncTask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.fenvato.app.xlibrary.NetHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LoginAppKeyAsyncTask extends AsyncTask<Object, Integer, JSONObject> {
    //传入参数
    private final String mKey;
    private final String mId;
    //控件
    Activity mContext;
    ProgressDialog _Dialog;
    //TAG
    private final static String TAG = "LoginAppKeyAsyncTask";
    //构造函数
    public LoginAppKeyAsyncTask(Activity context, String id, String key) {
        super();
        mId = id;
        mKey = key;
        mContext = context;
    }

    @Override
    protected void onPreExecute() {
        Log.i(TAG, "onPreExecute() called");
        if (_Dialog == null) {
            _Dialog = new ProgressDialog(mContext);
        }
        _Dialog.setMessage("验证中...");
        _Dialog.setCancelable(false);
        _Dialog.show();
    }

    @Override
    protected JSONObject doInBackground(Object... params) {
        // Names in pp pair with values in pv by index, so pKey goes with mKey and pUser with mId;
        // adding to one list without the other shifts every pair.
        List<String> pp = new ArrayList<String>();
        List<Object> pv = new ArrayList<Object>();
        pp.add("pKey");
        pp.add("pUser");
        pv.add(mKey);
        pv.add(mId);
        return NetHelper.SoapJSON("Login_App_Key", pp, pv, "http://ns.example/", "http://login.example/ais/oss.asmx");
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        Log.i(TAG, "onPostExecute(Result result) called");
        _Dialog.dismiss();
        iPostExecuteListener.onPostExecute(jsonObject);
    }

    @Override
    protected void onCancelled() {
        // Android calls this instead of onPostExecute after a cancel, so the dialog is closed on
        // either path.
        Log.i(TAG, "onCancelled() called");
        _Dialog.dismiss();
    }

    //接口
    private IPostExecuteListener iPostExecuteListener;

    public void setInterface(IPostExecuteListener iPostExecuteListener) {
        this.iPostExecuteListener = iPostExecuteListener;
    }

    public interface IPostExecuteListener {
        void onPostExecute(JSONObject result);
    }
}
