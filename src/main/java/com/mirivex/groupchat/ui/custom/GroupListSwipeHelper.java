/*
 * Draws action buttons beneath RecyclerView rows that are swiped left and routes taps on them to
 * listeners. While a row is dragged, onChildDraw asks the subclass for that row's buttons once,
 * caches them by position in buttonsBuffer and paints them in the uncovered strip. onSwiped then
 * makes those buttons the active set and records the row in swipedPos. A touch listener on the
 * list sends taps at the open row's height to a gesture detector that hit-tests the active
 * buttons. Touches elsewhere queue the row for notifyItemChanged. attachToRecyclerView must run
 * first, because touch handling and recovery use the list it stores.
 */
package com.mirivex.groupchat.ui.custom;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public abstract class GroupListSwipeHelper extends ItemTouchHelper.SimpleCallback
{
    /**
     * Pixel width of each button; the drag is scaled so that a full-width swipe exposes exactly
     * button count × 300 pixels.
     */
    public static final int BUTTON_WIDTH = 300;
    private RecyclerView recyclerView;
    private List<UnderlayButton> buttons;
    private GestureDetector gestureDetector;
    /**
     * Adapter position of the row whose buttons are open, or a negative value when none is open.
     */
    private int swipedPos = -1;
    /**
     * ItemTouchHelper reads this as a fraction of the row width, so values above 1 ask for a drag
     * longer than the row.
     */
    private float swipeThreshold = 0.5f;
    /**
     * Buttons built per position while drawing; emptied on each completed swipe.
     */
    private Map<Integer, List<UnderlayButton>> buttonsBuffer;
    private Queue<Integer> recoverQueue;

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener()
    {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e)
        {

            // Stops at the first button whose last drawn rectangle holds the tap; both use the
            // RecyclerView's coordinates.
            for (UnderlayButton button : buttons)
            {
                if (button.onClick(e.getX(), e.getY()))
                    break;
            }

            return true;
        }
    };

    private View.OnTouchListener onTouchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View view, MotionEvent e)
        {
            try
            {

                // With no row open, the list handles the touch as usual.
                if (swipedPos < 0) return false;
                Point point = new Point((int) e.getRawX(), (int) e.getRawY());

                // When that row is not laid out, the lookup yields null and the catch below
                // returns false.
                RecyclerView.ViewHolder swipedViewHolder = recyclerView.findViewHolderForAdapterPosition(swipedPos);
                View swipedItem = swipedViewHolder.itemView;
                Rect rect = new Rect();
                swipedItem.getGlobalVisibleRect(rect);

                if (e.getAction() == MotionEvent.ACTION_DOWN || e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_MOVE)
                {
                    // Only the vertical band is tested: a touch at the row's height goes to the
                    // button hit-test, and one above or below closes the row.
                    if (rect.top < point.y && rect.bottom > point.y)
                        gestureDetector.onTouchEvent(e);
                    else
                    {
                        // Clearing swipedPos first means later touches pass straight through until
                        // another swipe.
                        recoverQueue.add(swipedPos);
                        swipedPos = -1;
                        recoverSwipedItem();
                    }
                }

                return false;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                return false;
            }
        }
    };

    public GroupListSwipeHelper(Context context)
    {
        // No drag directions; rows swipe leftwards only.
        super(0, ItemTouchHelper.LEFT);
        gestureDetector = new GestureDetector(context, gestureListener);
        buttons = new ArrayList<>();
        buttonsBuffer = new HashMap<>();
        // Queue that ignores positions already waiting to be recovered
        recoverQueue = new LinkedList<Integer>()
        {
            @Override
            public boolean add(Integer item)
            {
                // A position queued twice would be rebound twice, so duplicates are refused.
                if (contains(item)) return false;
                else return super.add(item);
            }
        };
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target)
    {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction)
    {
        int pos = viewHolder.getBindingAdapterPosition();
        // The row that was open before, which may be -1 and is skipped on recovery, is queued so
        // it is rebound when another row is swiped.
        if (swipedPos != pos)
        {
            recoverQueue.add(swipedPos);
        }

        swipedPos = pos;

        if (buttonsBuffer.containsKey(swipedPos))
        {
            // Adopts the list drawn for this row, so taps are tested against the rectangles just
            // painted.
            buttons = buttonsBuffer.get(swipedPos);
        }
        else
        {
            buttons.clear();
        }
        // Every buffer is dropped, so the next drag of any row builds its buttons anew.
        buttonsBuffer.clear();
        // For example, 2 buttons give 0.5 × 2 × 300 = 300; with no buttons it is 0.
        swipeThreshold = 0.5f * buttons.size() * (float) BUTTON_WIDTH;
        // The swiped row itself is not queued here, so it stays open.
        recoverSwipedItem();
    }

    @Override
    public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder)
    {
        return swipeThreshold;
    }

    @Override
    public float getSwipeEscapeVelocity(float defaultValue)
    {
        // A fling at a tenth of the default speed already counts as a swipe.
        return 0.1f * defaultValue;
    }

    @Override
    public float getSwipeVelocityThreshold(float defaultValue)
    {
        // The fling speed ItemTouchHelper takes into account is capped at nine times the default.
        return 9.0f * defaultValue;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive)
    {
        try
        {
            int pos = viewHolder.getBindingAdapterPosition();

            View itemView = viewHolder.itemView;

            // An unbound row (position -1) is recorded and neither the buttons nor the row are
            // drawn for it.
            if (pos < 0)
            {
                swipedPos = pos;
                return;
            }

            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE)
            {
                if (dX < 0)
                {
                    List<UnderlayButton> buffer = new ArrayList<>();

                    if (!buttonsBuffer.containsKey(pos))
                    {
                        instantiateUnderlayButton(viewHolder, buffer);
                        buttonsBuffer.put(pos, buffer);
                    }
                    else
                    {
                        buffer = buttonsBuffer.get(pos);
                    }

                    // For example, with 2 buttons on a 1080-px row, a finger at -540 gives -300,
                    // half of the 600 px of buttons; super gets this scaled value too, so the row
                    // moves only that far.
                    dX = dX * (float) buffer.size() * (float) BUTTON_WIDTH / (float) itemView.getWidth();
                    drawButtons(c, itemView, buffer, pos, dX);
                }
            }
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Rebinds every queued position and empties the queue; negative entries are dropped without a
     * rebind.
     */
    private synchronized void recoverSwipedItem()
    {
        while (!recoverQueue.isEmpty())
        {
            int pos = recoverQueue.poll();
            if (pos > -1)
            {
                recyclerView.getAdapter().notifyItemChanged(pos);
            }
        }
    }

    private void drawButtons(Canvas c, View itemView, List<UnderlayButton> buffer, int pos, float dX)
    {
        float right = itemView.getRight();
        // Buttons share the exposed width equally and are laid out from the right edge in list
        // order, e.g. dX -300 with 2 buttons gives 150 px each.
        float dButtonWidth = (-1) * dX / buffer.size();
        for (UnderlayButton button : buffer)
        {
            float left = right - dButtonWidth;
            button.onDraw(c, new RectF(left, itemView.getTop(), right, itemView.getBottom()), pos);
            right = left;
        }
    }

    /**
     * Replaces any touch listener already set on the list.
     */
    public void attachToRecyclerView(RecyclerView recyclerView)
    {
        this.recyclerView = recyclerView;
        this.recyclerView.setOnTouchListener(onTouchListener);
        new ItemTouchHelper(this).attachToRecyclerView(this.recyclerView);
    }

    /**
     * Called on the first drag frame of a position not yet buffered; the subclass adds that row's
     * buttons to the list.
     */
    public abstract void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons);

    public static class UnderlayButton
    {
        private String text;
        private int imageResId;
        private int color;
        private int pos;
        private RectF clickRegion;
        private UnderlayButtonClickListener clickListener;

        public UnderlayButton(String text, int imageResId, int color, UnderlayButtonClickListener clickListener)
        {
            this.text = text;
            this.imageResId = imageResId;
            this.color = color;
            this.clickListener = clickListener;
        }

        public boolean onClick(float x, float y)
        {
            // clickRegion stays null until the button has been drawn once, so an undrawn button
            // never matches.
            if (clickRegion != null && clickRegion.contains(x, y))
            {
                clickListener.onClick(pos);
                return true;
            }
            return false;
        }

        public void onDraw(Canvas c, RectF rect, int pos)
        {
            Paint p = new Paint();

            // Draw background
            p.setColor(color);
            c.drawRect(rect, p);

            // Draw Text
            p.setColor(Color.WHITE);
            // 14 scaled by screen density, i.e. 14 dp in pixels.
            p.setTextSize(14 * Resources.getSystem().getDisplayMetrics().density);
            Rect r = new Rect();
            float cHeight = rect.height();
            float cWidth = rect.width();
            p.setTextAlign(Paint.Align.LEFT);
            p.getTextBounds(text, 0, text.length(), r);
            // Centres the text bounds, e.g. a 150-wide rect and 60-wide text with left 2 give x =
            // 75 - 30 - 2 = 43.
            float x = cWidth / 2f - r.width() / 2f - r.left;
            float y = cHeight / 2f + r.height() / 2f - r.bottom;
            c.drawText(text, rect.left + x, rect.top + y, p);

            // The last drawn rectangle and row are kept, so a later tap reports this position.
            clickRegion = rect;
            this.pos = pos;
        }
    }

    public interface UnderlayButtonClickListener
    {
        void onClick(int pos);
    }
}
