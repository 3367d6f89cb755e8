/*
 * Shows a text as a toast, briefly with Show and for the long duration with showLong.
 */
package com.fenvato.app.xlibrary;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class T {

    public static void Show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
