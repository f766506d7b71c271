// Replaces com.jackwang.ioscheck.IOSSwitchButton (own code, from the callers): an iOS-style switch.
// A click toggles it (android:checked sets the start state) and each change goes to the SwitchListener.
package com.jackwang.ioscheck;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class IOSSwitchButton extends CompoundButton {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SwitchListener switchListener;

    public IOSSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setSwitchListener(SwitchListener listener) {
        switchListener = listener;
    }

    /**
     * CompoundButton's constructor already calls this with the android:checked value while
     * switchListener is still null, so the start state is never reported.
     */
    @Override
    public void setChecked(boolean checked) {
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (changed && switchListener != null) {
            switchListener.changeCheck(checked);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (51 * density), widthMeasureSpec),
                resolveSize((int) (31 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = h / 2;
        paint.setColor(isChecked() ? 0xFF4CD964 : 0xFFE5E5E5);
        canvas.drawRoundRect(0, 0, w, h, r, r, paint);
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(isChecked() ? w - r : r, r, r - 2, paint);
    }
}
