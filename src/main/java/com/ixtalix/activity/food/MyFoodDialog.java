/*
 * Dialog subclass that passes its context, and optionally a theme resource id, to Dialog and keeps
 * the context in a field.
 */
package com.ixtalix.activity.food;

import android.app.Dialog;
import android.content.Context;

public class MyFoodDialog extends Dialog {

    Context context;

    public MyFoodDialog(Context context) {
        super(context);
        this.context = context;
    }

    public MyFoodDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

}
