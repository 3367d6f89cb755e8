/*
 * Fetches the push list for a user and app id from the message service's PushList method on a
 * worker thread, with a non-cancelable progress dialog always shown. The integer R field of the
 * reply picks the outcome. At or above BaseActivity.OK_CODE the reply goes to the listener, the
 * check-failure code returns to LoginActivity, and ERROR_CODE shows the server's E text. Every
 * other code gets a generic toast.
 */
package com.fenvato.xcheckin.ServiceAsyncTask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.fenvato.app.xlibrary.NetHelper;
import com.fenvato.app.xlibrary.T;
import com.fenvato.app.xlibrary.activity.BaseActivity;
import com.fenvato.xcheckin.Activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushListAsyncTask extends AsyncTask<Object, Integer, JSONObject> {
    //传入参数
    private final String mUserKey;
    private final String mUserId;
    private final String mAppID;
    //控件
    Activity mContext;
    ProgressDialog myDialog;
    //TAG
    private final String TAG = "PushListAsyncTask";

    //构造函数
    public PushListAsyncTask(Activity context, String pUserKey, String pUserId,String pAppID) {
        super();
        mUserKey = pUserKey;
        mUserId = pUserId;
        mAppID=pAppID;
        mContext = context;
    }

    @Override
    protected void onPreExecute() {
        Log.i(TAG, "onPreExecute() called");
        // AsyncTask runs once per instance, so the dialog is created here on the UI thread before
        // doInBackground starts.
        if (myDialog == null) {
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
        // Four names pair by index with four values. pSn is always sent as the integer 0, and the
        // app id comes from the constructor.
        pp.add("pKey");
        pp.add("pUser");
        pp.add("pAppId");
        pp.add("pSn");
        pv.add(mUserKey);
        pv.add(mUserId);
        pv.add(mAppID);
        pv.add(0);
        return NetHelper.SoapJSON("PushList", pp, pv, "http://ns.example/", "http://msg.example/ais/message.asmx");
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        Log.i(TAG, "onPostExecute(Result result) called");
        myDialog.dismiss();
        try {
            // A missing or non-numeric R throws JSONException and ends in the double-mark toast of
            // the catch block.
            int R = jsonObject.getInt("R");
            if (R >= BaseActivity.OK_CODE) {
                // 回调入口
                iPostExecuteListener.onPostExecute(jsonObject);
            } else if (R == BaseActivity.ERROR_CODE_CHECK) {//登陆失败 跳转到登陆页面
                T.showLong(mContext, "验证码失效，请重新登陆！");
                mContext.startActivity(new Intent(mContext, LoginActivity.class));
                // Finishing after starting LoginActivity keeps Back from returning to this screen.
                mContext.finish();
            } else if (R == BaseActivity.ERROR_CODE) {
                String E = "";
                if (!jsonObject.isNull("E")) {
                    E = jsonObject.getString("E");
                }
                T.Show(mContext, E);
            } else {
                // Any R not matched above lands here, including codes below OK_CODE that have no
                // branch of their own.
                T.Show(mContext, "网络或系统异常！");
            }
        } catch (JSONException je) {
            T.Show(mContext, "网络或系统异常！！");
        }
    }

    @Override
    protected void onCancelled() {
        Log.i(TAG, "onCancelled() called");
        myDialog.dismiss();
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
