/*
 * Shows a dialog-styled prompt whose message is the launching intent's "title" extra. The positive
 * button opens GrabOrderDetailsActivity with the same "id" extra and "isFag" set to true, then
 * closes the prompt; the negative button only closes it.
 */
package com.alvirio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alvirio.app.R;
import com.alvirio.app.common.BaseActivity;

/**
 * 新订单提醒，以对话框样式显示
 */
public class AlertActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert_view);
		((TextView) findViewById(R.id.message)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AlertActivity.this, GrabOrderDetailsActivity.class);
				intent.putExtra("id", getIntent().getStringExtra("id"));
				intent.putExtra("isFag", true);
				startActivity(intent);
				// Finishing after the start keeps the prompt out of the back stack, so pressing
				// back on the details screen does not return here.
				finish();
			}
		});
		findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
