package com.ixtalix.activity.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Test harness: shows one of the modules nothing in the app hosts (ActScenicList,
 * ActLocalScenicList, ActFoodMain), named by the string extra "fragment" relative to
 * com.ixtalix.activity, so the tests and the start command
 * (-Dscreen=com.ixtalix.activity.guide.FragmentHost -Dextras="fragment=guide.ActLocalScenicList")
 * can reach it.
 */
public class FragmentHost extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = "com.ixtalix.activity." + getIntent().getStringExtra("fragment");
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, Fragment.instantiate(this, name)).commitNow();
    }
}
