/*
 * Clips everything the ImageView draws to a rounded rectangle the size of the view, with an 8 dp
 * corner radius.
 */
package com.crm.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片（背景和图片都裁成圆角）。
 */
public class RoundAngleImageView extends ImageView {
    private float radius;
    private Path path = new Path();
    private RectF rect = new RectF();

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp is converted to pixels. For example, density 3 gives a 24 px radius.
        radius = 8 * getResources().getDisplayMetrics().density;
    }

    @Override
    public void draw(Canvas canvas) {
        // The path is rebuilt on every draw because the view's size can change between draws.
        path.reset();
        rect.set(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Overriding draw instead of onDraw clips the background as well. save and restore keep
        // the clip from reaching drawing done after this view.
        canvas.save();
        canvas.clipPath(path);
        super.draw(canvas);
        canvas.restore();
    }
}
