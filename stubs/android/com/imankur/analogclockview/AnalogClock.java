// Stand-in for com.imankur.analogclockview.AnalogClock (the library is served by no registry here):
// a View that draws the current time as an analog clock face and redraws every second.
package com.imankur.analogclockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

public class AnalogClock extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AnalogClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) * 0.9f;
        paint.setStrokeWidth(r / 30);
        canvas.drawCircle(cx, cy, r, paint);
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.MINUTE);
        hand(canvas, cx, cy, r * 0.5f, (now.get(Calendar.HOUR) + minute / 60f) / 12f);
        hand(canvas, cx, cy, r * 0.8f, minute / 60f);
        postInvalidateDelayed(1000);
    }

    private void hand(Canvas canvas, float cx, float cy, float length, float turn) {
        double angle = turn * 2 * Math.PI;
        canvas.drawLine(cx, cy, cx + (float) (length * Math.sin(angle)), cy - (float) (length * Math.cos(angle)), paint);
    }
}
