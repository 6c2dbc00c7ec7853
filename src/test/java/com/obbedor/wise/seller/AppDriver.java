package com.obbedor.wise.seller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import java.time.Duration;
import java.util.List;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.server.StandInServer;

/**
 * Drives the app the way a person does: starts the stand-in server and the manifest's launcher, lets the main
 * looper and the app's own threads run, follows each screen the app opens, types and presses.
 */
public class AppDriver {
    public static final int PORT = 18080; // R.string.http_server_port
    private static StandInServer server;
    public Activity screen;

    public static synchronized StandInServer server() {
        if (server == null) {
            try { server = StandInServer.start(PORT); } catch (java.io.IOException e) { throw new IllegalStateException(e); }
        }
        return server;
    }

    /** The launcher of the manifest, started as the home screen starts it. */
    public Activity launch() {
        server();
        // a fresh app process: no event subscribers left by the screens of an earlier test in this JVM
        org.robolectric.util.ReflectionHelpers.setStaticField(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.obbedor.app.core.handler.BaseActivityHandler.class, "progressDialog", null); // nor their progress dialog
        Application app = RuntimeEnvironment.getApplication();
        filesFolder(app);
        wifi(app);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        return open(main.setClassName(app, found.get(0).activityInfo.name));
    }

    /**
     * The app's own folder on a device: its files folder (Context.openFileOutput) is the folder its code also opens by
     * the path data/data/<package>/files (DBHelper.PATH), relative to the working folder as to a device's root.
     */
    static void filesFolder(Application app) {
        try {
            java.nio.file.Path device = java.nio.file.Paths.get("data/data/" + app.getPackageName() + "/files").toAbsolutePath();
            java.nio.file.Path files = java.nio.file.Paths.get(app.getApplicationInfo().dataDir, "files");
            java.nio.file.Files.createDirectories(device);
            if (java.nio.file.Files.isSymbolicLink(files))
                return;
            if (java.nio.file.Files.isDirectory(files))
                for (java.io.File f : files.toFile().listFiles())
                    java.nio.file.Files.move(f.toPath(), device.resolve(f.getName()), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            java.nio.file.Files.deleteIfExists(files);
            java.nio.file.Files.createDirectories(files.getParent());
            java.nio.file.Files.createSymbolicLink(files, device);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** The device is on Wi-Fi, with the type name a device's network reports (Robolectric's default has none). */
    static void wifi(Application app) {
        android.net.NetworkInfo info = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED);
        org.robolectric.util.ReflectionHelpers.setField(info, "mTypeName", "WIFI");
        shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    public Activity open(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return screen;
    }

    /** Runs the looper and the app's threads for up to ms, following a screen the current one starts. */
    public Activity run(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                open(resolve(next));
                return screen;
            }
            try { Thread.sleep(50); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        }
        return screen;
    }

    /** Runs as run does until the condition holds (a slow machine takes longer), at most ms; whether it holds. */
    public boolean until(java.util.function.BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            try { if (done.getAsBoolean()) return true; } catch (RuntimeException notYet) { }
            run(100);
        }
        return done.getAsBoolean();
    }

    /** The screens under the current one, each with the intent and request code it started the one above by, and its controller. */
    private final java.util.ArrayDeque<Object[]> below = new java.util.ArrayDeque<>();
    private org.robolectric.android.controller.ActivityController<? extends Activity> shown; // of a screen follow opened

    /**
     * As run, but a started screen sits above its caller, which stops meanwhile: when the screen finishes, the caller
     * restarts, gets the result back where it started the screen for one, and resumes, as on a device.
     */
    public Activity follow(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (screen.isFinishing() && !below.isEmpty()) {
                Object[] b = below.pop();
                org.robolectric.shadows.ShadowActivity done = shadowOf(screen);
                screen = (Activity) b[0];
                shown = (org.robolectric.android.controller.ActivityController<? extends Activity>) b[3];
                if (shown != null) shown.restart().start();
                if ((Integer) b[2] >= 0)
                    shadowOf(screen).receiveResult((Intent) b[1], done.getResultCode(), done.getResultIntent());
                if (shown != null) shown.resume();
                continue;
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                org.robolectric.shadows.ShadowActivity.IntentForResult f;
                do f = shadowOf(screen).getNextStartedActivityForResult(); while (f != null && f.intent != next);
                if (shown != null) shown.pause().stop();
                below.push(new Object[]{screen, next, f == null ? -1 : f.requestCode, shown});
                Intent i = resolve(next);
                try {
                    shown = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                screen = shown.get();
                return screen;
            }
            try { Thread.sleep(50); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        }
        return screen;
    }

    /** As runUntil, following screens as follow does. */
    public Activity followUntil(Class<?> cls, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!cls.isInstance(screen) && System.currentTimeMillis() < end) follow(Math.max(100, end - System.currentTimeMillis()));
        return screen;
    }

    /** Runs until the screen is an instance of the given class or ms have passed. */
    public Activity runUntil(Class<?> cls, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!cls.isInstance(screen) && System.currentTimeMillis() < end) run(Math.max(100, end - System.currentTimeMillis()));
        return screen;
    }

    /** Runs until the screen finishes, then shows the screen under it (given): its result and its restart, as the system hands them. */
    public Activity returnTo(Activity under, long ms) {
        Activity done = screen;
        long end = System.currentTimeMillis() + ms;
        while (!done.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try { Thread.sleep(50); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        }
        if (!done.isFinishing()) throw new IllegalStateException(done.getClass().getSimpleName() + " did not finish");
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(under).getNextStartedActivityForResult();
        if (asked != null)
            shadowOf(under).callOnActivityResult(asked.requestCode, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        screen = under;
        android.app.Instrumentation in = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        in.callActivityOnRestart(under);
        in.callActivityOnStart(under);
        in.callActivityOnResume(under);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * The system's start of the services of the class that the app asked for since the last call (Robolectric only
     * records the requests; those of other services are passed over): each runs as on a device; whether one was asked for.
     */
    public boolean startService(Class<? extends android.app.Service> cls) {
        boolean started = false;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                Robolectric.buildService(cls, i).create().startCommand(0, 1);
                started = true;
            }
        return started;
    }

    static Intent resolve(Intent i) {
        if (i.getComponent() != null) return i;
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo r = app.getPackageManager().resolveActivity(i, 0);
        if (r == null) throw new IllegalStateException("no activity for " + i);
        return new Intent(i).setClassName(app, r.activityInfo.name);
    }

    /** The first start up to the login screen: Splash, the guide, LoginRegisterActivity. */
    public Activity loginScreen() {
        launch();
        runUntil(com.obbedor.wise.seller.activity.help.HelpActivity.class, 10000);
        passGuide();
        return runUntil(com.obbedor.wise.seller.activity.login.LoginRegisterActivity.class, 5000);
    }

    /**
     * A new shop, registered through the stand-in's routes and logged in by the app's own login code right behind
     * the login screen: the main screen. Returns the session's token.
     */
    public String shop(String phone) { return shop(phone, "pw123456", 0); }

    /** As above, with its password, for a shop registered months before today. */
    public String shop(String phone, String password, int registeredMonthsAgo) {
        try {
            loginScreen();
            post("Register/Yzm", null, "ContactPhone", phone);
            post("Register/SubmitPhone", null, "ContactPhone", phone, "LoginPassword", password, "ReLoginPassword", password,
                    "VerifyCode", server().lastSmsCode(phone), "ContactIndustry", "1");
            server().registeredMonthsAgo(phone, registeredMonthsAgo);
            post("LoginPhone/LoginPhone", null, "UserPhone", phone, "password", password); // the first login's guide aside
            JSONObject login = post("LoginPhone/LoginPhone", null, "UserPhone", phone, "password", password);
            com.obbedor.wise.seller.activity.login.LoginUtil.executeLogin((com.obbedor.app.core.activity.BaseActivity) screen,
                    login, phone, password);
            if (!(runUntil(com.obbedor.wise.seller.activity.main.MainWithFragmentsActivity.class, 10000)
                    instanceof com.obbedor.wise.seller.activity.main.MainWithFragmentsActivity))
                throw new IllegalStateException("no main screen after the login of " + phone);
            run(1000);
            return login.getJSONObject("Data").getString("Token");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** From the login screen: phone, login button, password, confirm, the trade of a new shop: the main screen. */
    public Activity logIn(String phone, String password) {
        type(R.id.et_account, phone);
        tap(R.id.tv_login_register);
        if (!(runUntil(com.obbedor.wise.seller.activity.login.InputPasswordActivity.class, 5000) instanceof com.obbedor.wise.seller.activity.login.InputPasswordActivity))
            throw new IllegalStateException("no password screen for " + phone + " but " + screen.getClass().getSimpleName());
        type(R.id.etPassword, password);
        tap(R.id.tv_confirm);
        if (!(runUntil(com.obbedor.wise.seller.activity.login.SelectTradeActivity.class, 10000) instanceof com.obbedor.wise.seller.activity.login.SelectTradeActivity))
            throw new IllegalStateException("no trade screen (a new shop has none yet) but " + screen.getClass().getSimpleName());
        tap(R.id.ll_select_trade_0);
        if (!(runUntil(com.obbedor.wise.seller.activity.main.MainWithFragmentsActivity.class, 10000) instanceof com.obbedor.wise.seller.activity.main.MainWithFragmentsActivity))
            throw new IllegalStateException("no main screen after the login of " + phone);
        return screen;
    }

    /** The guide of the first start: page to its last page and press its start button. */
    public void passGuide() {
        android.support.v4.view.ViewPager pager = view(R.id.helpPager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        press(R.id.iv_start);
    }

    /** Posts the key/value pairs as JSON to the stand-in's route (with the session's token, if any), as the app does. */
    public JSONObject post(String route, String token, String... keyValues) {
        try {
            JSONObject rq = new JSONObject();
            for (int i = 0; i < keyValues.length; i += 2) rq.put(keyValues[i], keyValues[i + 1]);
            return postJson(route, token, rq);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** As post, with the request given whole, so that its arrays and objects go as JSON (a product's UnitList). */
    public JSONObject postJson(String route, String token, JSONObject rq) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + PORT + "/online/" + route).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            if (token != null) c.setRequestProperty("Token", token);
            c.getOutputStream().write(rq.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            JSONObject rp = new JSONObject(new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
            if (!rp.getBoolean("IsSuccess")) throw new IllegalStateException(route + ": " + rp.getString("Message"));
            return rp;
        } catch (java.io.IOException | org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public <T extends View> T view(int id) {
        T v = screen.findViewById(id);
        if (v == null) throw new IllegalStateException("no view " + name(id) + " on " + screen.getClass().getSimpleName());
        return v;
    }

    public void type(int id, String text) { seen((EditText) view(id)).setText(text); }

    /** Types into the text field inside a form row (the row holds its field among labels and buttons). */
    public void typeIn(int id, String text) { typeIn(view(id), text); }

    /** The same in a row or field given by its view (a dialog's, a form row's, a drop-down's text field). */
    public static void typeIn(View row, String text) {
        EditText e = seen(field(seen(row)));
        e.requestFocus();
        e.setText(text);
        e.requestFocus(); // a suggestion list that the text opened does not take the finger's field
    }

    static EditText field(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = field(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }

    public void press(int id) { seen(view(id)).performClick(); }

    /** A finger on the given view (a row's button, a dialog's): refused where a person cannot see it. */
    public static boolean press(View v) { return seen(v).performClick(); }

    /** A finger held on the given view (a list row: its list's long-press action), refused where a person cannot see it. */
    public static boolean longPress(View v) { return seen(v).performLongClick(); }

    /**
     * The view as a person finds it: scrolled into sight as a finger scrolls its screen, and refused where a person
     * cannot see it (not shown, no size, outside the window and any area that scrolls).
     */
    public static <T extends View> T seen(T v) {
        if (v == null) throw new IllegalStateException("no such view");
        shadowOf(Looper.getMainLooper()).idle();
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        if (!reachable(v))
            throw new IllegalStateException("a person cannot see " + (v.getId() == View.NO_ID ? v.toString() : name(v.getId()))
                    + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "") + " (shown " + v.isShown()
                    + ", size " + v.getWidth() + "x" + v.getHeight() + ")");
        return v;
    }

    /** Whether a person sees v on its window, or can reach it by scrolling the area that holds it. */
    static boolean reachable(View v) {
        if (!v.isShown() || v.getWidth() <= 0 || v.getHeight() <= 0) return false;
        android.graphics.Rect r = new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight());
        for (View child = v; child.getParent() instanceof ViewGroup; child = (View) child.getParent()) {
            ViewGroup p = (ViewGroup) child.getParent();
            r.offset(child.getLeft() - p.getScrollX(), child.getTop() - p.getScrollY());
            if (p instanceof android.widget.ScrollView || p instanceof android.widget.HorizontalScrollView
                    || p instanceof android.widget.AbsListView || p instanceof android.support.v4.view.ViewPager
                    || p.getClass().getName().contains("RecyclerView") || p.getClass().getName().contains("NestedScrollView"))
                return reachable(p);
            if (!r.intersect(0, 0, p.getWidth(), p.getHeight())) return false;
        }
        return true;
    }

    /** A finger on the shown text: the nearest view that takes clicks, else the list row that holds it. */
    public void pressText(String text) {
        View v = find(screen.getWindow().getDecorView(), text);
        if (v == null) throw new IllegalStateException("no view \"" + text + "\" on " + screen.getClass().getSimpleName());
        seen(v);
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.hasOnClickListeners()) { p.performClick(); return; }
            if (p.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) p.getParent();
                int pos = list.getPositionForView(p);
                list.performItemClick(p, pos, list.getItemIdAtPosition(pos));
                return;
            }
        }
        v.performClick();
    }

    /** A finger on the shown dialog's button (or other view) with the given text. */
    public void pressInDialog(String text) {
        android.app.Dialog d = latest();
        View v = d == null ? null : find(d.getWindow().getDecorView(), text);
        if (v == null) throw new IllegalStateException("no \"" + text + "\" in the dialog " + dialog());
        seen(v).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system's hand-back of a result: the current screen (after setResult and finish) returns to parent. */
    public Activity back(Activity parent, int requestCode) {
        org.robolectric.shadows.ShadowActivity child = shadowOf(screen);
        screen = parent;
        shadowOf(parent).callOnActivityResult(requestCode, child.getResultCode(), child.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The screen under the current one comes back when the current one finishes: restart, start, resume. */
    public Activity resume(Activity parent) {
        android.app.Instrumentation inst = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        screen = parent;
        inst.callActivityOnRestart(parent);
        inst.callActivityOnStart(parent);
        inst.callActivityOnResume(parent);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** A finger's tap: down and up on the view, which clicks it only where the view is clickable. */
    public void tap(int id) {
        View v = seen(view(id));
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger drawn leftwards across the view (a row that slides aside to show its buttons, a pager to its next page). */
    public static void swipeLeft(View v) {
        seen(v);
        long t = android.os.SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f, right = v.getWidth() - 10f;
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, right, y, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_MOVE, right - 60, y, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 40, android.view.MotionEvent.ACTION_MOVE, 10, y, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 60, android.view.MotionEvent.ACTION_UP, 10, y, 0));
        View root = v.getRootView(); // the frames drawn once the finger is off, in which a scroll that the swipe began settles
        android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        for (int f = 0; f < 12; f++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            root.draw(frame);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** A finger on the shown text: clicks the nearest clickable view that holds a visible text view showing it. */
    public void click(String text) {
        View v = find(screen.getWindow().getDecorView(), text);
        if (v == null) throw new IllegalStateException("no text " + text + " on " + screen.getClass().getSimpleName());
        seen(v);
        while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof android.widget.AdapterView))
            v = (View) v.getParent();
        if (!v.isClickable() && v.getParent() instanceof android.widget.AdapterView) { // a list's row
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
            int pos = list.getPositionForView(v);
            list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
        } else v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger on the shown text of the dialog on top (a button's word, say). */
    public static void clickInDialog(String text) {
        android.app.Dialog d = latest();
        View v = d == null ? null : find(d.getWindow().getDecorView(), text);
        if (v == null) throw new IllegalStateException("no text " + text + " in the dialog: " + dialog());
        seen(v);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** The screen's first list whose adapter holds rows, or null. */
    public android.widget.AdapterView<?> list() { return list(screen.getWindow().getDecorView()); }

    private static android.widget.AdapterView<?> list(View v) {
        if (v instanceof android.widget.AdapterView && ((android.widget.AdapterView<?>) v).getAdapter() != null
                && ((android.widget.AdapterView<?>) v).getAdapter().getCount() > 0) return (android.widget.AdapterView<?>) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.widget.AdapterView<?> f = list(((ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        return null;
    }

    /** A finger on the list row that shows the text. */
    public void clickRow(String text) {
        android.widget.AdapterView<?> l = list();
        if (l != null) seen(l); // a person scrolls the list to the row
        for (int i = 0; l != null && i < l.getAdapter().getCount(); i++) {
            View row = l.getAdapter().getView(i, null, (ViewGroup) l);
            if (texts(row).contains(text)) {
                l.performItemClick(row, i, l.getItemIdAtPosition(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new IllegalStateException("no row " + text + " on " + screen.getClass().getSimpleName());
    }

    /** Opens the screen's options menu (the menu key) and chooses the item with the given title. */
    public void menu(String title) {
        android.view.Menu menu = new org.robolectric.fakes.RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++)
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                screen.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, menu.getItem(i));
                return;
            }
        throw new IllegalStateException("no menu item " + title + " on " + screen.getClass().getSimpleName());
    }

    /** What the app printed on the error stream (the exceptions its code caught and printed) while the step ran. */
    public static String printed(Runnable step) {
        java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
        java.io.PrintStream err = System.err;
        System.setErr(new java.io.PrintStream(printed, true));
        try { step.run(); } finally { System.setErr(err); }
        return printed.toString();
    }

    public static String toast() { return ShadowToast.getTextOfLatestToast(); }

    /** A finger on the view that shows the text, within the given view (a popup's or a dialog's): whether one took it. */
    public static boolean click(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            seen(v);
            for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null)
                if (p.hasOnClickListeners()) return p.performClick();
            return false;
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (click(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** The shown window over the screen (a popup's, a dialog's, a pad) that shows the text, the topmost first: its view, or null. */
    public static View window(String text) {
        List<View> shown = android.view.WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (((android.view.WindowManager.LayoutParams) shown.get(i).getLayoutParams()).type != android.view.WindowManager.LayoutParams.TYPE_BASE_APPLICATION
                    && shown.get(i).isShown() && find(shown.get(i), text) != null) return shown.get(i);
        return null;
    }

    /** The names the field's drop-down offers for the typed text (a new name first, then the matches). */
    public static String suggestions(AppDriver app, int field, String typed) {
        android.widget.AutoCompleteTextView v = seen(((com.obbedor.app.core.views.FormCanEditSaleSpinner) app.view(field)).getValueView());
        v.requestFocus();
        v.setText(typed);
        app.until(() -> v.getAdapter().getCount() > 1, 10000); // the filter runs on its own thread
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < v.getAdapter().getCount(); i++)
            sb.append(texts(v.getAdapter().getView(i, null, null)));
        return sb.toString();
    }

    /** What the screens' message handler caught and logged so far (a screen that stopped half-way): empty when none. */
    public static String caught() {
        StringBuilder sb = new StringBuilder();
        for (org.robolectric.shadows.ShadowLog.LogItem l : org.robolectric.shadows.ShadowLog.getLogsForTag("BaseActivityHandler"))
            sb.append(l.throwable).append('\n');
        return sb.toString();
    }

    /** The latest dialog shown, the progress dialog that each request shows aside (it may come after the one asked about). */
    private static android.app.Dialog latest() {
        List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (!(shown.get(i) instanceof com.obbedor.app.core.views.CustomProgressDialog)) return shown.get(i);
        return null;
    }

    public static String dialog() {
        android.app.Dialog d = latest();
        return d == null ? null : texts(d.getWindow().getDecorView());
    }

    /** The id a save answered: the saved record's id key, or the id itself. */
    public static String id(JSONObject rp, String key) throws org.json.JSONException {
        Object d = rp.get("Data");
        return d instanceof JSONObject ? ((JSONObject) d).getString(key) : d.toString();
    }

    /** The texts of all dialogs shown so far, oldest first (tasks that run side by side may show theirs in any order). */
    public static String dialogs() {
        StringBuilder sb = new StringBuilder();
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) sb.append(texts(d.getWindow().getDecorView())).append('\n');
        return sb.toString();
    }

    /** The latest shown dialog of the given class (a progress dialog may have come after it). */
    public static <T extends android.app.Dialog> T dialog(Class<T> cls) {
        List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (cls.isInstance(shown.get(i))) return cls.cast(shown.get(i));
        throw new IllegalStateException("no " + cls.getSimpleName() + " shown");
    }

    /** All texts that the view tree shows, one per line. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }

    public String texts() { return texts(screen.getWindow().getDecorView()); }

    /** The texts of the rows of the screen's lists, as their adapters draw them (off a device, lists lay out no rows). */
    public String rows() { return rows(screen.getWindow().getDecorView()); }

    /** The texts of the rows of the lists in the view, as their adapters draw them. */
    public static String rows(View v) {
        StringBuilder sb = new StringBuilder();
        rows(v, sb);
        return sb.toString();
    }

    /** The first row of the screen's lists that shows the text, as its adapter draws it, or null. */
    public View row(String text) { return row(screen.getWindow().getDecorView(), text); }

    private static View row(View v, String text) {
        android.widget.AdapterView<?> list = listOf(v, text);
        return list == null ? null : list.getAdapter().getView(at(list, text), null, list);
    }

    /** The first list in the view whose adapter draws a row that shows the text, or null. */
    private static android.widget.AdapterView<?> listOf(View v, String text) {
        if (v instanceof android.widget.AdapterView && ((android.widget.AdapterView<?>) v).getAdapter() != null)
            return at((android.widget.AdapterView<?>) v, text) < 0 ? null : (android.widget.AdapterView<?>) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.widget.AdapterView<?> f = listOf(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** The position of the list's first row that shows the text, as its adapter draws it, or -1. */
    private static int at(android.widget.AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) return i;
        return -1;
    }

    /** The first row of the screen's lists that shows the text, as its list lays it out on the screen, scrolled to it: for a finger on a part of the row. */
    public View shownRow(String text) {
        android.widget.AdapterView<?> list = listOf(screen.getWindow().getDecorView(), text);
        if (list == null) throw new IllegalStateException("no row " + text + " on " + screen.getClass().getSimpleName());
        return shownRow(list, at(list, text));
    }

    /** Taps the first row of the screen's lists that shows the text. */
    public void chooseRow(String text) {
        if (!chooseRow(screen.getWindow().getDecorView(), text))
            throw new IllegalStateException("no row " + text + " on " + screen.getClass().getSimpleName());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the first row that shows the text in the first of the view's lists that has one (a dialog's, a popup's). */
    public static boolean chooseRow(View v, String text) {
        android.widget.AdapterView<?> list = listOf(v, text);
        if (list == null) return false;
        int i = at(list, text);
        return seen(list).performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i)); // a person scrolls the list to the row
    }

    /** Taps the list's row at the position (a list with a header counts it): a person scrolls the list to the row. */
    public static boolean chooseRow(android.widget.AdapterView<?> list, int i) {
        boolean took = seen(list).performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        shadowOf(Looper.getMainLooper()).idle();
        return took;
    }

    /** The list's row at the position as the list lays it out on the screen, scrolled to it: for a finger on a part of the row. */
    public static View shownRow(android.widget.AdapterView<?> list, int i) {
        seen(list).setSelection(i);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = list.getChildAt(i - list.getFirstVisiblePosition());
        if (row == null) throw new IllegalStateException("no row " + i + " laid out on " + list);
        return row;
    }

    /** The goods tab's (慧管货) sale list, from the main screen, once its rows show the text: its rows. */
    public String saleList(Activity main, String text) {
        screen = main;
        press(R.id.bottom_btn_22);
        run(1000);
        screen = main; // under a finished bill's screen, if any
        press(view(R.id.sale_menu).findViewById(R.id.menu_list_btn));
        runUntil(com.obbedor.wise.seller.activity.goods.sale.SaleListActivity.class, 5000);
        until(() -> rows().contains(text), 15000);
        return rows();
    }

    /** The home tab's quick menu: a finger on the main area of the item with the given title. */
    public void quickMenu(String title) {
        View item = quickMenuTitle(screen.getWindow().getDecorView(), title);
        if (item == null) throw new IllegalStateException("no quick menu " + title + " in " + texts());
        View row = item, main = null; // the row that holds the title and its main area
        while (main == null && row.getParent() instanceof View) {
            row = (View) row.getParent();
            main = row.findViewById(R.id.quick_menu_main);
        }
        press(main);
    }

    private static View quickMenuTitle(View v, String text) {
        if (v instanceof TextView && v.getId() == R.id.quick_menu_title && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = quickMenuTitle(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /**
     * The home tab's 库存查询 (stock query) from the main screen, its filter's 显示零库存商品 on: the 库存数量 its list shows
     * for the product (18个). The test goes on from the main screen.
     */
    public String stock(Activity main, String product) {
        screen = main;
        press(R.id.bottom_btn_11);
        quickMenu("库存查询");
        runUntil(com.obbedor.wise.seller.activity.goods.inventory.InventoryQueryListActivity.class, 5000);
        until(() -> this.<TextView>view(R.id.totalCount).length() > 0, 15000); // its first page, which closes the filter
        press(R.id.btnRightFirst); // 高级搜索
        press(view(R.id.product_show_zero).findViewById(R.id.state_img));
        press(R.id.finish_btn);
        until(() -> row(product) != null, 15000);
        String count = ((TextView) row(product).findViewById(R.id.stock)).getText().toString();
        screen = main;
        return count;
    }

    /**
     * The 客户 tab's list from the main screen (its 供应商 tab for a supplier), the row of the given name: the debt that
     * the contact's own screen shows (应收欠款 or 应付欠款). The test goes on from the main screen.
     */
    public String debt(Activity main, String name, boolean supplier) {
        screen = main;
        press(R.id.bottom_btn_44);
        runUntil(com.obbedor.wise.seller.activity.contacts.CustomSupplierListActivity.class, 5000);
        if (supplier) press(R.id.supplier_btn);
        until(() -> rows().contains(name + "\n") && !((com.obbedor.app.core.activity.BaseTabListActivity) screen).getIsRefreshing(), 15000); // loaded: its rows take a finger
        chooseRow(name);
        runUntil(com.obbedor.wise.seller.activity.contacts.CustomSupplierDetailActivity.class, 5000);
        until(() -> texts().contains(name + "\n") && texts(view(R.id.ll_receivepay)).contains(supplier ? "应付欠款" : "应收欠款"), 15000);
        String owed = ((TextView) view(R.id.fet_receive_pay)).getText().toString();
        screen = main;
        return owed;
    }

    /** The keyboard's search key, in the field a person typed into. */
    public static void searchKey(TextView field) {
        seen(field).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The product pickers' dialog (count and price) that is showing, or null. */
    public static View productDialog() {
        for (android.app.Dialog g : ShadowDialog.getShownDialogs())
            if (g instanceof com.obbedor.wise.seller.activity.goods.select.simple.SelectSingleProductSimpleDialog && g.isShowing())
                return g.getWindow().getDecorView();
        return null;
    }

    /** On a product picker: the product's row, + in its dialog up to the count (from the first one), confirmed. */
    public void pick(String name, int count) { pick(name, count, null); }

    /** The same with the price typed in the dialog. */
    public void pick(String name, int count, String price) {
        until(() -> rows().contains(name), 15000); // the picker's products arrive after its classes
        chooseRow(name);
        until(() -> productDialog() != null, 10000);
        View d = productDialog();
        for (int n = 1; n < count; n++) press(d.findViewById(R.id.tv_add_count));
        if (price != null) typeIn(d.findViewById(R.id.et_price), price);
        press(d.findViewById(R.id.btn_finish));
        follow(1000);
    }

    /** The record of the stand-in's list route (under the session's token) whose name field holds the name. */
    public JSONObject record(String route, String token, String key, String name) {
        try {
            org.json.JSONArray a = post(route, token).getJSONArray("Data");
            for (int i = 0; i < a.length(); i++)
                if (name.equals(a.getJSONObject(i).optString(key))) return a.getJSONObject(i);
            throw new AssertionError(name + " not in " + a);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Back on the screen that started this one for a result: it receives the result this one finished with. */
    public Activity back(Activity caller) {
        org.robolectric.shadows.ShadowActivity done = shadowOf(screen);
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        shadowOf(caller).receiveResult(asked.intent, done.getResultCode(), done.getResultIntent());
        screen = caller;
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static void rows(View v, StringBuilder sb) {
        if (v instanceof android.widget.AdapterView && ((android.widget.AdapterView<?>) v).getAdapter() != null) {
            android.widget.Adapter a = ((android.widget.AdapterView<?>) v).getAdapter();
            for (int i = 0; i < a.getCount(); i++) collect(a.getView(i, null, (ViewGroup) v), sb);
        } else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) rows(((ViewGroup) v).getChildAt(i), sb);
    }

    static String name(int id) {
        try { return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id); }
        catch (Resources.NotFoundException e) { return "0x" + Integer.toHexString(id); }
    }
}
