/*
 * Shows the activity_mock_home layout and nothing else, with no state or handlers of its own.
 */
package com.fenvato.xcheckin.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fenvato.xcheckin.R;

public class MockHome extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mock_home);
    }
}
