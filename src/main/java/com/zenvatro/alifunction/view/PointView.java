/*
 * Draws its dots from pointCount and selectedPosition. Each setter invalidates the view, so onDraw
 * repaints with the new value. A selection outside 0 to pointCount-1 leaves every dot in the
 * normal colour.
 */
package com.zenvatro.alifunction.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zenvatro.alifunction.R;

/**
 * A row of page dots, centred; the selected one is drawn in its own colour.
 */
public class PointView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pointCount;
    private int selectedPosition;

    public PointView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPointCount(int pointCount) {
        this.pointCount = pointCount;
        invalidate();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 4f;
        float gap = radius * 4;
        // All sizes come from the height: a height of 40 gives radius 10 and a gap of 40 between
        // centres. With width 200 and 3 dots, the first centre is at (200-80)/2 = 60, then 100 and
        // 140.
        float x = (getWidth() - gap * (pointCount - 1)) / 2f;
        for (int i = 0; i < pointCount; i++) {
            paint.setColor(getResources().getColor(i == selectedPosition
                    ? R.color.point_select_color : R.color.point_normal_color));
            canvas.drawCircle(x + i * gap, getHeight() / 2f, radius, paint);
        }
    }
}
