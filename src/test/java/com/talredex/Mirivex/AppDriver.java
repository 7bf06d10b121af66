package com.talredex.Mirivex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.talredex.Mirivex.UI.activity.ArcGridUIActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import stubs.server.StandInServer;

/**
 * Test host, used as a JUnit rule: plays the device under Robolectric. It starts the server stand-in, runs the
 * main looper, starts the activities and runs the services that the app asks for (as the system would), and reads
 * or saves what a screen shows. A device starts a new process for the app; Robolectric makes a new Application in
 * the same JVM for each test, so surefire gives each test class a JVM of its own, and a class boots the app once
 * (the app's DataManager binds itself to the first Application it sees).
 */
public final class AppDriver extends ExternalResource {
    public Activity current;
    /** The screens of other apps (dialler, browser, mail ...) that the app asked for, oldest first. */
    public final List<Intent> otherApps = new ArrayList<>();
    private final Map<Activity, ActivityController<?>> controllers = new IdentityHashMap<>();
    private final Map<Class<?>, ServiceController<?>> services = new HashMap<>();
    /** Each screen started by another: the starter and the intent, to hand back a result when it finishes. */
    private final Map<Activity, Object[]> starters = new IdentityHashMap<>();

    @Override
    protected void before() throws Exception {
        holdServer();
        // the manifest's normal permission, which a device grants at install (the Facebook SDK's screens check it)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
    }

    /**
     * The stand-in's ports are fixed and shared by every JVM on the machine (parallel test classes, other runs): a
     * test that boots the app waits until no other JVM serves them, then serves them itself until it ends, so no
     * other JVM's end cuts its server off mid-run.
     */
    private static void holdServer() throws Exception {
        long end = System.currentTimeMillis() + 15 * 60_000L;
        while (true) {
            if (portFree(StandInServer.HTTP_PORT) && portFree(StandInServer.HTTPS_PORT)) {
                StandInServer.start();
                Field http = StandInServer.class.getDeclaredField("http");
                http.setAccessible(true);
                if (http.get(null) != null) {
                    return;
                }
            }
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("the stand-in's ports stay taken by another process");
            }
            Thread.sleep(500);
        }
    }

    private static boolean portFree(int port) {
        try (ServerSocket s = new ServerSocket(port, 1, InetAddress.getByName("localhost"))) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void after() {
        StandInServer.stop();
        try {
            setStatic(Picasso.class, "singleton", null); // the app's onCreate sets it: a next test may boot the app
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The way in that most jobs start from: launch, the welcome screen's Skip, the main screen showing a module. */
    public ArcGridUIActivity skipToMainScreen(String moduleShown) {
        launch(Mirivex.class);
        if (!runUntil(() -> find(R.id.tv_skip_unit) != null, 60_000)) {
            throw new AssertionError("no welcome screen");
        }
        click(R.id.tv_skip_unit);
        if (!runUntilScreen(ArcGridUIActivity.class, 60_000)) {
            throw new AssertionError("no main screen");
        }
        ArcGridUIActivity main = (ArcGridUIActivity) current;
        if (!runUntil(() -> texts().contains(moduleShown), 10_000)) {
            throw new AssertionError("main screen without " + moduleShown);
        }
        return main;
    }

    /** Taps the module's item on the arc, scrolling the arc to it first. */
    public void tapModule(String name) {
        click(arcItem(name));
    }

    /**
     * The module's item on the arc, scrolling the arc until it shows. Only a shown item: the arc's padding items are
     * invisible and keep the text of the module that their view showed before it was recycled.
     */
    public View arcItem(String name) {
        RecyclerView arc = (RecyclerView) find(R.id.rv_arc);
        for (int i = 0; i < arc.getAdapter().getItemCount(); i++) {
            arc.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // a frame: the arc lays out
            run(50);
            for (int c = 0; c < arc.getChildCount(); c++) {
                View item = arc.getChildAt(c);
                if (item.getVisibility() == View.VISIBLE
                        && name.equals(((TextView) item.findViewById(R.id.arc_text)).getText().toString())
                        && item.getGlobalVisibleRect(new Rect())) {
                    return item;
                }
            }
        }
        throw new AssertionError("no module " + name + " on the arc");
    }

    public <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        Activity starter = current;
        if (starter != null && starter.isResumed() && !starter.isFinishing()) {
            controllers.get(starter).pause(); // the screen below loses the foreground, as on a device
        }
        // a screen that finishes in onCreate is neither started nor resumed, as on a device
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        if (starter != null) {
            shadowOf(controller.get()).setCallingActivity(starter.getComponentName()); // who gets its result
        }
        controller.create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible().topActivityResumed(true);
        }
        if (starter != null) {
            starters.put(controller.get(), new Object[]{starter, intent});
        }
        current = controller.get();
        controllers.put(current, controller);
        sandboxClassLoader(current.getResources());
        return (T) current;
    }

    /** The device turns: the screen on top is made again in the other orientation, as the system does. */
    public Activity rotate() {
        Activity old = current;
        ActivityController<?> controller = controllers.remove(old);
        Configuration turned = new Configuration(old.getResources().getConfiguration());
        turned.orientation = turned.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(turned);
        current = controller.get();
        controllers.put(current, controller);
        if (starters.containsKey(old)) {
            starters.put(current, starters.remove(old));
        }
        return current;
    }

    /**
     * Resources that a screen makes itself (new Resources(assets, metrics, config)) take the system class loader,
     * which on a device serves the framework's drawable classes; under Robolectric those live in the sandbox's
     * loader, so such Resources get that one (else a drawable XML that names its class fails to inflate).
     */
    private static void sandboxClassLoader(Resources res) {
        if (res.getClassLoader() != ClassLoader.getSystemClassLoader()) {
            return;
        }
        try {
            Field loader = Resources.class.getDeclaredField("mClassLoader");
            loader.setAccessible(true);
            loader.set(res, Resources.class.getClassLoader());
            Field inflater = Resources.class.getDeclaredField("mDrawableInflater");
            inflater.setAccessible(true);
            inflater.set(res, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the intent goes to the current screen's onNewIntent (single top, by the intent or the manifest). */
    private boolean toSingleTop(Class<? extends Activity> cls, Intent intent) throws PackageManager.NameNotFoundException {
        if (current == null || current.getClass() != cls || current.isFinishing()) {
            return false;
        }
        return (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || current.getPackageManager()
                .getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
    }

    /** Runs the device until the condition holds; false when the time runs out first (on the monotonic clock, which a
     * machine's clock being set does not move). */
    public boolean runUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.nanoTime() + timeoutMs * 1_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            deliverServices();
            deliverResults();
            deliverActivities();
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.nanoTime() - end > 0) {
                return false;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25)); // the device's clock runs: delayed posts come due
        }
    }

    /** Runs the device for a while, for screens that settle without a visible sign. */
    public void run(long ms) {
        runUntil(() -> false, ms);
    }

    public boolean runUntilScreen(Class<? extends Activity> cls, long timeoutMs) {
        return runUntil(() -> cls.isInstance(current), timeoutMs);
    }

    /** Runs the device until the current screen, which has finished, has handed its result back to its starter. */
    public Activity returnResult() {
        Activity done = current;
        if (!runUntil(() -> current != done, 10_000)) {
            throw new AssertionError(done.getClass().getSimpleName() + " does not go back");
        }
        return current;
    }

    /** As {@link #returnResult()}, checking that the screen goes back to this caller. */
    public void returnTo(Activity caller) {
        if (returnResult() != caller) {
            throw new AssertionError("back on " + current.getClass().getSimpleName() + ", not " + caller.getClass().getSimpleName());
        }
    }

    /**
     * A finished screen hands its result to its starter (onActivityResult, when started for one), which shows
     * again (onResume) when the finished screen was on top, as the system does.
     */
    private void deliverResults() {
        for (Activity done : new ArrayList<>(starters.keySet())) {
            if (!done.isFinishing()) {
                continue;
            }
            Object[] from = starters.remove(done);
            Activity starter = (Activity) from[0];
            if (done.isResumed()) {
                controllers.get(done).pause(); // a finished screen leaves the foreground
            }
            try {
                shadowOf(starter).receiveResult((Intent) from[1], shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
            } catch (RuntimeException notForResult) {
                // started without a request code
            }
            if (current == done && controllers.containsKey(starter)) {
                current = starter; // when it finishes too, the screen below it shows next
                if (!starter.isFinishing() && !starter.isResumed()) {
                    controllers.get(starter).resume();
                }
            }
        }
    }

    /** The open screen of this class that a CLEAR_TOP | SINGLE_TOP intent goes back to (its onNewIntent), or null. */
    private Activity openBelow(Class<? extends Activity> cls, Intent intent) {
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        if ((intent.getFlags() & flags) != flags) {
            return null;
        }
        for (Activity a : controllers.keySet()) {
            if (a.getClass() == cls && !a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return null;
    }

    /**
     * The running instance of a service, created on first use as the system does (one a class): later starts reach
     * it, and binds get its binder. A screen that binds a service before anything starts it needs it running first
     * (Robolectric answers a bind to a service it doesn't know with no binder).
     */
    @SuppressWarnings("unchecked")
    public <T extends Service> T runService(Class<T> cls) {
        ServiceController<?> c = services.get(cls);
        if (c == null) {
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = new Intent(app, cls);
            c = Robolectric.buildService(cls, intent).create();
            services.put(cls, c);
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls), c.get().onBind(intent));
        }
        return (T) c.get();
    }

    @SuppressWarnings("unchecked")
    private void deliverActivities() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                otherApps.add(next); // another app's screen (browser, dialer, maps ...)
                continue;
            }
            try {
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                Activity below = openBelow(cls, next);
                if (below != null) {
                    if (current != below && current.isResumed()) {
                        controllers.get(current).pause(); // the screen on top leaves (CLEAR_TOP)
                    }
                    current = below;
                    controllers.get(current).newIntent(next);
                    if (!current.isResumed()) {
                        controllers.get(current).resume(); // its onNewIntent, then onResume, as on a device
                    }
                } else if (toSingleTop(cls, next)) {
                    controllers.get(current).newIntent(next);
                } else {
                    launch(cls, next);
                }
            } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
                // a component outside the app
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void deliverServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (next.getComponent() == null) {
                continue;
            }
            try {
                Class<?> cls = Class.forName(next.getComponent().getClassName());
                if (IntentService.class.isAssignableFrom(cls)) {
                    Robolectric.buildIntentService((Class<? extends IntentService>) cls, next).create().handleIntent().destroy();
                } else if (Service.class.isAssignableFrom(cls)) {
                    runService((Class<? extends Service>) cls);
                    services.get(cls).withIntent(next).startCommand(0, 1);
                }
            } catch (ClassNotFoundException e) {
                // a component outside the app
            }
        }
    }

    public View find(int id) {
        return current.findViewById(id);
    }

    public void click(int id) {
        View v = find(id);
        if (v == null) {
            throw new IllegalStateException("no view " + id + " on " + current.getClass().getSimpleName());
        }
        click(v);
    }

    /** Taps the view as a user can: only one that shows, laid out wider and higher than 0, an image with something to see. */
    public static void click(View v) {
        tappable(v);
        touch(v);
    }

    /**
     * Touches the view as a finger does: a view in a scrolling parent is first scrolled into view; then a touch (down,
     * up) at the middle of its part that shows in its window goes to that window's root view. Fails when no part of it
     * shows or when another view (not the view, one inside it or one around it) takes the touch.
     */
    private static void touch(View v) {
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        Rect shown = new Rect();
        if (!v.getGlobalVisibleRect(shown)) {
            throw new AssertionError(name(v) + " lies outside its window");
        }
        touch(v, shown);
    }

    /** Touches the view at the middle of this part of its window (where it shows), as {@link #click(View)} does. */
    public static void touch(View v, Rect part) {
        tappable(v);
        View root = v.getRootView();
        float x = part.exactCenterX();
        float y = part.exactCenterY();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        View taker = root;
        for (Object target; taker instanceof ViewGroup
                && (target = ReflectionHelpers.getField(taker, "mFirstTouchTarget")) != null; ) {
            taker = ReflectionHelpers.getField(target, "child");
        }
        if (!isWithin(taker, v) && !isWithin(v, taker)) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, x, y, 0));
            throw new AssertionError(name(v) + " lies under " + name(taker));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // the click comes from the looper, a list's once its row has shown pressed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
    }

    private static boolean isWithin(View inner, View outer) {
        for (View c = inner; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c == outer) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lets the window draw what is pending, as a user sees it before tapping: what is due runs (a list's new rows), and
     * a view just shown (a dialog, a popup, a changed bar) or a window whose layout changed is laid out at its next
     * frames.
     */
    public static void settle(View v) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int frame = 0; frame < 10 && v.isShown() && (v.getWidth() <= 0 || v.getHeight() <= 0
                || v.isLayoutRequested() || v.getRootView().isLayoutRequested()); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static void tappable(View v) {
        settle(v);
        if (!v.isShown()) {
            throw new AssertionError(name(v) + " is not shown");
        }
        if (v.getWidth() <= 0 || v.getHeight() <= 0) {
            throw new AssertionError(name(v) + " is laid out " + v.getWidth() + "x" + v.getHeight());
        }
        if (v instanceof ImageView && ((ImageView) v).getDrawable() == null && v.getBackground() == null) {
            throw new AssertionError(name(v) + " shows no image");
        }
    }

    private static String name(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Resources.NotFoundException e) {
            return v.getClass().getSimpleName() + (v instanceof TextView ? " " + ((TextView) v).getText() : "");
        }
    }

    /**
     * Presses the keyboard's action key on the field, as a keyboard does from what the field declares: its action id
     * when it has an action label, else its imeOptions' action; a multi-line field gets a new line instead.
     */
    public static void pressActionKey(TextView field) {
        tappable(field);
        EditorInfo info = new EditorInfo();
        InputConnection input = field.onCreateInputConnection(info);
        if (input == null) {
            throw new AssertionError("the field takes no typing");
        }
        if ((info.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            input.commitText("\n", 1);
        } else if (info.actionLabel != null) {
            input.performEditorAction(info.actionId);
        } else {
            input.performEditorAction(info.imeOptions & EditorInfo.IME_MASK_ACTION);
        }
    }

    /** Runs the device until the app asks another app for this action; the last such intent, or null. */
    public Intent untilOtherApp(String action, long timeoutMs) {
        int seen = otherApps.size();
        runUntil(() -> otherApps.stream().skip(seen).anyMatch(i -> action.equals(i.getAction())), timeoutMs);
        Intent last = null;
        for (Intent i : otherApps.subList(seen, otherApps.size())) {
            last = action.equals(i.getAction()) ? i : last;
        }
        return last;
    }

    /** Runs the device until the current screen shows all these texts; fails naming what it shows instead. */
    public void waitForTexts(String... expected) {
        if (!runUntil(() -> texts().containsAll(Arrays.asList(expected)), 10_000)) {
            throw new AssertionError(current.getClass().getSimpleName() + " shows " + texts() + ", not all of "
                    + Arrays.asList(expected));
        }
    }

    /**
     * From a list screen, its categories (the top bar's forward button): waits for the categories screen to show
     * them, picks one, and waits for the list screen that it opens.
     */
    public void chooseCategory(Activity list, Class<? extends Activity> categoriesScreen, String[] categories,
            String choice, Class<? extends Activity> listScreen) {
        current = list;
        click(R.id.common_topbar_rightarrow);
        if (!runUntilScreen(categoriesScreen, 10_000)) {
            throw new AssertionError("no " + categoriesScreen.getSimpleName() + " but " + current.getClass().getSimpleName());
        }
        waitForTexts(categories);
        clickText(choice);
        if (!runUntil(() -> listScreen.isInstance(current) && current != list, 10_000)) {
            throw new AssertionError("no " + listScreen.getSimpleName() + " but " + current.getClass().getSimpleName());
        }
    }

    /** Taps the row of a list or recycler view that shows this text. */
    public void tapRow(String text) {
        tapFound(() -> rowOf(text));
    }

    /** Taps the view that the finder gives, or, when the screen rebuilt its rows as they settled, the new one. */
    private static void tapFound(Supplier<View> finder) {
        View v = finder.get();
        settle(v);
        click(v.isShown() ? v : finder.get());
    }

    private View rowOf(String text) {
        settle(current.getWindow().getDecorView());
        View row = findText(current.getWindow().getDecorView(), text);
        if (row == null) {
            throw new AssertionError("no row " + text + " on " + current.getClass().getSimpleName());
        }
        ViewParent parent = row.getParent();
        while (!(parent instanceof AdapterView) && !(parent instanceof RecyclerView)) {
            row = (View) parent;
            parent = parent.getParent();
        }
        return row;
    }

    /** Taps what shows the text: the nearest view around it with a click listener, or its row in a list. */
    public void clickText(String text) {
        tapFound(() -> tapTarget(text));
    }

    private View tapTarget(String text) {
        settle(current.getWindow().getDecorView());
        View v = findText(current.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no " + text + " on " + current.getClass().getSimpleName() + ": " + texts());
        }
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.hasOnClickListeners() || c instanceof CompoundButton || c.getParent() instanceof AdapterView) {
                return c;
            }
        }
        throw new AssertionError(text + " can't be tapped");
    }

    /** The first shown text view with this text under v, or null. */
    public static View findText(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText() != null && text.equals(((TextView) v).getText().toString().trim())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Fails unless the shown text reads on what lies behind it: each colour that fills its nearest background (a
     * colour, a shape's gradient or colour, a layer list's top layer) is 3 times lighter or darker than the text.
     */
    public void assertReadable(String text) {
        TextView view = (TextView) findText(current.getWindow().getDecorView(), text);
        View back = view;
        while (back.getBackground() == null) {
            back = (View) back.getParent();
        }
        Drawable fill = back.getBackground();
        while (fill instanceof LayerDrawable) {
            fill = ((LayerDrawable) fill).getDrawable(((LayerDrawable) fill).getNumberOfLayers() - 1);
        }
        int[] colors = fill instanceof ColorDrawable ? new int[]{((ColorDrawable) fill).getColor()}
                : ((GradientDrawable) fill).getColors() != null ? ((GradientDrawable) fill).getColors()
                : new int[]{((GradientDrawable) fill).getColor().getDefaultColor()};
        for (int color : colors) {
            double a = Color.luminance(view.getCurrentTextColor()) + 0.05, b = Color.luminance(color) + 0.05;
            if (Math.max(a, b) / Math.min(a, b) < 3) {
                throw new AssertionError(text + " does not read on #" + Integer.toHexString(color));
            }
        }
    }

    /** The texts that the current screen shows. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(current.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && v.getWidth() > 0 && v.getHeight() > 0) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Saves a PNG of the current screen (needs @GraphicsMode(NATIVE)). */
    public File savePng(File file) throws Exception {
        View root = current.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 720;
        int h = root.getHeight() > 0 ? root.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
