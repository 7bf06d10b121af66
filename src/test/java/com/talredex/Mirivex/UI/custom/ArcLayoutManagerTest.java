/*
 * Lays out twenty items of 100 by 50 pixels in a 400 by 450 view, using an ArcLayoutManager
 * anchored to the end edge. Each check then reads item positions through findViewByPosition. setUp
 * builds the view and lays it out once. After scrollToPosition, layout() must run again, because
 * that call only records the position and the views move on the next layout pass. scrollBy moves
 * the views at once.
 */
package com.talredex.Mirivex.UI.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The arc page puts its default module in the middle with scrollToPosition and relies on the arc
 * shape and on scrolling stopping at the last item.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ArcLayoutManagerTest {

    /**
     * At 50 pixels each, 9 items fill the 450 pixel height, which leaves 11 items off screen to
     * scroll to.
     */
    private static final int WIDTH = 400, HEIGHT = 450, ITEM_WIDTH = 100, ITEM_HEIGHT = 50, COUNT = 20;
    private RecyclerView recyclerView;

    @Before
    public void setUp() {
        recyclerView = new RecyclerView(RuntimeEnvironment.getApplication());
        recyclerView.setLayoutManager(new ArcLayoutManager(recyclerView.getContext(), Gravity.END,
                RecyclerView.VERTICAL, HEIGHT, 0, false));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Every item gets the same fixed size, so an item's position depends only on the
                // arc and the scroll.
                View view = new View(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT));
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return COUNT;
            }
        });
        layout();
    }

    @Test
    public void itemsCurveAwayFromTheEdgeTowardsTheMiddleAndScrollToPositionPutsTheItemFirst() {
        // 9 items fill the view: item 0 at the top end of the arc touches the right edge, the middle
        // one (item 4) stands furthest from it.
        View top = recyclerView.getLayoutManager().findViewByPosition(0);
        View middle = recyclerView.getLayoutManager().findViewByPosition(4);
        assertEquals(0, top.getTop());
        // The gap to the right edge is WIDTH minus getRight(). The middle item's gap must be
        // larger than the top item's and above zero.
        assertTrue(WIDTH - top.getRight() < WIDTH - middle.getRight());
        assertTrue(WIDTH - middle.getRight() > 0);

        // A fresh layout after scrollToPosition(3) should put item 3 first, with its top at 0.
        recyclerView.getLayoutManager().scrollToPosition(3);
        layout();
        assertEquals(0, recyclerView.getLayoutManager().findViewByPosition(3).getTop());
    }

    @Test
    public void scrollingStopsWithTheLastItemAtTheBottom() {
        // The content is 20 × 50 = 1000 pixels against a 450 pixel view, so this oversized scroll
        // must clamp. The last item's bottom must land exactly at 450, not beyond it.
        recyclerView.scrollBy(0, 100000);
        View last = recyclerView.getLayoutManager().findViewByPosition(COUNT - 1);
        assertEquals(HEIGHT, last.getBottom());

        // The same oversized scroll back must clamp at the start, bringing item 0 back to top 0.
        recyclerView.scrollBy(0, -100000);
        assertEquals(0, recyclerView.getLayoutManager().findViewByPosition(0).getTop());
    }

    /**
     * Exact measure specs give the view exactly WIDTH by HEIGHT pixels, which the pixel assertions
     * depend on.
     */
    private void layout() {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, WIDTH, HEIGHT);
    }
}
