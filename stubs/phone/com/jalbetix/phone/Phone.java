// Stands in for the handset: boots the app in Robolectric (SDK 35, the project's manifest, resources
// and assets) next to the server stand-in, starts the manifest's launcher activity and takes typed
// commands (screen, tap, touch, drag, type, item, long, back, open, gps, shot, quit), one a line on standard input.
package com.jalbetix.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inspector.WindowInspector;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalbetix.server.TrackerServer;
import com.weldarix.jalbetix.clients.ClientAPI;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

/** Run with ./run [tracker-data.json]; main runs the one "test" below, which is the phone's session. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Phone.PointedApp.class, Phone.RealTabHost.class, Phone.RealTabSpec.class}, qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {

    public static void main(String[] args) throws Exception {
        if (args.length > 0) System.setProperty("phone.data", args[0]);
        Result r = new JUnitCore().run(Session.class);
        for (Failure f : r.getFailures()) System.out.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /** The server stand-in this phone's app talks to; tests seed it and read it back. */
    protected static TrackerServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TrackerServer.start(0, 0, System.getProperty("phone.data"));
        System.setProperty("phone.http.port", "" + server.httpPort);
        System.setProperty("phone.socket.port", "" + server.tcpPort);
        System.setProperty("robolectric.bindRealServices", "true");
        System.out.println("server stand-in: http 127.0.0.1:" + server.httpPort + ", tcp 127.0.0.1:" + server.tcpPort);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Points the app at the server stand-in in the `app` preferences before the Application's onCreate reads them. */
    @Implements(Application.class)
    public static class PointedApp extends ShadowApplication {
        @RealObject Application app;

        /**
         * Android's own Application.onCreate has an empty body. This shadow also writes the server
         * addresses into the preferences and ClientAPI, and gives an empty Wi-Fi scan list.
         */
        @Implementation
        protected void onCreate() {
            int http = Integer.getInteger("phone.http.port"), socket = Integer.getInteger("phone.socket.port");
            app.getSharedPreferences("app", Context.MODE_PRIVATE).edit()
                    .putString("http.server.ip", "http://127.0.0.1").putInt("http.server.port", http)
                    .putString("socket.server.ip", "127.0.0.1").putInt("socket.server.port", socket)
                    // the hosts outside the server's address, which MyApplication reads from these keys
                    .putString("pay.url", "http://127.0.0.1:" + http + "/api/payController/check.do")
                    .putString("wifi.alarm.url", "http://127.0.0.1:" + http + "/TrackerServer2.0/tracker.do")
                    .putString("traffic.url", "http://127.0.0.1:" + http + "/telematics/v3/trafficEvent?location=LOCATION&output=json")
                    .putString("geocoder.url", "http://127.0.0.1:" + http + "/geocoder").commit();
            // as DemoSettingActivity.btnSettingOnClick does, for when the manifest names no Application
            ClientAPI.WEB_SERVER_IP = "http://127.0.0.1";
            ClientAPI.WEB_SERVER_PORT = http;
            ClientAPI.SOCKET_SERVER_IP = "127.0.0.1";
            ClientAPI.SOCKET_SERVER_PORT = socket;
            ClientAPI.reloadConfig();
            // a phone with no Wi-Fi networks around (Robolectric's own answer is null, which no phone gives)
            shadowOf((android.net.wifi.WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
        }
    }

    /** Robolectric's own TabHost and TabSpec keep tabs as a list and show nothing: these let Android's run. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** One activity of the back stack; requestCode >= 0 when its caller waits for its result. */
    static class Entry {
        ActivityController<? extends Activity> c;
        Activity a, caller;
        Intent request;
        int requestCode;
        boolean paused;
    }

    private final List<Entry> stack = new ArrayList<>();
    private Throwable failure;
    private Application app;
    private String pkg;

    /** The phone's typed session, run by main. */
    public static class Session extends Phone {
        @Test
        public void session() throws Exception {
            AddressBook.load();
            start();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            for (String line = "screen"; line != null && !line.equals("quit"); line = next(in)) {
                if (line.isEmpty()) continue;
                try {
                    command(line);
                } catch (Throwable e) {
                    trace(e);
                }
                settle();
                screen();
            }
        }
    }

    /** Starts the manifest's launcher activity, as the phone's home screen does. */
    protected void start() {
        app = RuntimeEnvironment.getApplication();
        pkg = app.getPackageName();
        Robolectric.setupContentProvider(AddressBook.class, android.provider.ContactsContract.AUTHORITY);
        List<ResolveInfo> l = app.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), 0);
        if (l.isEmpty()) System.out.println("the manifest has no MAIN/LAUNCHER activity; start one with: open <Activity class>");
        else app.startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(pkg, l.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        settle();
    }

    /** For tests: runs each command as if typed, and throws what the command or the app threw. */
    protected void run(String... lines) throws Exception {
        for (String line : lines) {
            command(line);
            settle();
            if (failure != null) throw new AssertionError("after: " + line, failure);
        }
    }

    /** For tests: a new phone account on the server, logged in from the launcher; its server record. */
    protected com.google.gson.JsonObject logIn(String phone, String password) throws Exception {
        com.google.gson.JsonObject u = server.accounts.add(phone, password);
        start();
        run("tap 登录", "type login_account " + phone, "type login_password " + password, "tap login");
        return u;
    }

    /** The activity on top of the phone's back stack, or null. */
    protected Activity current() {
        return top() == null ? null : top().a;
    }

    /** The shown view with this id name or text, topmost window first. */
    protected View view(String key) {
        return need(key);
    }

    /** The next command: after a prompt when typed, echoed when piped in. */
    private static String next(BufferedReader in) throws Exception {
        if (System.console() != null) System.out.print("> ");
        String line = in.readLine();
        if (line != null && System.console() == null) System.out.println("> " + line);
        return line == null ? null : line.trim();
    }

    /** Prints what went wrong, without the frames of the test runner. */
    private static void trace(Throwable e) {
        if (e.getStackTrace().length > 0 && e.getStackTrace()[0].getClassName().startsWith("com.jalbetix.phone")) {
            System.out.println("! " + e.getMessage());
            return;
        }
        java.io.StringWriter w = new java.io.StringWriter();
        e.printStackTrace(new java.io.PrintWriter(w));
        for (String l : w.toString().split("\n"))
            if (!l.matches("\\s+at (org\\.junit|org\\.robolectric\\.internal|java\\.base/(jdk\\.internal|java\\.lang\\.reflect|java\\.util\\.concurrent|java\\.lang\\.Thread\\.)).*"))
                System.out.println("! " + l);
    }

    void command(String line) throws Exception {
        String[] w = line.split("\\s+", 2);
        String arg = w.length > 1 ? w[1] : "";
        switch (w[0]) {
            case "screen":
                break;
            case "tap":
                tap(need(arg), false);
                break;
            case "long":
                tap(need(arg), true);
                break;
            case "touch": {
                String[] a = arg.split("\\s+");
                View v = need(a[0]);
                long t = SystemClock.uptimeMillis();
                float x = Float.parseFloat(a[1]), y = Float.parseFloat(a[2]);
                v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                break;
            }
            case "drag": {
                // a finger from the view's middle, moved by dx, dy in twenty steps of a frame each
                String[] a = arg.split("\\s+");
                View v = need(a[0]);
                long t = SystemClock.uptimeMillis();
                float x = v.getWidth() / 2f, y = v.getHeight() / 2f, dx = Float.parseFloat(a[1]), dy = Float.parseFloat(a[2]);
                v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                for (int k = 1; k <= 20; k++)
                    v.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * k, MotionEvent.ACTION_MOVE, x + dx * k / 20, y + dy * k / 20, 0));
                v.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * 21, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
                break;
            }
            case "type": {
                // The text is set in one step with no key events, so key listeners and the
                // keyboard never see it, unlike typing on a handset.
                String[] a = arg.split(" ", 2);
                View v = need(a[0]);
                if (v instanceof android.widget.ProgressBar) ((android.widget.ProgressBar) v).setProgress(Integer.parseInt(a[1]));
                else ((TextView) v).setText(a.length > 1 ? a[1] : "");
                break;
            }
            case "item": {
                String[] a = arg.split("\\s+");
                AdapterView<?> av = (AdapterView<?>) need(a[0]);
                int n = Integer.parseInt(a[1]);
                if (av instanceof AbsSpinner) av.setSelection(n);
                else av.performItemClick(av.getChildAt(n - av.getFirstVisiblePosition()), n, av.getItemIdAtPosition(n));
                break;
            }
            case "back": {
                List<View> ws = windows();
                if (ws.isEmpty()) throw new IllegalStateException("nothing on screen");
                ws.get(ws.size() - 1).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                ws.get(ws.size() - 1).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            }
            case "open": {
                String[] a = arg.split("\\s+");
                Intent i = new Intent().setClassName(pkg, activityName(a[0]));
                for (int k = 1; k < a.length; k++) {
                    String[] kv = a[k].split("=", 2);
                    if (kv[1].matches("-?\\d{1,9}")) i.putExtra(kv[0], Integer.parseInt(kv[1]));
                    else i.putExtra(kv[0], kv[1]);
                }
                launch(i, -1);
                break;
            }
            case "gps": {
                // a fix, as an emulator's geo fix gives one: Android's LocationManager has it from GPS and network
                String[] a = arg.split("\\s+");
                LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
                for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                    Location fix = new Location(provider);
                    fix.setLatitude(Double.parseDouble(a[0]));
                    fix.setLongitude(Double.parseDouble(a[1]));
                    fix.setTime(System.currentTimeMillis());
                    shadowOf(lm).simulateLocation(fix);
                }
                System.out.println("[gps] the phone is at " + a[0] + ", " + a[1]);
                break;
            }
            case "shot":
                shot(arg);
                break;
            default:
                System.out.println("commands: screen | tap <id or text> | touch <id> <x> <y> | drag <id> <dx> <dy> | type <id> <text> | item <list id> <n> | long <id or text>"
                        + " | back | open <Activity> [key=value ...] | gps <lat> <lng> | shot <file.png> | quit");
        }
    }

    /** A declared activity by full name, by name under the package, or by simple class name. */
    private String activityName(String name) throws Exception {
        for (ActivityInfo ai : app.getPackageManager().getPackageInfo(pkg, PackageManager.GET_ACTIVITIES).activities)
            if (ai.name.equals(name) || ai.name.equals(pkg + name) || ai.name.endsWith("." + name)) return ai.name;
        return name;
    }

    /** Taps (or long-presses) v: the nearest clickable view upwards, or the list row it sits in. */
    private void tap(View v, boolean longPress) {
        // performClick is called directly instead of sending touch events, so a disabled view's
        // click listener still runs here, which a finger on a handset would not trigger.
        for (View x = v; x != null; x = x.getParent() instanceof View ? (View) x.getParent() : null) {
            if (longPress ? x.isLongClickable() : x.isClickable() || x.hasOnClickListeners()) {
                if (longPress) x.performLongClick();
                else x.performClick();
                return;
            }
            if (x.getParent() instanceof AdapterView) {
                AdapterView<?> av = (AdapterView<?>) x.getParent();
                int pos = av.getPositionForView(x);
                if (!longPress) av.performItemClick(x, pos, av.getItemIdAtPosition(pos));
                else if (av.getOnItemLongClickListener() != null)
                    av.getOnItemLongClickListener().onItemLongClick(av, x, pos, av.getItemIdAtPosition(pos));
                else x.performLongClick();
                return;
            }
        }
        if (longPress) v.performLongClick();
        else v.performClick();
    }

    /** Shown windows, lowest first: the top activity's and those above it (dialogs, popups, menus). */
    private List<View> windows() {
        List<View> out = new ArrayList<>();
        List<View> decors = new ArrayList<>();
        for (Entry e : stack) decors.add(e.a.getWindow().getDecorView());
        for (View r : WindowInspector.getGlobalWindowViews())
            if (r.isShown() && (!decors.contains(r) || r == decors.get(decors.size() - 1))) out.add(r);
        return out;
    }

    /** The shown view with this id name, else with this text (or hint or description), topmost window first. */
    private View need(String key) {
        List<View> ws = windows();
        for (int pass = 0; pass < 2; pass++)
            for (int i = ws.size() - 1; i >= 0; i--) {
                View v = find(ws.get(i), key, pass == 0);
                if (v != null) return v;
            }
        throw new IllegalArgumentException("nothing shown is called " + key);
    }

    private View find(View v, String key, boolean byId) {
        if (!v.isShown()) return null;
        if (byId ? key.equals(idName(v)) : key.equals(text(v))) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), key, byId);
                if (f != null) return f;
            }
        return null;
    }

    private String idName(View v) {
        try {
            return v.getId() == View.NO_ID ? null : v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    private static String text(View v) {
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (t.getText().length() > 0) return t.getText().toString();
            if (t.getHint() != null) return t.getHint().toString();
        }
        return v.getContentDescription() == null ? null : v.getContentDescription().toString();
    }

    /**
     * Runs the main looper and waits for background work until nothing new happens for 400 ms (at
     * most 20 s); then lets up to 3 s of the phone's clock pass for delayed posts, waiting 100 ms
     * after each, so that what they start settles too.
     */
    void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20000, quiet = System.currentTimeMillis(), need = 400, skipped = 0;
        while (System.currentTimeMillis() < end) {
            boolean busy = running(AsyncTask.THREAD_POOL_EXECUTOR) || running(AsyncTask.SERIAL_EXECUTOR);
            try {
                if (!main.isIdle()) {
                    main.idle();
                    busy = true;
                }
                busy |= follow();
            } catch (Throwable e) {
                trace(e);
                if (failure == null) failure = e;
                busy = true;
            }
            if (busy) {
                quiet = System.currentTimeMillis();
                need = 400;
            } else if (System.currentTimeMillis() - quiet > need) {
                long next = main.getNextScheduledTaskTime().toMillis(), wait = Math.max(next - SystemClock.uptimeMillis(), 0);
                // Delayed posts due more than about 3 s of skipped phone time ahead stay pending,
                // unlike on a handset, whose clock keeps running.
                if (next == 0 || skipped + wait > 3000) break;
                skipped += wait;
                main.idleFor(java.time.Duration.ofMillis(wait));
                quiet = System.currentTimeMillis();
                need = 100;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    private static boolean running(Executor e) {
        return e instanceof ThreadPoolExecutor && ((ThreadPoolExecutor) e).getActiveCount() > 0;
    }

    /** Follows the app: starts the activities it started, pops the finished ones. True if anything changed. */
    private boolean follow() throws Exception {
        boolean any = false;
        ShadowApplication sa = shadowOf(app);
        Intent i;
        while ((i = sa.getNextStartedActivity()) != null) {
            ShadowActivity.IntentForResult r = sa.getNextStartedActivityForResult();
            launch(i, r == null ? -1 : r.requestCode);
            any = true;
        }
        for (int k = stack.size() - 1; k >= 0; k--) {
            Entry e = stack.get(k);
            if (!e.a.isFinishing()) continue;
            stack.remove(k);
            end(e);
            System.out.println("[finished] " + e.a.getClass().getName());
            if (e.requestCode >= 0 && entryOf(e.caller) != null) {
                ShadowActivity s = shadowOf(e.a);
                shadowOf(e.caller).receiveResult(e.request, s.getResultCode(), s.getResultIntent());
            }
            any = true;
        }
        Entry t = top();
        if (t != null && t.paused) {
            t.c.resume();
            t.paused = false;
        }
        return any;
    }

    private Entry entryOf(Activity a) {
        for (Entry e : stack) if (e.a == a) return e;
        return null;
    }

    private Entry top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    private void end(Entry e) {
        if (!e.paused) e.c.pause();
        e.c.stop().destroy();
    }

    /** Starts an intent as the phone would: an activity of this app onto the stack, anything else only printed. */
    private void launch(Intent i, int requestCode) throws Exception {
        PackageManager pm = app.getPackageManager();
        ComponentName cn = i.getComponent();
        if (cn == null) {
            ResolveInfo ri = pm.resolveActivity(i, 0);
            if (ri != null) cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        // An intent for another app is only printed. A handset would start that app, or, with
        // nothing to resolve it, the caller's startActivity would throw ActivityNotFoundException.
        if (cn == null || !cn.getPackageName().equals(pkg)) {
            System.out.println("[for another app, not followed] action=" + i.getAction() + " data=" + i.getDataString()
                    + " type=" + i.getType() + " component=" + cn + " extras=" + (i.getExtras() == null ? null : i.getExtras().toString()));
            return;
        }
        try {
            pm.getActivityInfo(cn, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // On a handset the app's startActivity call would throw ActivityNotFoundException
            // here; in this stub the call has already returned, so only a message is printed.
            System.out.println("[not declared in the manifest, not started] " + cn.getClassName());
            return;
        }
        // Only CLEAR_TASK and CLEAR_TOP are honoured. Other flags and the manifest's launch modes
        // are ignored, so each start pushes a new activity, unlike on a handset.
        if ((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0)
            while (!stack.isEmpty()) end(stack.remove(stack.size() - 1));
        if ((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)
            for (int k = 0; k < stack.size(); k++)
                if (stack.get(k).a.getClass().getName().equals(cn.getClassName()))
                    while (stack.size() > k) end(stack.remove(stack.size() - 1));
        Entry e = new Entry();
        Entry below = top();
        e.caller = below == null ? null : below.a;
        e.request = i;
        e.requestCode = e.caller == null ? -1 : requestCode;
        // The activity below is only paused, never stopped, and on return follow only resumes it.
        // On a handset a fully covered activity gets onStop, and later onRestart and onStart.
        if (below != null && !below.paused) {
            below.c.pause();
            below.paused = true;
        }
        Class<? extends Activity> cls = Class.forName(cn.getClassName()).asSubclass(Activity.class);
        System.out.println("[start] " + cls.getName());
        e.c = Robolectric.buildActivity(cls, new Intent(i).setComponent(cn));
        e.a = e.c.get();
        stack.add(e);
        try {
            e.c.setup();
        } catch (RuntimeException x) {
            stack.remove(e);
            throw x;
        }
    }

    /** Prints the top screen: activity, views of each shown window, list rows, the last toast. */
    void screen() {
        Entry t = top();
        System.out.println("== " + (t == null ? "no activity (the app is not on screen)" : t.a.getClass().getName()));
        for (View w : windows()) {
            if (t == null || w != t.a.getWindow().getDecorView())
                System.out.println(lp(w).type == WindowManager.LayoutParams.TYPE_APPLICATION ? "-- dialog:" : "-- popup:");
            print(w, "  ");
        }
        if (ShadowToast.getLatestToast() != null) System.out.println("last toast: " + ShadowToast.getTextOfLatestToast());
    }

    private void print(View v, String indent) {
        if (!v.isShown()) return;
        String id = idName(v), text = text(v);
        boolean shown = id != null || text != null || v.isClickable() || v instanceof Checkable;
        if (shown) {
            StringBuilder b = new StringBuilder(indent).append(v.getClass().getSimpleName());
            if (id != null) b.append(" #").append(id);
            if (text != null) b.append(v instanceof TextView && ((TextView) v).getText().length() == 0 ? " hint " : " ")
                    .append('"').append(text.replace("\n", "\\n")).append('"');
            if (v instanceof Checkable) b.append(((Checkable) v).isChecked() ? " [checked]" : " [unchecked]");
            if (v.isSelected()) b.append(" [selected]");
            if (!v.isEnabled()) b.append(" [disabled]");
            System.out.println(b);
        }
        if (!(v instanceof ViewGroup)) return;
        ViewGroup g = (ViewGroup) v;
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            if (v instanceof AdapterView) {
                if (c.isShown()) System.out.println(indent + "  row " + ((AdapterView<?>) v).getPositionForView(c) + ": " + texts(c));
            } else print(c, shown ? indent + "  " : indent);
        }
        if (v instanceof AdapterView && ((AdapterView<?>) v).getCount() > g.getChildCount())
            System.out.println(indent + "  (" + ((AdapterView<?>) v).getCount() + " rows in all; item reaches any)");
    }

    private static String texts(View v) {
        if (!v.isShown()) return "";
        String s = text(v) == null ? "" : text(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String c = texts(((ViewGroup) v).getChildAt(i));
                if (!c.isEmpty()) s = s.isEmpty() ? c : s + " | " + c;
            }
        return s;
    }

    private static WindowManager.LayoutParams lp(View window) {
        return (WindowManager.LayoutParams) window.getLayoutParams();
    }

    /** Draws the shown windows into a PNG, each placed by its gravity and offsets, dimming below where it asks. */
    private void shot(String file) throws Exception {
        List<View> ws = windows();
        if (ws.isEmpty()) throw new IllegalStateException("nothing on screen");
        View base = ws.get(0);
        Bitmap b = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        for (View w : ws) {
            WindowManager.LayoutParams lp = lp(w);
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) c.drawColor((int) (lp.dimAmount * 255) << 24);
            Rect r = new Rect();
            Gravity.apply(lp.gravity, w.getWidth(), w.getHeight(), new Rect(0, 0, b.getWidth(), b.getHeight()), lp.x, lp.y, r);
            c.save();
            c.translate(r.left, r.top);
            w.draw(c);
            c.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[shot] " + file + " " + b.getWidth() + "x" + b.getHeight());
    }
}
