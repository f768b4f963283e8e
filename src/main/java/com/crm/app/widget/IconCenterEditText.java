/*
 * Shifts the whole drawing of an EditText right so the left drawable and the hint sit centred
 * while the field is empty and unfocused. Otherwise it draws normally.
 */
package com.crm.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 搜索框：没有焦点又没有内容时，左边的图标（drawableLeft）和提示文字一起居中；输入时回到左边。
 */
public class IconCenterEditText extends EditText {

    public IconCenterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Index 0 of getCompoundDrawables is the left drawable. Without one, no shifting happens.
        Drawable left = getCompoundDrawables()[0];
        if (left != null && !isFocused() && length() == 0) {
            // The hint is measured with the field's own paint, and a null hint counts as width 0.
            float hintWidth = getHint() == null ? 0 : getPaint().measureText(getHint().toString());
            float bodyWidth = left.getIntrinsicWidth() + getCompoundDrawablePadding() + hintWidth;
            // The shift is half of the space left over. Example: a 300 px inner width with a 40 px
            // icon, 10 px padding and a 110 px hint gives a body of 160 and a shift of 70. The
            // canvas stays translated for super.onDraw.
            canvas.translate((getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth) / 2, 0);
        }
        super.onDraw(canvas);
    }
}
