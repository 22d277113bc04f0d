/*
 * Gates navigation on login state for whichever host, activity or fragment, it was built with.
 * When Consts.userId is null it opens the Login screen instead, passing along the target's class
 * name and any extras; otherwise it opens the target directly.
 */
package com.ixtalix.activity.commontools.utils;

import android.content.Intent;
import android.os.Bundle;

import com.ixtalix.activity.common.Consts;
import com.ixtalix.activity.commontools.BaseActivity;
import com.ixtalix.activity.commontools.BaseFragment;
import com.ixtalix.activity.view.personal.Login;

/**
 * 类说明：验证登录状态工具类
 */
public class CheckLoginUtil {
  /**
   * Each constructor sets just one of these two hosts and leaves the other null; the activity is
   * checked first.
   */
  BaseActivity activity;
  BaseFragment fragment;

  public CheckLoginUtil(BaseActivity activity) {
    this.activity = activity;
  }

  public CheckLoginUtil(BaseFragment fragment) {
    this.fragment = fragment;
  }

  public boolean checkLoginAndStartActivity(Class target, Bundle bundle) {
    boolean ret = false;
    if (activity != null) {
      if (Consts.userId == null) {
        Intent i = new Intent(activity, Login.class);
        if (target != null) {
          // Login receives the fully qualified class name under the "target" extra, not the class
          // itself.
          i.putExtra("target", target.getName());
        }
        if (bundle != null) {
          i.putExtras(bundle);
        }
        activity.startActivity(i);
      } else {
        if (target != null) {
          Intent i = new Intent(activity, target);
          if (bundle != null) {
            i.putExtras(bundle);
          }
          activity.startActivity(i);
        }
        // True means logged in, even when target is null and nothing is started; a null userId, or
        // no host at all, gives false.
        ret = true;
      }
    } else if (fragment != null) {
      if (Consts.userId == null) {
        Intent i = new Intent(fragment.getActivity(), Login.class);
        if (target != null) {
          i.putExtra("target", target.getName());
        }
        if (bundle != null) {
          i.putExtras(bundle);
        }
        fragment.startActivity(i);
      } else {
        if (target != null) {
          Intent i = new Intent(fragment.getActivity(), target);
          if (bundle != null) {
            i.putExtras(bundle);
          }
          fragment.startActivity(i);
        }
        ret = true;
      }
    }
    return ret;
  }

}
