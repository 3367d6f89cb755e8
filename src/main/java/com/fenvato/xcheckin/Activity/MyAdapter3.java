/*
 * A SimpleAdapter whose binder puts a Drawable value into an ImageView and leaves every other pair
 * to the default binding.
 */
package com.fenvato.xcheckin.Activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * SimpleAdapter，另外把Drawable图标绑定到ImageView
 */
public class MyAdapter3 extends SimpleAdapter {

    public MyAdapter3(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        setViewBinder(new ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                if (view instanceof ImageView && data instanceof Drawable) {
                    ((ImageView) view).setImageDrawable((Drawable) data);
                    return true;
                }
                // Returning false hands the view back to SimpleAdapter's default binding, which
                // handles text, resource ids and image URIs but not Drawable objects.
                return false;
            }
        });
    }
}
