package com.li.pump.hair;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base class of the editor screen. It shows the action bar's Up arrow, whose android.R.id.home
 * item ResultActivity handles as back.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
