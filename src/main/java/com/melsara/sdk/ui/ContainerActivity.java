/*
 * Hosts the fragment class named in the intent, using the intent's extras as its arguments.
 */
package com.melsara.sdk.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 显示 intent 中 "fragment" 指定的界面；intent 的 extras 也作为它的 arguments
 */
public class ContainerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on the first creation; after a recreation the fragment manager restores the
        // fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            Fragment fragment = Fragment.instantiate(this, extras.getString("fragment"), extras);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
