/*
 * Screen with a back button that finishes it and an update row that asks the application to check
 * for a newer version.
 */
package com.alvirio.app.activity;

import android.os.Bundle;
import android.view.View;

import com.alvirio.app.R;
import com.alvirio.app.common.BaseActivity;

public class MoreActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_view);
		findViewById(R.id.imageBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MoreActivity.this.finish();
			}
		});
		// 检查更新
		findViewById(R.id.updateLayoutID).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getBaseApplicationContext().checkVersion();
			}
		});
	}
}
