/*
 * Stand-in for the phone: runs the app under Robolectric as a device would. It launches the
 * manifest's LAUNCHER activity, starts the activities and services the app asks for, delivers
 * activity results, answers permission requests, and plays the user's part from text commands:
 *   tap NAME|TEXT|X,Y, type NAME TEXT, swipe up|down|left|right [NAME], back, allow, deny, wait [SECONDS],
 *   image FILE, link TEXT|URL, shot FILE, open URL, relaunch
 * Only the top activity's windows (its screen, dialogs and pop-ups) show and take touches. The map app
 * com.autonavi.minimap counts as installed, so routes leave the app; a SurfaceView that shows gets its surface.
 * After each command it tells the activity on top, the texts each window shows, the toasts and new text messages (SMS);
 * an intent that leaves the app shows whole (its URI).
 */
package pdlx.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

public class Device {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<Activity, Intent> forResult = new HashMap<>();
    private final Map<View, String> pagesDone = new java.util.WeakHashMap<>();
    private final Map<android.view.SurfaceView, Boolean> surfaces = new java.util.WeakHashMap<>();
    private final Map<Class<?>, org.robolectric.android.controller.ServiceController<? extends Service>> services = new HashMap<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> outside = new ArrayList<>();
    private int toastsSeen, smsSeen;
    private Object permissionSeen;

    /** The phone's network: images of the app's placeholder hosts come from the server too. */
    public Device() {
        try { // a new phone: no image loader or cache left from the one before (its files are gone)
            forget(com.bumptech.glide.Glide.class, "glide", null);
            forget(com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper.class, "wrapper", null);
            forget(com.bumptech.glide.manager.RequestManagerRetriever.class, "applicationManager", com.bumptech.glide.manager.RequestManagerRetriever.get());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        com.bumptech.glide.Glide.get(app).register(com.bumptech.glide.load.model.GlideUrl.class, InputStream.class,
                new com.bumptech.glide.load.model.ModelLoaderFactory<com.bumptech.glide.load.model.GlideUrl, InputStream>() {
                    @Override
                    public com.bumptech.glide.load.model.ModelLoader<com.bumptech.glide.load.model.GlideUrl, InputStream> build(
                            android.content.Context c, com.bumptech.glide.load.model.GenericLoaderFactory f) {
                        // Every Glide image request has its scheme and host replaced by the local
                        // server address, or left as it is when the pdlx.server property is unset.
                        // Images therefore never come from the host named in the URL, as they
                        // would on a real network.
                        return (url, w, h) -> new com.bumptech.glide.load.data.HttpUrlFetcher(new com.bumptech.glide.load.model.GlideUrl(
                                url.toStringUrl().replaceFirst("^https?://[^/]+", System.getProperty("pdlx.server", "$0"))));
                    }

                    @Override
                    public void teardown() {
                    }
                });
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(Device::media);
        android.content.pm.PackageInfo map = new android.content.pm.PackageInfo();
        map.packageName = "com.autonavi.minimap";
        map.applicationInfo = new android.content.pm.ApplicationInfo();
        map.applicationInfo.packageName = map.packageName;
        shadowOf(app.getPackageManager()).installPackage(map);
    }

    private static void forget(Class<?> c, String field, Object owner) throws ReflectiveOperationException {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(owner, null);
    }

    /** The media player streams from the server: a track lasts what its WAV header says; one the server lacks fails at once. */
    private static org.robolectric.shadows.ShadowMediaPlayer.MediaInfo media(org.robolectric.shadows.util.DataSource source) {
        try {
            Field f = source.getClass().getDeclaredField("dataSource");
            f.setAccessible(true);
            String url = ((String) f.get(source)).replaceFirst("^https?://[^/]+", System.getProperty("pdlx.server", "$0"));
            try (InputStream in = new URL(url).openStream()) {
                java.nio.ByteBuffer wav = java.nio.ByteBuffer.wrap(in.readAllBytes()).order(java.nio.ByteOrder.LITTLE_ENDIAN);
                // The duration is read from fixed offsets of a canonical WAV header: the data size
                // at byte 40 divided by the byte rate at byte 28. For example, 882000 bytes at
                // 176400 bytes per second gives 5000 ms. Unlike Android's MediaPlayer, no other
                // format is understood. Any exception while fetching or reading gives a one-second
                // track that reports an I/O error at offset 0.
                return new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo((int) (wav.getInt(40) * 1000L / wav.getInt(28)), 0);
            }
        } catch (Exception e) {
            org.robolectric.shadows.ShadowMediaPlayer.MediaInfo none = new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0);
            none.scheduleErrorAtOffset(0, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, android.media.MediaPlayer.MEDIA_ERROR_IO);
            return none;
        }
    }

    /** Starts the replacement server on a free port and points the app at it. */
    public static String startServer() throws Exception {
        int port = pdlx.server.Server.start(0);
        String url = "http://127.0.0.1:" + port;
        System.setProperty("pdlx.server", url);
        return url;
    }

    /** Starts the app through the manifest's LAUNCHER intent. */
    public String launch() {
        return launch(launcher());
    }

    private Intent launcher() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        return main.setClassName(app, info.activityInfo.name);
    }

    public String launch(Intent intent) {
        start(intent);
        pass(300);
        return screen();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Turns the phone off: every activity of the app is closed. */
    public void off() {
        while (!stack.isEmpty()) close(stack.get(stack.size() - 1), false);
    }

    /** Runs one command line and returns what the screen then shows. */
    public String run(String line) throws Exception {
        String[] w = line.trim().split("\\s+", 2);
        String arg = w.length > 1 ? w[1] : "";
        String note = "";
        switch (w[0]) {
            case "tap": note = tap(arg); break;
            case "type": {
                String[] a = arg.split("\\s+", 2);
                View v = find(a[0]);
                if (v instanceof TextView) ((TextView) v).setText(a.length > 1 ? a[1] : "");
                else note = "no field " + a[0];
                break;
            }
            case "swipe": note = swipe(arg); break;
            case "back": key(KeyEvent.KEYCODE_BACK); break;
            case "allow": case "deny": note = answer(w[0].equals("allow")); break;
            case "wait": pass(arg.isEmpty() ? 3000 : (long) (Double.parseDouble(arg) * 1000)); return screen();
            case "image": {
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                dir.mkdirs();
                File src = new File(arg);
                Files.copy(src.toPath(), new File(dir, src.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                break;
            }
            case "link": note = link(arg); break;
            case "shot": shot(arg); note = "wrote " + arg; break;
            case "open": start(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(arg))); break;
            // The activities are destroyed but this process is kept, so static fields, the
            // services already started and the Glide instance all live on, unlike a phone that was
            // switched off and on.
            case "relaunch": off(); start(launcher()); break;
            default: note = "commands: tap, type, swipe, back, allow, deny, wait, image, link, shot, open, relaunch";
        }
        pass(300);
        return (note.isEmpty() ? "" : "(" + note + ")\n") + screen();
    }

    /** Lets the main looper, its timers and the network answers run for about this long. */
    public void pass(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            settle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        } while (System.currentTimeMillis() < end);
        settle();
    }

    /** Plays the system's part: starts what was started, ends what finished, hands back results. */
    private void settle() {
        ShadowApplication sa = shadowOf(app);
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = sa.getNextStartedActivity();
            if (next != null) {
                start(next);
                continue;
            }
            Intent service = sa.getNextStartedService();
            if (service != null) {
                startService(service);
                continue;
            }
            if (!endFinished() && !finishPages() && !surfaces()) return;
        }
    }

    /** The browser's part: a page a shown web view was asked to load is reported finished, once. */
    private boolean finishPages() {
        boolean any = false;
        for (View root : windows()) {
            for (View v : all(root)) {
                if (!v.isShown() || !(v instanceof android.webkit.WebView || v instanceof com.tencent.smtt.sdk.WebView)) continue;
                try {
                    if (v instanceof com.tencent.smtt.sdk.WebView) {
                        com.tencent.smtt.sdk.WebView x5 = (com.tencent.smtt.sdk.WebView) v;
                        Object client = fieldOf(x5, com.tencent.smtt.sdk.WebViewClient.class);
                        if (x5.getUrl() == null || x5.getUrl().equals(pagesDone.put(v, x5.getUrl())) || client == null) continue;
                        ((com.tencent.smtt.sdk.WebViewClient) client).onPageFinished(x5, x5.getUrl());
                    } else {
                        android.webkit.WebView w = (android.webkit.WebView) v;
                        String url = shadowOf(w).getLastLoadedUrl();
                        if (url == null || url.equals(pagesDone.put(v, url)) || shadowOf(w).getWebViewClient() == null) continue;
                        // Only onPageFinished is called here, once for each new URL. No page is
                        // really loaded first, and Android's WebView would also call onPageStarted
                        // before it, which this code never does.
                        shadowOf(w).getWebViewClient().onPageFinished(w, url);
                    }
                    any = true;
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return any;
    }

    /** The display's part: a SurfaceView gets its surface while it shows on top and loses it when covered or closed. */
    private boolean surfaces() {
        boolean any = false;
        List<View> shown = new ArrayList<>();
        for (View root : windows()) {
            for (View v : all(root)) {
                if (v instanceof android.view.SurfaceView && v.isShown()) shown.add(v);
            }
        }
        for (android.view.SurfaceView v : new ArrayList<>(surfaces.keySet())) {
            if (shown.contains(v)) continue;
            surfaces.remove(v);
            for (android.view.SurfaceHolder.Callback cb : new ArrayList<>(shadowOf(v).getFakeSurfaceHolder().getCallbacks())) cb.surfaceDestroyed(v.getHolder());
        }
        for (View v : shown) {
            if (surfaces.put((android.view.SurfaceView) v, true) != null) continue;
            android.view.SurfaceHolder h = ((android.view.SurfaceView) v).getHolder();
            for (android.view.SurfaceHolder.Callback cb : new ArrayList<>(shadowOf((android.view.SurfaceView) v).getFakeSurfaceHolder().getCallbacks())) {
                cb.surfaceCreated(h);
                cb.surfaceChanged(h, android.graphics.PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
            }
            any = true;
        }
        return any;
    }

    private void start(Intent intent) {
        ShadowActivity.IntentForResult r = top() == null ? null : shadowOf(top()).peekNextStartedActivityForResult();
        if (r != null && r.intent == intent) shadowOf(top()).getNextStartedActivityForResult();
        Class<? extends Activity> cls = activityClass(intent);
        if (cls == null) {
            if (r != null && r.intent == intent && pictureFor(intent)) return;
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) outside.add(intent.toUri(0));
            return;
        }
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) close(stack.get(stack.size() - 1), false);
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().getClass() == cls) {
                    while (stack.size() > i + 1) close(stack.get(stack.size() - 1), false);
                    // The kept activity gets onNewIntent and is restarted and resumed. Android
                    // instead finishes and recreates a standard-mode activity under
                    // FLAG_ACTIVITY_CLEAR_TOP unless FLAG_ACTIVITY_SINGLE_TOP is also set. Other
                    // flags and the manifest's launch modes are not read, so any other start
                    // builds a new instance on top of the stack.
                    stack.get(i).newIntent(intent).restart().resume();
                    return;
                }
            }
        }
        // The old top is paused and stopped before the new activity is created. Android stops it
        // only after the new one has been created and resumed, so code that expects the old
        // screen's onStop to come after the new screen's onCreate sees the opposite order here.
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        // startActivity is startActivityForResult with code -1: no result comes back from it.
        if (r != null && r.intent == intent && r.requestCode >= 0) forResult.put(c.get(), intent);
        stack.add(c);
        c.setup();
    }

    /** The phone's gallery and camera: both hand back the newest picture of the Pictures folder (see "image"). */
    private boolean pictureFor(Intent intent) {
        String action = intent.getAction();
        boolean pick = Intent.ACTION_GET_CONTENT.equals(action) || Intent.ACTION_PICK.equals(action);
        if (!pick && !android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(action)) return false;
        File[] pics = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles(File::isFile);
        if (pics == null || pics.length == 0) return false;
        File newest = java.util.Collections.max(java.util.Arrays.asList(pics), java.util.Comparator.comparingLong(File::lastModified));
        Intent data = new Intent();
        android.net.Uri out = intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        if (pick) {
            data.setData(android.net.Uri.fromFile(newest));
        } else if (out == null) {
            // Without EXTRA_OUTPUT, the whole picture is decoded into the "data" extra, whereas
            // Android's camera app returns only a small thumbnail there. With EXTRA_OUTPUT, the
            // newest existing picture is copied to the given URI instead of a new photo being
            // taken.
            data.putExtra("data", android.graphics.BitmapFactory.decodeFile(newest.getPath()));
        } else {
            try (java.io.OutputStream o = app.getContentResolver().openOutputStream(out)) {
                Files.copy(newest.toPath(), o);
            } catch (Exception e) {
                return false;
            }
        }
        shadowOf(top()).receiveResult(intent, Activity.RESULT_OK, data);
        return true;
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        String name = null;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (info != null && app.getPackageName().equals(info.activityInfo.packageName)) name = info.activityInfo.name;
        }
        if (name == null) return null;
        try {
            Class<?> c = Class.forName(name);
            return Activity.class.isAssignableFrom(c) ? (Class<? extends Activity>) c : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** A started service runs on: starting it again only hands it the new command, as the system does. */
    private void startService(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            org.robolectric.android.controller.ServiceController<? extends Service> s = services.get(cls);
            if (s == null) services.put(cls, s = Robolectric.buildService(cls, intent).create());
            // The start id is always 1 and the flags always 0, whereas Android gives each start of
            // a service a new, higher id.
            s.startCommand(0, 1);
        } catch (Exception e) {
            System.out.println("(service not started: " + intent + ")");
        }
    }

    private boolean endFinished() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                close(stack.get(i), true);
                return true;
            }
        }
        return false;
    }

    private void close(ActivityController<? extends Activity> c, boolean uncover) {
        Activity a = c.get();
        boolean wasTop = a == top();
        stack.remove(c);
        if (!a.isDestroyed()) {
            if (wasTop) c.pause();
            c.stop().destroy();
        }
        Intent request = forResult.remove(a);
        Activity below = top();
        if (below != null && request != null) {
            ShadowActivity sa = shadowOf(a);
            shadowOf(below).receiveResult(request, sa.getResultCode(), sa.getResultIntent());
        }
        if (uncover && wasTop && below != null) stack.get(stack.size() - 1).restart().resume();
    }

    private String answer(boolean allow) {
        Activity a = top();
        ShadowActivity.PermissionsRequest p = a == null ? null : shadowOf(a).getLastRequestedPermission();
        if (p == null) return "no permission asked";
        int[] results = new int[p.requestedPermissions.length];
        // Allowing grants every requested permission at once, and denying grants none, whereas
        // Android lets the user answer each one. A denial here also leaves in place any permission
        // granted by an earlier allow.
        if (allow) shadowOf(app).grantPermissions(p.requestedPermissions);
        for (int i = 0; i < results.length; i++) {
            results[i] = allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        permissionSeen = p;
        a.onRequestPermissionsResult(p.requestCode, p.requestedPermissions, results);
        return (allow ? "allowed " : "denied ") + String.join(", ", p.requestedPermissions);
    }

    /** A finger drawn across a view (the top window if none is named): "up" scrolls a list on, "down" pulls it. */
    private String swipe(String arg) {
        String[] a = arg.split("\\s+", 2);
        List<View> roots = windows();
        View v = a.length > 1 ? find(a[1]) : roots.get(roots.size() - 1);
        if (v == null) return "nothing shows " + a[1];
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        float x0 = at[0] + v.getWidth() / 2f, y0 = at[1] + v.getHeight() / 2f;
        // A finger moves at least a fifth of the screen, even on a small view such as a picker wheel.
        int least = app.getResources().getDisplayMetrics().heightPixels / 2;
        float dx = 0, dy = 0, h = Math.max(v.getHeight(), least) * 0.4f, w = Math.max(v.getWidth(), least) * 0.4f;
        switch (a[0]) {
            case "up": dy = -h; break;
            case "down": dy = h; break;
            case "left": dx = -w; break;
            default: dx = w;
        }
        View root = v.getRootView();
        long t = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x0 - dx / 2, y0 - dy / 2, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 16, android.view.MotionEvent.ACTION_MOVE, x0 - dx / 2 + dx * i / 10, y0 - dy / 2 + dy * i / 10, 0));
        }
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, x0 + dx / 2, y0 + dy / 2, 0));
        return "";
    }

    private void key(int code) {
        List<View> roots = windows();
        if (roots.isEmpty()) return;
        View root = roots.get(roots.size() - 1);
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    private String tap(String what) {
        Matcher at = Pattern.compile("(\\d+),(\\d+)").matcher(what);
        if (at.matches()) {
            List<View> roots = windows();
            View root = roots.get(roots.size() - 1);
            long t = android.os.SystemClock.uptimeMillis();
            float x = Integer.parseInt(at.group(1)), y = Integer.parseInt(at.group(2));
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 60, android.view.MotionEvent.ACTION_UP, x, y, 0));
            return "";
        }
        View v = find(what);
        if (v != null) {
            click(v);
            return "";
        }
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            for (View l : all(roots.get(i))) {
                if (l instanceof AdapterView && l.isShown() && tapItem((AdapterView<?>) l, what)) return "";
            }
        }
        return "nothing shows " + what;
    }

    /** A row of a list or grid that is not laid out on screen. */
    private boolean tapItem(AdapterView<?> list, String text) {
        android.widget.Adapter ad = list.getAdapter();
        if (ad == null) return false;
        for (int i = 0; i < ad.getCount(); i++) {
            View row = ad.getView(i, null, list);
            for (View v : all(row)) {
                if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) {
                    list.performItemClick(row, i, ad.getItemId(i));
                    return true;
                }
            }
        }
        return false;
    }

    private void click(View v) {
        for (View c = v; c != null; ) {
            ViewParent p = c.getParent();
            if (c.hasOnClickListeners() || c instanceof CompoundButton) {
                c.performClick();
                return;
            }
            if (p instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p;
                int pos = list.getPositionForView(c);
                list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                return;
            }
            c = p instanceof View ? (View) p : null;
        }
        v.performClick();
    }

    /** A view shown on screen, by its id name or by the text it shows; top window first. NAME#N: the Nth such view. */
    public View find(String what) {
        int nth = 1;
        Matcher n = Pattern.compile("(.+)#(\\d+)").matcher(what);
        if (n.matches()) {
            what = n.group(1);
            nth = Integer.parseInt(n.group(2));
        }
        int id = app.getResources().getIdentifier(what, "id", app.getPackageName());
        if (id == 0) id = app.getResources().getIdentifier(what, "id", "android");
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            for (View v : all(roots.get(i))) {
                if (!v.isShown()) continue;
                if ((id != 0 && v.getId() == id || v instanceof TextView && !(v instanceof EditText)
                        && what.equals(String.valueOf(((TextView) v).getText()).trim())) && --nth == 0) return v;
            }
        }
        return null;
    }

    private static List<View> all(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        for (int i = 0; i < out.size(); i++) {
            if (out.get(i) instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) out.get(i);
                for (int j = 0; j < g.getChildCount(); j++) out.add(g.getChildAt(j));
            }
        }
        return out;
    }

    /** The root views of the windows shown: the top activity's, then the dialogs and pop-up windows over it. */
    @SuppressWarnings("unchecked")
    public List<View> windows() {
        List<View> out = new ArrayList<>();
        Activity top = top();
        try {
            Class<?> g = Class.forName("android.view.WindowManagerGlobal");
            Object wm = g.getMethod("getInstance").invoke(null);
            Field f = g.getDeclaredField("mViews");
            f.setAccessible(true);
            for (View v : (List<View>) f.get(wm)) {
                Activity owner = owner(v);
                // Only the top activity's windows count. A screen under a translucent or
                // dialog-styled activity is therefore hidden here and takes no touches, while
                // Android still draws it.
                if (v.getVisibility() == View.VISIBLE && v.isAttachedToWindow() && (owner == null || owner == top)) out.add(v);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    /** The activity a window belongs to (an activity's own window by its Window): a covered or closed one's windows don't show, as on a phone. */
    private static Activity owner(View root) {
        android.content.Context c = root.getContext();
        try {
            Object window = fieldOf(root, android.view.Window.class);
            if (window != null) c = ((android.view.Window) window).getContext();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) c = ((android.content.ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    /** What the screen shows: the activity on top, each window's texts, the new toasts and text messages. */
    public String screen() {
        StringBuilder b = new StringBuilder();
        Activity a = top();
        b.append("[").append(a == null ? "app closed" : a.getClass().getSimpleName()).append("]\n");
        for (View root : windows()) {
            List<String> texts = new ArrayList<>();
            for (View v : all(root)) {
                if (v instanceof com.tencent.smtt.sdk.WebView && v.isShown()) texts.add("page: " + pageText(((com.tencent.smtt.sdk.WebView) v).getUrl()));
                if (v instanceof android.webkit.WebView && v.isShown() && !inX5(v)) texts.add("page: " + pageText(shadowOf((android.webkit.WebView) v).getLastLoadedUrl()));
                if (v instanceof android.view.SurfaceView && v.isShown() && previewing((android.view.SurfaceView) v)) texts.add("[camera preview]");
                if (!(v instanceof TextView) || !v.isShown()) continue;
                String t = String.valueOf(((TextView) v).getText()).trim();
                if (v instanceof EditText) {
                    String name = v.getId() == View.NO_ID ? "" : app.getResources().getResourceEntryName(v.getId());
                    texts.add("[" + name + ": " + (t.isEmpty() ? String.valueOf(((EditText) v).getHint()) : t) + "]");
                } else if (!t.isEmpty()) {
                    texts.add(t.replace('\n', ' '));
                }
            }
            b.append("  ").append(a != null && root == a.getWindow().getDecorView() ? "screen" : "window").append(": ").append(String.join(" | ", texts)).append('\n');
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) b.append("  toast: ").append(textOf(toasts.get(toastsSeen))).append('\n');
        for (String o : outside) b.append("  (outside the app: ").append(o).append(")\n");
        outside.clear();
        for (; smsSeen < pdlx.server.Server.SMS.size(); smsSeen++) b.append("  sms: ").append(pdlx.server.Server.SMS.get(smsSeen)).append('\n');
        ShadowActivity.PermissionsRequest p = a == null ? null : shadowOf(a).getLastRequestedPermission();
        if (p != null && p != permissionSeen) {
            b.append("  asks permission: ").append(String.join(", ", p.requestedPermissions)).append('\n');
            permissionSeen = p;
        }
        return b.toString();
    }

    /** A system web view that the X5 web view holds inside it: its page shows once, as the X5 view's. */
    private static boolean inX5(View v) {
        for (ViewParent p = v.getParent(); p != null; p = p.getParent()) {
            if (p instanceof com.tencent.smtt.sdk.WebView) return true;
        }
        return false;
    }

    /** The top activity's camera shows its preview on this surface. */
    private boolean previewing(android.view.SurfaceView v) {
        try {
            Object camera = fieldOf(top(), android.hardware.Camera.class);
            return camera != null && shadowOf((android.hardware.Camera) camera).isPreviewing()
                    && shadowOf((android.hardware.Camera) camera).getPreviewDisplay() == v.getHolder();
        } catch (IllegalAccessException e) {
            return false;
        }
    }

    /** The texts a web page shows, as its view would draw them. */
    private static String pageText(String url) {
        if (url == null) return "";
        try {
            List<String> out = new ArrayList<>();
            for (String t : fetch(url).replaceAll("(?s)<head.*?</head>", "").split("<[^>]*>")) {
                t = t.trim().replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
                if (!t.isEmpty()) out.add(t);
            }
            return String.join(" | ", out);
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    private static String textOf(Toast t) {
        try {
            Field f = ShadowToast.class.getDeclaredField("text");
            f.setAccessible(true);
            return String.valueOf(f.get(shadowOf(t)));
        } catch (Exception e) {
            return "";
        }
    }

    /** Follows a link of the page shown in the web view, by its text or address. */
    private String link(String what) throws Exception {
        View web = null;
        for (View root : windows()) {
            for (View v : all(root)) {
                if (v.isShown() && (v instanceof android.webkit.WebView || v instanceof com.tencent.smtt.sdk.WebView)) web = v;
            }
        }
        if (web == null) return "no web page shows";
        String page = web instanceof android.webkit.WebView ? shadowOf((android.webkit.WebView) web).getLastLoadedUrl()
                : ((com.tencent.smtt.sdk.WebView) web).getUrl();
        String url = what;
        if (!what.contains("://") && page != null) {
            String html = fetch(page);
            Matcher m = Pattern.compile("<a[^>]*href=\"([^\"]*)\"[^>]*>(.*?)</a>", Pattern.DOTALL).matcher(html);
            url = null;
            while (m.find()) {
                if (m.group(2).replaceAll("<[^>]*>", "").trim().equals(what)) url = m.group(1).replace("&amp;", "&");
            }
            if (url == null) return "no link " + what + " on " + page;
        }
        if (web instanceof com.tencent.smtt.sdk.WebView) {
            com.tencent.smtt.sdk.WebView x5 = (com.tencent.smtt.sdk.WebView) web;
            Object client = fieldOf(x5, com.tencent.smtt.sdk.WebViewClient.class);
            if (client == null || !((com.tencent.smtt.sdk.WebViewClient) client).shouldOverrideUrlLoading(x5, url)) x5.loadUrl(url);
        } else {
            android.webkit.WebView w = (android.webkit.WebView) web;
            android.webkit.WebViewClient client = (android.webkit.WebViewClient) fieldOf(shadowOf(w), android.webkit.WebViewClient.class);
            if (client == null || !client.shouldOverrideUrlLoading(w, url)) w.loadUrl(url);
        }
        return "link " + url;
    }

    private static Object fieldOf(Object o, Class<?> type) throws IllegalAccessException {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (type.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    if (f.get(o) != null) return f.get(o);
                }
            }
        }
        return null;
    }

    /** A page as the server answers it: the host is replaced as the app's HTTP layer does. */
    private static String fetch(String url) throws Exception {
        String server = System.getProperty("pdlx.server");
        if (server != null) url = url.replaceFirst("^https?://[^/]+", server);
        // As a browser does, non-ASCII characters and spaces of the address go percent-encoded.
        try (InputStream in = new URL(new java.net.URI(url.replace(" ", "%20")).toASCIIString()).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** Writes a PNG of the windows shown, each drawn where it stands on the screen. */
    private void shot(String file) throws Exception {
        List<View> roots = windows();
        View first = roots.get(0);
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, first.getWidth()), Math.max(1, first.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        for (View v : roots) {
            int[] at = new int[2];
            v.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            v.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream o = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
