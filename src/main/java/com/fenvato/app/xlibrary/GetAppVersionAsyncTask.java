/*
 * Fetches version data for one app ID on a background thread behind a non-cancelable progress
 * dialog. doInBackground passes the app ID and device ID to NetHelper.SoapJSON. onPostExecute
 * closes the dialog and branches on the integer R of the reply. R at or above BaseActivity.OK_CODE
 * goes to the listener from setInterface, which must be set before execute, and other codes go to
 * T.Show with an error text.
 */
package com.fenvato.app.xlibrary;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.fenvato.app.xlibrary.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本信息，只读
 */
public class GetAppVersionAsyncTask extends AsyncTask<Object,Integer,JSONObject> {

    private final String TAG = "GetAppVersionAsyncTask";
    static final String NameSpace_X = "http://ns.example/";
    static final String Service_X_APP = "http://api.example/ais/app.asmx";

    private final String mAppID;
    private IPostExecuteListener iPostExecuteListener;
    ProgressDialog myDialog;
    Activity mContext;

    //构造函数，一般在主线程调用
    public GetAppVersionAsyncTask(Activity context,String pAppID) {
        super();

        mAppID=pAppID;
        mContext=context;
    }

    //接口，用于形参向方法传入方法，实现对象方法的回调，类似代理
    public void setInterface(IPostExecuteListener iMsgListener) {
        this.iPostExecuteListener=iMsgListener;
    }

    //回调接口，由调用方实现
    public interface IPostExecuteListener {
        void onPostExecute(JSONObject result);
    }


    //该方法运行在UI线程当中,并且运行在UI线程当中 可以对UI空间进行设置
    @Override
    protected void onPreExecute() {
        Log.i(TAG, "onPreExecute() called");


        if (myDialog==null){
            myDialog = new ProgressDialog(mContext);
        }

        myDialog.setMessage("通讯中...");
        myDialog.setCancelable(false);
        myDialog.show();
    }

    //后台操作在这里执行
    @Override
    protected JSONObject doInBackground(Object... params) {
        //向控制台输出日志
        Log.i(TAG, "doInBackground() called");

        TelephonyManager TelephonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // A null device ID becomes an empty string, so pId is always sent.
        String szImei = TelephonyMgr.getDeviceId();
        if (szImei == null || szImei.isEmpty()){
            szImei="";
        }

        // Names in pp pair with values in pv by index, so both lists must be filled in the same
        // order.
        List<String> pp = new ArrayList<>();
        List<Object> pv = new ArrayList<>();

        pp.add("pAppId");
        pp.add("pId");

        pv.add(mAppID);
        pv.add(szImei);
        return NetHelper.SoapJSON("GetAppVersion2",pp,pv,NameSpace_X,Service_X_APP);
    }

    //该方法运行在UI线程当中,UI线程可以对组件进行操作
    @Override
    protected void onPostExecute(JSONObject result) {
        Log.i(TAG, "onPostExecute(Result result) called");
        //执行完毕后，则关闭对话框
        myDialog.dismiss();

        try {

            // Example: R=-1000 shows the reply's E text, or an empty text when E is null or
            // absent. R=-2 or -2000 gets the generic message.
            int R = result.getInt("R");
            if (R >= BaseActivity.OK_CODE) {
                    iPostExecuteListener.onPostExecute(result);
            }else{
                if (R==BaseActivity.ERROR_CODE) {
                    String E="";
                    if (!result.isNull("E")){
                        E = result.getString("E");
                    }
                    T.Show(mContext,E);
                }else{
                    T.Show(mContext,"网络或系统异常！");

                }
            }

        } catch (JSONException e) {
            // Reached when the reply has no integer R.
            T.Show(mContext,"网络或系统异常！！");
        }

    }

    //运行在ui线程中，在调用cancel()时
    @Override
    protected void onCancelled() {
        // onPostExecute does not run after cancel(), so the dialog is closed here instead.
        Log.i(TAG, "onCancelled() called");
        //关闭对话框
        myDialog.dismiss();
    }
}
