/*
 * Empty Fragment subclass with no views or behavior of its own.
 */
package com.ixtalix.farmhouseOrderManager.activity;

import android.support.v4.app.Fragment;

public class ActDealOrderMain extends Fragment {
}
