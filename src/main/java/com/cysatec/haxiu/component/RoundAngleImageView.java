/*
 * ImageView that clips its drawing to a rounded-rectangle path, rebuilt from the view's current
 * size on every draw.
 */
package com.cysatec.haxiu.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cysatec.haxiu.R;

/**
 * ImageView drawn inside a rounded rectangle. The corner radii come from the roundWidth (x) and
 * roundHeight (y) attributes, 5dp each when not set.
 */
public class RoundAngleImageView extends ImageView {
	private float m_round_width;
	private float m_round_height;
	private Path m_path = new Path();
	private RectF m_rect = new RectF();

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The 5dp default is converted to pixels, for example 15px at density 3; getDimension also
		// returns the attributes in pixels.
		float def = 5 * getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
		m_round_width = a.getDimension(R.styleable.RoundAngleImageView_roundWidth, def);
		m_round_height = a.getDimension(R.styleable.RoundAngleImageView_roundHeight, def);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		m_rect.set(0, 0, getWidth(), getHeight());
		m_path.reset();
		m_path.addRoundRect(m_rect, m_round_width, m_round_height, Path.Direction.CW);
		canvas.save();
		// The clip sits between save and restore, so it limits only the image drawing and nothing
		// drawn on this canvas afterwards.
		canvas.clipPath(m_path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
