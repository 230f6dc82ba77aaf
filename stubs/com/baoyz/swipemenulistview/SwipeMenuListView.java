/*
 * Small working replacement for the SwipeMenuListView library, which no registry here serves.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * A ListView whose rows open a menu when swiped in the set direction: the creator's items, each
 * its icon at its width, over the row's end. A tap on an item calls the listener with the row's
 * position and the item's index, then closes the menu.
 */
public class SwipeMenuListView extends ListView {

    public static final int DIRECTION_LEFT = 1;

    private int direction = DIRECTION_LEFT;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private float downX, downY;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only DIRECTION_LEFT ever opens a menu in this stub; the library can also open one on a right
     * swipe.
     */
    public void setSwipeDirection(int direction) {
        this.direction = direction;
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && menuCreator != null) {
            float left = downX - ev.getX();
            int position = pointToPosition((int) downX, (int) downY);
            // DIRECTION_LEFT: a mostly horizontal move to the left opens the row's menu
            if (direction == DIRECTION_LEFT && left > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                    && left > Math.abs(ev.getY() - downY) && position != INVALID_POSITION) {
                // the list forgets the touch, so the swipe is not also taken as a tap
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                openMenu(position);
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void openMenu(final int position) {
        final SwipeMenu menu = new SwipeMenu();
        menuCreator.create(menu);
        View row = getChildAt(position - getFirstVisiblePosition());
        LinearLayout actions = new LinearLayout(getContext());
        // The library slides the row aside to show the menu; this stub opens a popup of the row's
        // height instead.
        final PopupWindow popup = new PopupWindow(actions, LinearLayout.LayoutParams.WRAP_CONTENT, row.getHeight(), true);
        int menuWidth = 0;
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItems().get(i);
            ImageView action = new ImageView(getContext());
            action.setImageResource(item.getIcon());
            action.setScaleType(ImageView.ScaleType.CENTER);
            final int index = i;
            action.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMenuItemClickListener != null) {
                        onMenuItemClickListener.onMenuItemClick(position, menu, index);
                    }
                    // The listener's result is ignored here and the menu always closes; in the
                    // library, true keeps it open.
                    popup.dismiss();
                }
            });
            actions.addView(action, new LinearLayout.LayoutParams(item.getWidth(), row.getHeight()));
            menuWidth += item.getWidth();
        }
        // Every item here gets the same light gray; the library paints each item's own background.
        popup.setBackgroundDrawable(new ColorDrawable(Color.LTGRAY));
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(row, row.getWidth() - menuWidth, -row.getHeight());
    }

    public interface OnMenuItemClickListener {

        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }
}
