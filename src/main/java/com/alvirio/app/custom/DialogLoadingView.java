/*
 * Loading dialog built from its own style and layout that a touch outside does not dismiss; back
 * still cancels it, as only outside touches are turned off.
 */
package com.alvirio.app.custom;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.alvirio.app.R;

/**
 * 加载中对话框，message 为空时显示布局里的默认文字
 */
public class DialogLoadingView extends Dialog {

	public DialogLoadingView(Context context, String message) {
		super(context, R.style.MyProgressDialog);
		setContentView(R.layout.loading_dialog_view);
		setCanceledOnTouchOutside(false);
		if (!TextUtils.isEmpty(message)) {
			((TextView) findViewById(R.id.dialogTextNameID)).setText(message);
		}
	}
}
