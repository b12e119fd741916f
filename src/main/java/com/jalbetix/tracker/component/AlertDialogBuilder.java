/*
 * Creates an AlertDialog.Builder for the running API level. Below level 11 it uses the
 * one-argument constructor, which takes no theme. From level 11 on it passes a theme id, and that
 * id differs below level 14 and from it on.
 */
package com.jalbetix.tracker.component;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;

public class AlertDialogBuilder {

    @TargetApi(14)
	public static AlertDialog.Builder newBuilder(Context context) {
        AlertDialog.Builder builder;

        if (Build.VERSION.SDK_INT < 11) {
            builder = new AlertDialog.Builder(context);
        } else if (Build.VERSION.SDK_INT < 14) {
            builder = new AlertDialog.Builder(context, 3);
        } else {
            builder = new AlertDialog.Builder(context, 5);
        }
        return builder;
    }
}
