/*
 * Shows a titled progress dialog and returns it, so the caller can dismiss it.
 */
package com.cyrinix.g1.jijia.qihoo360;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressUtil {

	public static ProgressDialog show(Context context, String title, String message) {
		return ProgressDialog.show(context, title, message);
	}
}
