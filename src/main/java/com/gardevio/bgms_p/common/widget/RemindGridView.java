/*
 * A grid view that consumes move events, so dragging neither scrolls the grid nor reaches its
 * items, while presses and releases still pass through.
 */
package com.gardevio.bgms_p.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.GridView;

public class RemindGridView extends GridView {
    public RemindGridView(Context context) {
        super(context);
    }

    public RemindGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RemindGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true marks the move as handled without passing it on. Other actions, such as
        // down and up, follow the normal path, so item clicks still work.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        super.setOnItemClickListener(listener);
    }
}
