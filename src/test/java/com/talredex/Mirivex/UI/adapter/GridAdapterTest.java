/*
 * Tests GridAdapter without an activity. The first test lays out a real RecyclerView at 480 by 800
 * pixels so that view holders exist and a tile click reaches the adapter's listener. The second
 * test creates and binds holders by hand and changes the BulletinsPrefs preferences between binds
 * to switch the badge state. Both tests build modules with the module helper, which sets only the
 * id, display name and last-update time.
 */
package com.talredex.Mirivex.UI.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.talredex.Mirivex.Config.Model.Module;
import com.talredex.Mirivex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The tile page opens items.get(index) of the index a tile reports, and shows the "new" badge by the
 * same rule as the arc page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GridAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void tileTapReportsItsModuleAndPosition() {
        // This test creates the adapter through its factory, and the badge test uses the
        // constructor, so both creation paths are exercised.
        GridAdapter adapter = GridAdapter_Factory.newGridAdapter();
        List<Module> modules = Arrays.asList(module(1, 0), module(2, 0), module(3, 0));
        adapter.replaceItems(modules);
        List<Object[]> taps = new ArrayList<>();
        adapter.setItemClickListener((item, index, v) -> taps.add(new Object[]{item, index}));

        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // Exact measure and layout sizes make the LinearLayoutManager bind the visible rows.
        // Without them, findViewHolderForAdapterPosition would return null.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 800);
        recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();

        assertEquals(1, taps.size());
        // assertSame checks identity, so the listener must receive the list's own Module object.
        assertSame(modules.get(2), taps.get(0)[0]);
        assertEquals(2, taps.get(0)[1]);
    }

    @Test
    public void badgeShowsForNewContentUntilAllIsRead() {
        GridAdapter adapter = new GridAdapter();
        adapter.replaceItems(Arrays.asList(module(7, 500), module(8, 0)));
        // Case one: module 7 was updated at 500, mid_7 is also 500 and the all-read flag is true,
        // so the badge is hidden.
        context.getSharedPreferences("BulletinsPrefs", Context.MODE_PRIVATE).edit()
                .putLong("mid_7", 500).putBoolean("bulletins_all_read", true).apply();
        assertEquals(View.GONE, badge(bind(adapter, 0)));

        // Case two: a stored 300 is older than the update time of 500, so the badge shows even
        // though the all-read flag is still true.
        context.getSharedPreferences("BulletinsPrefs", Context.MODE_PRIVATE).edit().putLong("mid_7", 300).apply();
        assertEquals(View.VISIBLE, badge(bind(adapter, 0)));

        // Case three: the stored time is back at 500 but the flag is false, and the badge shows.
        // Together with case two, either an older stored time or a cleared flag alone is enough.
        context.getSharedPreferences("BulletinsPrefs", Context.MODE_PRIVATE).edit()
                .putLong("mid_7", 500).putBoolean("bulletins_all_read", false).apply();
        assertEquals(View.VISIBLE, badge(bind(adapter, 0)));
        // a module without an update time never shows it
        assertEquals(View.GONE, badge(bind(adapter, 1)));
    }

    /**
     * Creates a new holder on every call, with a bare FrameLayout as its parent and view type 0.
     * Each check therefore reads the preferences as they are at bind time.
     */
    private RecyclerView.ViewHolder bind(GridAdapter adapter, int position) {
        GridAdapter.TileViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    private static int badge(RecyclerView.ViewHolder holder) {
        return holder.itemView.findViewById(R.id.ui_grid_tile_badge).getVisibility();
    }

    private static Module module(int id, long lastUpdated) {
        Module module = new Module();
        module.setId(id);
        module.setDisplayName("Module " + id);
        module.setLastUpdated(lastUpdated);
        return module;
    }
}
