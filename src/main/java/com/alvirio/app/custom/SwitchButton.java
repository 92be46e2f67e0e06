/*
 * Draws a checkable button as a rounded track with a white round thumb, reading isChecked on every
 * draw; CompoundButton toggles the state on click.
 */
package com.alvirio.app.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：点击切换，开时绿色轨道、滑块在右，关时灰色轨道、滑块在左
 */
public class SwitchButton extends CompoundButton {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float height = getHeight();
		float radius = height / 2f;
		track.set(0, 0, getWidth(), height);
		paint.setColor(isChecked() ? Color.rgb(76, 217, 100) : Color.rgb(189, 189, 189));
		canvas.drawRoundRect(track, radius, radius, paint);
		paint.setColor(Color.WHITE);
		// The thumb centre sits one radius in from the chosen end: 100x40 gives radius 20, x 80
		// when on and 20 when off, drawn at radius 17 to leave a 3 px rim.
		float thumbX = isChecked() ? getWidth() - radius : radius;
		canvas.drawCircle(thumbX, radius, radius - 3, paint);
	}
}
