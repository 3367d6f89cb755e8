/*
 * Base Activity that runs the initUI hook after the framework onCreate and closes itself from
 * onBack. It also holds the network reply codes, both as constants and as the NET_CODE enum.
 */
package com.fenvato.app.xlibrary.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class BaseActivity extends AppCompatActivity {
    // 网络请求返回代码
    public static final int ERROR_CODE = -1000;
    public static final int ERROR_CODE_SYSTEM = -2000;
    public static final int ERROR_CODE_CHECK = -2;
    /**
     * Any code at or above OK_CODE counts as success, so the error codes must stay negative.
     */
    public static final int OK_CODE = 0;

    protected Activity _This;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
      }

      // 初始化界面，由子类实现
      protected void initUI() {
      }

      // 返回，关闭当前页面
      public void onBack(View v){
        finish();
      }

    public enum NET_CODE {
        ERROR_CODE_SYSTEM(-2000),
        /**
         * Same -1000 as ERROR_CODE.
         */
        ERROR_CODE_Custom(-1000),
        ERROR_CODE_CHECK(-2),
        OK_CODE(0);

        private final int nCode;

        NET_CODE(int code) {
            this.nCode = code;
        }

        public int toInt() {
            return nCode;
        }

        @Override
        public String toString() {
            return String.valueOf(nCode);
        }
    }
}
