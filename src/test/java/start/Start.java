package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;
import app.bridge.event.EventCenter;
import app.push.PushReceiver;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.idlefish.flutterboost.FlutterBoost;
import com.jalroria.lib.wvsupport.BridgeConfig;
import com.liulishuo.filedownloader.util.FileDownloadProperties;
import com.mob.pushsdk.MobPushNotifyMessage;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import com.jalroria.app.common.config.score.sound.SoundPoolManager;
import stubs.server.BackendServer;

/**
 * The start: the host's part of starting the app, and no more. Starts the stand-in back-end, builds the Application from the
 * manifest (Robolectric), launches the MAIN/LAUNCHER activity as a launcher does, runs the main
 * looper, follows every activity the app starts or finishes, and writes for each screen and each
 * step target/start/NN-Activity.png and NN-Activity.txt (every view of the top activity, or of the dialog it shows: id
 * name, class, text, shown).
 *
 *   mvn -q test -Dtest=Start
 *   mvn -q test -Dtest=Start -Dstart.uri=jalroria-music://home/
 *   mvn -q test -Dtest=Start -Dstart.steps="type:et_phone=13800000000;click:tv_get_verify_code;wait:1500;back"
 *
 * Steps: click:ID (ID: a name, #HEX as the dump shows an unnamed one, or OUTER>ID), click:ID=TEXT (the
 * row with that id showing TEXT), type:ID=TEXT, back (the back key), wait:MS, swipe:ID=left|right|up|down,
 * open:URI (a link tapped outside the app, a browser or a notification; the manifest's intent filters
 * pick the activity),
 * js:MODULE.METHOD(JSON) (calls the web view's registered JS interface as a page would, with callback
 * id "start" and the JSON if the method takes it; Robolectric's WebView runs no script, so each dump
 * shows a web view's page and the last script handed to it, e.g. the answer sent to the page),
 * flutter:MODULE.METHOD(JSON) (callNative on the method channel com.banyumusic, as a Flutter page would),
 * push:LINK (an opened push notification carrying LINK, handed to the app's PushReceiver),
 * mic:HZ (from then on the microphone hears a steady tone of HZ; mic:0, the default, is silence),
 * launch (the launcher icon tapped again after the app closed), am:CLASS?KEY=VALUE&… (an activity by class name, as
 * am start -n; also as start.uri), tap:ID (a touch on the middle of the view), click:=TEXT (a view without id showing TEXT).
 * In start.uri and steps, {backend} stands for the stand-in server's base URL:
 * open:jalroria-music://web/?url={backend}/hybrid/feedback
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(application = com.jalroria.app.music.MusicApplication.class,
        shadows = {Start.DeviceAudioManager.class, Start.DeviceContext.class, Start.DeviceService.class, Start.DeviceActivityManager.class, Start.DeviceMediaPlayer.class, Start.DeviceIntentService.class, Start.DeviceWebView.class})
public class Start {
    private final List<Entry> stack = new ArrayList<>();
    private final List<String> passed = new ArrayList<>();
    private final File out = new File("target/start");
    private int shot;

    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final int requestCode;
        Entry(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    private static BackendServer server;

    /** The stand-in back-end first, so that the Application already talks to it. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start();
        System.setProperty(BackendServer.URL_PROPERTY, server.baseUrl());
        // As on a device, binding a service of the manifest creates it and hands back its binder.
        System.setProperty("robolectric.bindRealServices", "true");
        System.out.println("[start] back-end stand-in at " + server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        System.setSecurityManager(null);
        server.stop();
    }

    @Test
    public void start() throws Exception {
        out.mkdirs();
        for (File f : out.listFiles()) f.delete();
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric runs every process of the manifest in this one, so FileDownloader's ":filedownloader" service (its
        // default, separate mode) would share the main process's message flow and hand each message back to itself:
        // it runs here as in its non-separate mode, in the main process's service that the manifest declares too.
        Field nonSeparate = FileDownloadProperties.class.getField("processNonSeparate");
        nonSeparate.setAccessible(true);
        nonSeparate.setBoolean(FileDownloadProperties.getImpl(), true);
        // The user granted the manifest's permissions earlier, as on a phone that ran the app before.
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        // A device's media player reads its source (a file that exists, a URL that answers) and plays for the length that
        // the file declares; one that it can't read fails as on a phone. Robolectric's prepares only what it is told of.
        ShadowMediaPlayer.setMediaInfoProvider(Start::mediaInfo);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Time passes as the steps let it, as the media's does: Robolectric's Choreographer otherwise moves the clock a
        // frame at every vsync while an animation runs, so opening a page with a loading animation took seconds of it.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        // A phone's shared storage has its standard folders (pages save photos into Pictures).
        new File(android.os.Environment.getExternalStorageDirectory(), android.os.Environment.DIRECTORY_PICTURES).mkdirs();
        installMicrophone();
        // The Flutter page hears the events the native side sends it (recording started, finished, the result ...).
        EventCenter.getInstance().addListener((name, data) -> flutterHeard("event: " + name + " " + data));
        // Its camera took a photo and a video, which the media provider lists (Gallery).
        Gallery.install();
        settle(300);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String uri = System.getProperty("start.uri", "").replace("{backend}", server.baseUrl());
        if (uri.startsWith("am:")) launch = amIntent(uri.substring(3));
        else if (!uri.isEmpty()) launch.setAction(Intent.ACTION_VIEW).setData(Uri.parse(uri));
        System.setSecurityManager(new ExitTrap());
        open(launch, -1);
        follow(3000);
        for (String step : System.getProperty("start.steps", "").split(";(?=\\s*(click:|type:|back|wait:|swipe:|open:|js:|flutter:|push:|mic:|storage:|flutter-open:|launch|am:|tap:))")) {
            if (step.trim().isEmpty()) continue;
            act(step.trim());
            follow(1500);
        }
        System.out.println("[start] application=" + app.getClass().getName());
        System.out.println("[start] screens: " + String.join(" -> ", passed));
        System.out.println("[start] files in " + out.getAbsolutePath());
    }

    /** The activities that another covers, paused as on a device until it finishes. */
    private final java.util.Set<Activity> covered = new java.util.HashSet<>();

    private void open(Intent intent, int requestCode) throws Exception {
        // As on a device, the activity on top pauses before the one it starts resumes.
        if (top() != null && covered.add(top())) stack.get(stack.size() - 1).controller.pause();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        stack.add(new Entry(c, requestCode));
        passed.add(cls.getSimpleName());
    }

    /** Runs the looper for a while, then opens what was started and closes what finished, until calm. */
    private void follow(long ms) throws Exception {
        settle(ms);
        endIfExited();
        for (int round = 0; round < 20; round++) {
            boolean changed = false;
            ShadowActivity.IntentForResult next;
            // Robolectric hands the started activities back last first: they open in the order the app started them.
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            while (top() != null && (next = shadowOf(top()).getNextStartedActivityForResult()) != null) started.add(0, next);
            for (ShadowActivity.IntentForResult each : started) {
                Intent intent = each.intent;
                if (intent.getComponent() == null) {
                    intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
                    android.content.pm.ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
                    if (info == null) { System.out.println("[start] nothing handles " + intent); continue; }
                    intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                }
                dump();
                open(intent, each.requestCode);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Entry e = stack.get(i);
                Activity a = e.controller.get();
                if (!a.isFinishing()) continue;
                int resultCode = shadowOf(a).getResultCode();
                Intent data = shadowOf(a).getResultIntent();
                (covered.remove(a) ? e.controller : e.controller.pause()).stop().destroy();
                // As Android does, a connection that the destroyed activity left bound is unbound.
                List<android.content.ServiceConnection> leaked = boundBy.remove(a.getBaseContext());
                if (leaked != null) for (android.content.ServiceConnection c : new ArrayList<>(leaked)) a.unbindService(c);
                stack.remove(i);
                System.out.println("[start] finished " + a.getClass().getSimpleName() + (data != null ? " with result " + resultCode + " " + extras(data) : "")
                        + (stack.isEmpty() ? ": the app is closed" : ""));
                if (e.requestCode >= 0 && i > 0) {
                    Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    m.setAccessible(true);
                    m.invoke(stack.get(i - 1).controller.get(), e.requestCode, resultCode, data);
                }
                if (i > 0 && i == stack.size() && covered.remove(top())) stack.get(i - 1).controller.resume();
                changed = true;
            }
            if (!changed) break;
            settle(ms);
        }
        dump();
    }

    /** Real time for background threads, the same time for the main looper's clock. */
    private static void settle(long ms) throws Exception {
        for (long t = 0; t < ms; t += 100) {
            reportSoundLoads();
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            } catch (ProcessExit e) {
                exitStatus = e.status;
            }
            Thread.sleep(50);
        }
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } catch (ProcessExit e) {
            exitStatus = e.status;
        }
    }

    private static android.media.SoundPool soundPool;
    private static int soundsReported;

    /** A device's SoundPool reports each sound once it is decoded; Robolectric's waits to be told. */
    private static void reportSoundLoads() {
        android.media.SoundPool pool;
        try {
            pool = SoundPoolManager.instance.getPool();
        } catch (RuntimeException notInitialized) {
            return;
        }
        if (pool != soundPool) { soundPool = pool; soundsReported = 0; }
        int loaded = ReflectionHelpers.<java.util.concurrent.atomic.AtomicInteger>getField(shadowOf(pool), "soundIds").get() - 1;
        android.media.SoundPool.OnLoadCompleteListener listener = ReflectionHelpers.getField(shadowOf(pool), "listener");
        while (listener != null && soundsReported < loaded) listener.onLoadComplete(pool, ++soundsReported, 0);
    }

    /** The sounds played, by file or resource name, each once, in the order first played; a play of an id that the
     *  pool never loaded plays nothing, as on a phone. */
    private static String soundsPlayed() {
        if (soundPool == null) return "";
        android.util.SparseArray<String> paths = ReflectionHelpers.getField(shadowOf(soundPool), "idToPaths");
        android.util.SparseIntArray resources = ReflectionHelpers.getField(shadowOf(soundPool), "idToRes");
        java.util.Set<String> names = new java.util.LinkedHashSet<>();
        for (Object playback : ReflectionHelpers.<List<?>>getField(shadowOf(soundPool), "playedSounds")) {
            int id = ((ShadowSoundPool.Playback) playback).soundId;
            if (paths.get(id) != null) names.add(new File(paths.get(id)).getName());
            else if (resources.indexOfKey(id) >= 0)
                names.add(RuntimeEnvironment.getApplication().getResources().getResourceEntryName(resources.get(id)));
        }
        return String.join(", ", names);
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    private View root() {
        Dialog d = topDialog();
        if (d != null) return d.getWindow().getDecorView();
        return top().getWindow().getDecorView();
    }

    /** By id name, or #HEX as the dump shows an id without a name; OUTER>ID looks inside the view OUTER. */
    private View find(String idName) {
        // ID[N]: the N-th child of the view ID (a view without an id of its own, e.g. a PPT page's hot spot)
        if (idName.endsWith("]")) return ((ViewGroup) find(idName.substring(0, idName.lastIndexOf('[')))).getChildAt(
                Integer.parseInt(idName.substring(idName.lastIndexOf('[') + 1, idName.length() - 1)));
        Context c = RuntimeEnvironment.getApplication();
        View within = idName.contains(">") ? find(idName.substring(0, idName.indexOf('>'))) : root();
        idName = idName.substring(idName.indexOf('>') + 1);
        int id = idName.startsWith("#") ? Integer.parseInt(idName.substring(1), 16) : c.getResources().getIdentifier(idName, "id", c.getPackageName());
        View v = id == 0 ? null : within.findViewById(id);
        if (v == null && id != 0) v = top().getWindow().getDecorView().findViewById(id);
        if (v == null) throw new AssertionError("no view with id " + idName + " on " + top().getClass().getSimpleName());
        return v;
    }

    private void act(String step) throws Exception {
        System.out.println("[start] step " + step);
        String[] kv = answered(step).replace("{backend}", server.baseUrl()).split(":", 2);
        String arg = kv.length > 1 ? kv[1] : "";
        try {
        switch (kv[0]) {
            case "click": {
                // click:ID=TEXT clicks the one of the views with that id that shows TEXT (a list row).
                String[] p = arg.split("=", 2);
                View v = p.length == 1 ? find(arg) : withText(root(), p[0].isEmpty() ? View.NO_ID : find(p[0]).getId(), p[1]);
                if (v == null) throw new AssertionError("no view " + arg + " on " + top().getClass().getSimpleName());
                // as a tap: a view that takes no clicks hands it to the nearest one around it that does
                while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
                v.performClick();
                break;
            }
            case "open": {
                // A link tapped outside the app (a message, a browser): Android starts the activity the manifest names for it.
                Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(arg)).addCategory(Intent.CATEGORY_BROWSABLE);
                android.content.pm.ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
                open(view.setClassName(info.activityInfo.packageName, info.activityInfo.name), -1);
                break;
            }
            case "type": {
                String[] p = arg.split("=", 2);
                // the field itself, or, for a code entry that draws its own boxes, the input field inside it
                firstIn(find(p[0]), EditText.class).setText(p.length > 1 ? p[1] : "");
                break;
            }
            case "back": {
                Dialog d = topDialog();
                if (d != null) d.onBackPressed();
                else for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) top().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
                break;
            }
            case "wait":
                settle(Long.parseLong(arg));
                break;
            case "swipe": {
                String[] p = arg.split("=", 2);
                int delta = "left".equals(p[1]) || "up".equals(p[1]) ? 1 : -1;
                View v = find(p[0]);
                if (p[1].equals("up") || p[1].equals("down")) { v.scrollBy(0, delta * v.getHeight() / 2); break; }
                if (v instanceof ViewPager) ((ViewPager) v).setCurrentItem(((ViewPager) v).getCurrentItem() + delta);
                else if (v instanceof ViewPager2) ((ViewPager2) v).setCurrentItem(((ViewPager2) v).getCurrentItem() + delta);
                else v.scrollBy(delta * v.getWidth(), 0);
                break;
            }
            case "js": {
                String module = arg.substring(0, arg.indexOf('.'));
                String method = arg.substring(arg.indexOf('.') + 1, arg.indexOf('('));
                String json = arg.substring(arg.indexOf('(') + 1, arg.lastIndexOf(')'));
                WebView web = firstIn(top().getWindow().getDecorView(), WebView.class);
                if (web == null) throw new AssertionError("no web view on " + top().getClass().getSimpleName());
                Object bridge = shadowOf(web).getJavascriptInterface(module);
                if (bridge == null) bridge = shadowOf(web).getJavascriptInterface(BridgeConfig.INSTANCE.getBridgePrefix() + "_" + module);
                if (bridge == null) throw new AssertionError("no JS interface " + module);
                for (Method m : bridge.getClass().getMethods()) {
                    if (m.getName().equals(method) && m.getParameterCount() == 2) { m.invoke(bridge, "start", json); break; }
                    if (m.getName().equals(method) && m.getParameterCount() == 1) { m.invoke(bridge, "start"); break; }
                }
                break;
            }
            case "flutter": {
                // callNative on the method channel com.banyumusic, as the Flutter side calls it; the answer is printed.
                Map<String, Object> args = new HashMap<>();
                args.put("moduleName", arg.substring(0, arg.indexOf('.')));
                args.put("methodName", arg.substring(arg.indexOf('.') + 1, arg.indexOf('(')));
                // Flutter's codec hands whole numbers over as Integer.
                Gson gson = new GsonBuilder().setObjectToNumberStrategy(in -> {
                    String n = in.nextString();
                    return n.matches("-?\\d+") ? (Number) Integer.valueOf(n) : (Number) Double.valueOf(n);
                }).create();
                args.put("params", gson.fromJson(arg.substring(arg.indexOf('(') + 1, arg.lastIndexOf(')')), Map.class));
                FlutterBoost.instance().engineProvider().getDartExecutor().getBinaryMessenger().send("com.banyumusic",
                        new MethodCall("callNative", args), new MethodChannel.Result() {
                            public void success(Object result) { lastAnswer = String.valueOf(result); flutterHeard("answer: " + result); }
                            public void error(String code, String message, Object details) { flutterHeard("error: " + code + " " + message); }
                            public void notImplemented() { flutterHeard("not implemented"); }
                        });
                break;
            }
            case "push": {
                // A notification with this link that the user opened, handed to the app's receiver as MobPush would.
                HashMap<String, String> extras = new HashMap<>();
                extras.put("targetUrl", arg);
                new PushReceiver().onNotifyMessageOpenedReceive(top(), new MobPushNotifyMessage("start", "", "", extras));
                break;
            }
            case "mic":
                micHz = Double.parseDouble(arg);
                break;
            case "storage":
                storage(arg.equals("on"));
                break;
            case "flutter-open":
                // A Flutter page opens a native page through FlutterBoost's router, as Dart's openPage does.
                FlutterBoost.instance().platform().getRouter().openContainer(top(), arg, new HashMap<>(), 0, new HashMap<>());
                break;
            case "launch": {
                // The launcher icon tapped again: Android starts the launcher activity in the app's process, which stayed
                // (its Application, memory and storage kept); an app still open only comes to the front.
                if (!stack.isEmpty()) { System.out.println("[start] the app is open: its task comes to the front"); break; }
                Context app = RuntimeEnvironment.getApplication();
                open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
                break;
            }
            case "am":
                open(amIntent(arg), -1);
                break;
            case "tap": {
                // A finger's tap on the middle of the view: the touch goes down the window to whatever view lies on top there.
                View v = find(arg);
                int[] at = new int[2];
                v.getLocationInWindow(at);
                float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
                long t = SystemClock.uptimeMillis();
                v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
                break;
            }
            default:
                throw new AssertionError("unknown step " + step);
        }
        } catch (ProcessExit e) {
            exitStatus = e.status;
        }
        settle(300);
        endIfExited();
        dump();
    }

    private static View withText(View v, int id, String text) {
        if (v.getId() == id && v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), id, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first view of that type in v's tree (v itself included), depth first. */
    private static <T extends View> T firstIn(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = firstIn(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The latest dialog showing over the top activity: one that an activity below still shows is under that screen. */
    private Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && ownedByTop(d)) return d;
        }
        return null;
    }

    /**
     * am:CLASS?KEY=VALUE&…: the manifest's activity CLASS (its whole name or its simple one) with those string extras (values
     * URL-encoded), as `adb shell am start -n` starts it: no caller waits for its result.
     */
    private static Intent amIntent(String arg) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String[] parts = arg.split("\\?", 2);
        Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (android.content.pm.ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_ACTIVITIES).activities) {
            if (info.name.equals(parts[0]) || info.name.endsWith("." + parts[0])) intent.setClassName(app.getPackageName(), info.name);
        }
        if (intent.getComponent() == null) throw new AssertionError("no activity " + parts[0] + " in the manifest");
        for (String pair : parts.length > 1 ? parts[1].split("&") : new String[0]) {
            String[] kv = pair.split("=", 2);
            intent.putExtra(kv[0], kv.length > 1 ? java.net.URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return intent;
    }

    private static String extras(Intent intent) {
        Map<String, Object> values = new java.util.TreeMap<>();
        if (intent.getExtras() != null) for (String key : intent.getExtras().keySet()) values.put(key, intent.getExtras().get(key));
        return values.toString();
    }

    /** System.exit from the app's main thread (the debug pad's switches end the process) ends the app, not the JVM. */
    private static final class ExitTrap extends SecurityManager {
        @Override
        public void checkPermission(java.security.Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            if (Looper.getMainLooper().isCurrentThread()) throw new ProcessExit(status);
        }
    }

    private static final class ProcessExit extends SecurityException {
        final int status;
        ProcessExit(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    private static Integer exitStatus;

    /** After System.exit the process is gone with every screen; a later launch or am: starts the app again. */
    private void endIfExited() {
        if (exitStatus == null) return;
        System.out.println("[start] System.exit(" + exitStatus + "): the app's process ended, and its screens with it");
        stack.clear();
        exitStatus = null;
    }

    /** A PNG and a text dump of the top screen (with its dialog, if one shows). */
    private void dump() throws Exception {
        Activity a = top();
        if (a == null) return;
        String name = String.format("%02d-%s", ++shot, a.getClass().getSimpleName());
        View root = root();
        int w = root.getWidth(), h = root.getHeight();
        if (w == 0 || h == 0) {
            w = a.getResources().getDisplayMetrics().widthPixels;
            h = a.getResources().getDisplayMetrics().heightPixels;
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream os = new FileOutputStream(new File(out, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        try (PrintWriter pw = new PrintWriter(new File(out, name + ".txt"), "UTF-8")) {
            pw.println(a.getClass().getName() + " at " + SystemClock.uptimeMillis() + " ms" + (a.isFinishing() ? " (finishing)" : ""));
            if (a.getIntent().getExtras() != null && !a.getIntent().getExtras().isEmpty()) pw.println("started with " + extras(a.getIntent()));
            if (ShadowToast.getLatestToast() != null) pw.println("last toast: \"" + ShadowToast.getTextOfLatestToast() + "\"");
            String sounds = soundsPlayed();
            if (!sounds.isEmpty()) pw.println("sounds played: " + sounds);
            synchronized (flutterHeard) {
                for (String line : flutterHeard) pw.println("flutter " + line);
                flutterHeard.clear();
            }
            for (ShadowMediaPlayer p : players) {
                if (p.getState() == ShadowMediaPlayer.State.END) { players.remove(p); continue; }
                pw.println("media player " + (p.getDataSource() == null ? "" : ReflectionHelpers.<String>getField(p.getDataSource(), "dataSource").replaceAll("\\?.*", "") + " ")
                        + p.getState() + (p.getMediaInfo() == null ? "" : " " + p.getCurrentPositionRaw() + "/" + p.getDurationRaw() + " ms"));
            }
            describe(root, 0, pw);
            // What the status bar shows.
            for (android.app.Notification n : shadowOf(a.getSystemService(android.app.NotificationManager.class)).getAllNotifications()) {
                pw.println("notification \"" + n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + "\" \""
                        + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT) + "\"");
                // A notification with its own views (RemoteViews) shows their texts.
                if (n.contentView != null) pw.println("  views: " + texts(n.contentView.apply(a.getApplicationContext(), null)));
            }
        }
        System.out.println("[start] screen " + name);
    }

    /**
     * Started services as Android runs them (Robolectric only records startService): a service of the manifest is created
     * once and gets onStartCommand for each start, on the main thread in the order of the calls; a bind connects to that
     * same instance (it shares the record of Robolectric's real bound services); stopService or stopSelf destroys it once
     * no bind holds it. A started service holds its record as one more connection, so that the last unbind leaves it.
     */
    private static final android.content.ServiceConnection STARTED = new android.content.ServiceConnection() {
        public void onServiceConnected(android.content.ComponentName name, android.os.IBinder binder) {}
        public void onServiceDisconnected(android.content.ComponentName name) {}
    };
    private static final Map<android.content.ComponentName, Integer> lastStartId = new HashMap<>();
    /** The connections that each context holds, which Android unbinds when an activity that leaked them is destroyed. */
    private static final Map<Context, List<android.content.ServiceConnection>> boundBy = new java.util.concurrent.ConcurrentHashMap<>();

    private static Object boundServices() {
        return ReflectionHelpers.getField(Shadow.extract(org.robolectric.shadows.ShadowInstrumentation.getInstrumentation()), "realBoundServices");
    }

    private static android.content.ComponentName manifestService(Intent intent) {
        Context app = RuntimeEnvironment.getApplication();
        android.content.pm.ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        if (info == null || info.serviceInfo == null || !app.getPackageName().equals(info.serviceInfo.packageName)) return null;
        return new android.content.ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
    }

    private static void startService(Intent intent) {
        android.content.ComponentName name = manifestService(intent);
        if (name == null) return;
        android.os.Handler main = new android.os.Handler(Looper.getMainLooper());
        Object bound = boundServices();
        synchronized (bound) {
            Map<android.content.ComponentName, Object> records = ReflectionHelpers.getField(bound, "records");
            Object record = records.get(name);
            if (record == null) {
                record = ReflectionHelpers.callConstructor(ReflectionHelpers.loadClass(Start.class.getClassLoader(),
                        "org.robolectric.shadows.RealBoundServices$ServiceRecord"), ReflectionHelpers.ClassParameter.from(android.content.ComponentName.class, name));
                records.put(name, record);
                Object created = record;
                main.post(() -> ReflectionHelpers.callInstanceMethod(created, "create"));
            }
            ReflectionHelpers.<java.util.Set<android.content.ServiceConnection>>getField(record, "connections").add(STARTED);
            int startId = lastStartId.merge(name, 1, Integer::sum);
            Object started = record;
            Intent delivered = new Intent(intent);
            main.post(() -> ReflectionHelpers.<Service>getField(started, "service").onStartCommand(delivered, 0, startId));
        }
    }

    /** stopService (startId -1) or stopSelf(startId): stops only if no later start came, as Android does. */
    private static boolean stopService(android.content.ComponentName name, int startId) {
        if (name == null) return false;
        Object bound = boundServices();
        synchronized (bound) {
            Map<android.content.ComponentName, Object> records = ReflectionHelpers.getField(bound, "records");
            Object record = records.get(name);
            java.util.Set<android.content.ServiceConnection> connections = record == null ? null : ReflectionHelpers.getField(record, "connections");
            if (connections == null || !connections.contains(STARTED)) return false;
            if (startId >= 0 && startId != lastStartId.get(name)) return false;
            connections.remove(STARTED);
            lastStartId.remove(name);
            if (connections.isEmpty()) {
                records.remove(name);
                new android.os.Handler(Looper.getMainLooper()).post(() -> ReflectionHelpers.callInstanceMethod(record, "unbindAndDestroy"));
            }
            return true;
        }
    }

    @Implements(className = "android.app.ContextImpl")
    public static class DeviceContext extends org.robolectric.shadows.ShadowContextImpl {
        @Implementation
        protected android.content.ComponentName startService(Intent intent) {
            android.content.ComponentName name = super.startService(intent);
            Start.startService(intent);
            return name;
        }

        @Implementation
        protected boolean stopService(Intent intent) {
            super.stopService(intent);
            return Start.stopService(manifestService(intent), -1);
        }

        @RealObject private Context context;

        @Implementation
        protected boolean bindService(Intent intent, android.content.ServiceConnection connection, int flags) {
            boundBy.computeIfAbsent(context, c -> new ArrayList<>()).add(connection);
            return super.bindService(intent, connection, flags);
        }

        @Implementation
        protected void unbindService(android.content.ServiceConnection connection) {
            for (List<android.content.ServiceConnection> list : boundBy.values()) list.remove(connection);
            super.unbindService(connection);
        }
    }

    @Implements(Service.class)
    public static class DeviceService extends org.robolectric.shadows.ShadowService {
        @RealObject private Service service;

        @Implementation
        protected void stopSelf() {
            stopSelfResult(-1);
        }

        @Implementation
        protected void stopSelf(int startId) {
            stopSelfResult(startId);
        }

        @Implementation
        protected boolean stopSelfResult(int startId) {
            super.stopSelfResult(startId);
            return Start.stopService(new android.content.ComponentName(service, service.getClass()), startId);
        }
    }

    /** The services that run: those created, started or bound. */
    @Implements(android.app.ActivityManager.class)
    public static class DeviceActivityManager extends org.robolectric.shadows.ShadowActivityManager {
        @Implementation
        protected List<android.app.ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
            List<android.app.ActivityManager.RunningServiceInfo> list = new ArrayList<>();
            Object bound = boundServices();
            synchronized (bound) {
                for (android.content.ComponentName name : ReflectionHelpers.<Map<android.content.ComponentName, Object>>getField(bound, "records").keySet()) {
                    android.app.ActivityManager.RunningServiceInfo info = new android.app.ActivityManager.RunningServiceInfo();
                    info.service = name;
                    info.started = lastStartId.containsKey(name);
                    if (list.size() < maxNum) list.add(info);
                }
            }
            return list;
        }
    }

    /** The media players made so far and not yet released, for the dump. */
    private static final List<ShadowMediaPlayer> players = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** What a device's player finds in a source: the length its file declares, or a source it can't read (delay -1). */
    private static ShadowMediaPlayer.MediaInfo mediaInfo(org.robolectric.shadows.util.DataSource source) {
        String s = ReflectionHelpers.getField(source, "dataSource");
        // a clip inside the app's package (a resource, an asset's descriptor): no header to read here, one second
        if (!s.startsWith("/") && !s.matches("(?s)(https?|content|file):.*")) return new ShadowMediaPlayer.MediaInfo(1000, 0);
        byte[] b;
        try (java.io.InputStream in = s.startsWith("/") ? new java.io.FileInputStream(s)
                : s.startsWith("http:") || s.startsWith("https:") ? open(s)
                : RuntimeEnvironment.getApplication().getContentResolver().openInputStream(Uri.parse(s))) {
            b = in.readAllBytes();
        } catch (java.io.IOException | RuntimeException e) {
            b = new byte[0];
        }
        int ms = declaredLength(java.nio.ByteBuffer.wrap(b));
        return new ShadowMediaPlayer.MediaInfo(ms, ms > 0 ? 100 : -1);
    }

    private static java.io.InputStream open(String url) throws java.io.IOException {
        java.net.URLConnection c = new java.net.URL(url).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(5000);
        return c.getInputStream();
    }

    /**
     * The length in ms that a WAV's header (data size / byte rate), an MP4's movie header (mvhd) or an MP3's first frame
     * (its bit rate over the file's size) declares, else -1.
     */
    static int declaredLength(java.nio.ByteBuffer b) {
        try {
            if (b.remaining() >= 12 && b.getInt(0) == 0x52494646 && b.getInt(8) == 0x57415645) { // RIFF .... WAVE
                b.order(java.nio.ByteOrder.LITTLE_ENDIAN);
                long byteRate = 0;
                for (int at = 12; at + 8 <= b.limit(); at += 8 + ((b.getInt(at + 4) + 1) & ~1)) {
                    int id = Integer.reverseBytes(b.getInt(at));
                    if (id == 0x666d7420) byteRate = b.getInt(at + 16) & 0xffffffffL; // "fmt "
                    if (id == 0x64617461 && byteRate > 0) return (int) ((b.getInt(at + 4) & 0xffffffffL) * 1000 / byteRate); // "data"
                }
                return -1;
            }
            int[] kbps = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
            int rate = b.remaining() >= 3 ? (b.get(2) & 0xFF) >> 4 : 0;
            if ((b.get(0) & 0xFF) == 0xFF && (b.get(1) & 0xFE) == 0xFA && rate > 0 && rate < 15) return (int) ((long) b.limit() * 8 / kbps[rate]);
            for (int at = 0, end = b.limit(); at + 8 <= end; ) { // MP4 boxes: size, type; moov holds mvhd
                long size = b.getInt(at) & 0xffffffffL;
                int type = b.getInt(at + 4), header = 8;
                if (size == 1) { size = b.getLong(at + 8); header = 16; }
                if (size == 0) size = end - at;
                if (size < header) return -1;
                if (type == 0x6d6f6f76) { end = (int) Math.min(end, at + size); at += header; continue; } // moov
                if (type == 0x6d766864) { // mvhd: version 0 has 32-bit times, version 1 64-bit
                    int v = b.get(at + header), body = at + header + 4;
                    long scale = (b.getInt(body + (v == 1 ? 16 : 8)) & 0xffffffffL);
                    long duration = v == 1 ? b.getLong(body + 20) : b.getInt(body + 12) & 0xffffffffL;
                    return scale > 0 && duration > 0 ? (int) (duration * 1000 / scale) : -1;
                }
                at += size;
            }
        } catch (IndexOutOfBoundsException truncated) {
            return -1;
        }
        return -1;
    }

    /** As on a phone, a source that the player can't read fails in preparing: an error (what UNKNOWN, extra IO). */
    @Implements(android.media.MediaPlayer.class)
    public static class DeviceMediaPlayer extends ShadowMediaPlayer {
        @Implementation
        protected void prepareAsync() {
            super.prepareAsync();
            if (getMediaInfo().getPreparationDelay() < 0) {
                postEvent((player, shadow) -> shadow.invokeErrorListener(android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, android.media.MediaPlayer.MEDIA_ERROR_IO));
            }
        }

        @Implementation
        protected void prepare() {
            if (getMediaInfo().getPreparationDelay() < 0) Start.<RuntimeException>sneakyThrow(new java.io.IOException("Prepare failed.: status=0x1"));
            super.prepare();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String texts(View v) {
        if (v instanceof TextView) return "\"" + ((TextView) v).getText() + "\" ";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /** A phone's audio output as AudioManager reports it (Robolectric's reports no property). */
    @org.robolectric.annotation.Implements(android.media.AudioManager.class)
    public static class DeviceAudioManager extends org.robolectric.shadows.ShadowAudioManager {
        @org.robolectric.annotation.Implementation
        protected String getProperty(String key) {
            if (android.media.AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER.equals(key)) return "192";
            if (android.media.AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE.equals(key)) return "48000";
            return null;
        }
    }

    /** A dialog shows over the activity whose context it was made with (one left open under a later screen does not). */
    private boolean ownedByTop(Dialog d) {
        Context c = d.getContext();
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) c = ((android.content.ContextWrapper) c).getBaseContext();
        return !(c instanceof Activity) || c == top();
    }

    /** What the Flutter page heard since the last dump: the answers to its calls and the events sent to it. */
    private static final List<String> flutterHeard = new ArrayList<>();

    private static void flutterHeard(String line) {
        // long values (a score's XML, a MIDI file in Base64) shown by their start and length
        line = line.replaceAll("([=:] ?)([^,{}\\[\\]]{60})[^,{}\\[\\]]{20,}", "$1$2…");
        System.out.println("[start] flutter " + line);
        synchronized (flutterHeard) {
            flutterHeard.add(line);
        }
    }

    /** The tone the microphone hears (mic:HZ), 0 for silence. */
    private static volatile double micHz;

    /**
     * The device's microphone hears a steady tone of micHz. As a phone's, it hands samples over at its rate: a read waits
     * until the device's clock has reached them (or the clock stands still a while, as when the app's main thread waits
     * for the recorder to stop).
     */
    private static void installMicrophone() {
        org.robolectric.shadows.ShadowAudioRecord.setSourceProvider(record -> new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
            double phase;
            long samples;
            long startedAt = -1;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                if (startedAt < 0) startedAt = SystemClock.uptimeMillis();
                long due = startedAt + (samples + size) * 1000 / record.getSampleRate();
                for (long seen = SystemClock.uptimeMillis(), still = 0; SystemClock.uptimeMillis() < due && still < 200; still += 5) {
                    if (SystemClock.uptimeMillis() != seen) { seen = SystemClock.uptimeMillis(); still = 0; }
                    try { Thread.sleep(5); } catch (InterruptedException e) { Thread.currentThread().interrupt(); break; }
                }
                samples += size;
                for (int i = 0; i < size; i++, phase += 2 * Math.PI * micHz / record.getSampleRate()) data[offset + i] = (short) (8000 * Math.sin(phase));
                return size;
            }
        });
    }

    /**
     * An IntentService (UploadService) stops itself after each intent through DeviceService's stopSelf, which needs its
     * shadow to be a DeviceService (Robolectric's own ShadowIntentService failed that cast on the worker thread).
     */
    @Implements(android.app.IntentService.class)
    public static class DeviceIntentService extends DeviceService {
    }

    /**
     * storage:off puts the object storage out of reach, storage:on brings it back: its hosts (UrlConfig's static, resource
     * and STS addresses) read backend.url at each call, and off points that at a port where nothing listens. The API's
     * client keeps the address it was built with, so the API still answers.
     */
    private static void storage(boolean on) throws java.io.IOException {
        String url = server.baseUrl();
        if (!on) try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) { url = "http://127.0.0.1:" + closed.getLocalPort(); }
        System.setProperty(BackendServer.URL_PROPERTY, url);
    }

    private static String lastAnswer = "";

    /** {answer:NAME} in a step stands for the value of NAME in the last answer a flutter: step printed, as the page uses it. */
    private static String answered(String step) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\{answer:(\\w+)\\}").matcher(step);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            java.util.regex.Matcher v = java.util.regex.Pattern.compile("\"?" + m.group(1) + "\"?\\s*[:=]\\s*\"?([^\",}\\s]+)").matcher(lastAnswer);
            m.appendReplacement(sb, v.find() ? java.util.regex.Matcher.quoteReplacement(v.group(1)) : "");
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** A web view keeps the last answer to start's js: calls (callback id "start"), which later scripts don't hide. */
    @Implements(WebView.class)
    public static class DeviceWebView extends org.robolectric.shadows.ShadowWebView {
        String answer;

        @Implementation
        protected void evaluateJavascript(String script, android.webkit.ValueCallback<String> callback) {
            if (script.contains("\\\"responseId\\\":\\\"start\\\"")) answer = script;
            super.evaluateJavascript(script, callback);
        }
    }

    private static void describe(View v, int depth, PrintWriter pw) {
        if (v.getVisibility() == View.GONE) return;
        String id = "";
        if (v.getId() != View.NO_ID) {
            try { id = v.getResources().getResourceEntryName(v.getId()); } catch (RuntimeException e) { id = "#" + Integer.toHexString(v.getId()); }
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < depth; i++) sb.append("  ");
        sb.append(id.isEmpty() ? "-" : id).append(' ').append(v.getClass().getSimpleName());
        if (v instanceof TextView) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
            if (v instanceof EditText && ((EditText) v).getHint() != null) sb.append(" hint=\"").append(((EditText) v).getHint()).append('"');
        }
        if (v instanceof WebView) {
            sb.append(" page=").append(shadowOf((WebView) v).getLastLoadedUrl());
            sb.append(" script=").append(shadowOf((WebView) v).getLastEvaluatedJavascript());
            String answer = ((DeviceWebView) shadowOf((WebView) v)).answer;
            if (answer != null) sb.append(" answer=").append(answer);
        }
        // What Glide put into an image view: its model (URL or file) once the load completed.
        Object image = v instanceof android.widget.ImageView ? v.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) : null;
        if (image instanceof com.bumptech.glide.request.SingleRequest && ((com.bumptech.glide.request.Request) image).isComplete()) {
            sb.append(" image=").append((Object) ReflectionHelpers.getField(image, "model"));
        }
        if (v instanceof com.shuyu.gsyvideoplayer.video.base.GSYVideoView) {
            int state = ((com.shuyu.gsyvideoplayer.video.base.GSYVideoView) v).getCurrentState();
            String[] states = {"normal", "preparing", "playing", "buffering", "4", "paused", "complete", "error"};
            sb.append(" state=").append(state >= 0 && state < states.length ? states[state] : String.valueOf(state));
        }
        sb.append(v.isShown() ? " shown" : " hidden");
        pw.println(sb);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) describe(((ViewGroup) v).getChildAt(i), depth + 1, pw);
        }
    }
}
