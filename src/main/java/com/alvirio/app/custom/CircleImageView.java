/*
 * Renders its drawable into an off-screen bitmap the size of the view, then paints a circle of
 * diameter min(width, height) centred in the view with that bitmap as shader. Only the inscribed
 * circle shows; a 200x100 view draws a circle of radius 50 at (100, 50).
 */
package com.alvirio.app.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片：把图片画在视图内切的圆里
 */
public class CircleImageView extends ImageView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth();
		int height = getHeight();
		// Before layout the width or height is 0, and creating a 0-sized bitmap would throw, so
		// nothing is drawn.
		if (drawable == null || width == 0 || height == 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas bitmapCanvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(bitmapCanvas);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
	}
}
