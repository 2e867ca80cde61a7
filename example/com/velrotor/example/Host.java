/*
 * Drives uni-app plug-ins inside a Robolectric test by playing the page, the user and the device.
 * The constructor sets up cameras, storage, a page Activity with a content FrameLayout, and the
 * plug-ins' app proxy. create builds modules or components and keeps them in plugins, and call
 * invokes their @UniJSMethod methods by reflection. After each call, tap or screen change, settle
 * pumps the main looper until quiet: it answers permission requests, records screens started for
 * result, and turns finished screens back into onActivityResult calls to every plug-in. current
 * tracks the screen in front, runLaunched and returnFromFinished switch it, and currentRequestCode
 * links the two.
 */
package com.velrotor.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.SurfaceView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.util.TypeUtils;
import com.taobao.weex.WXSDKEngine;
import com.velrotor.album.VelrotorAlbumAppProxy;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.LicenceServer;

/**
 * Does uni-app's part under Robolectric and no more: a page (an Activity with a UniSDKInstance), the
 * plug-ins' start hook, modules and components created by their registered names, @UniJSMethod calls
 * with JSON arguments, permission and activity results forwarded to the plug-ins, and the device's
 * cameras, surfaces and media scanner.
 */
public class Host {
    public final Application app = RuntimeEnvironment.getApplication();
    public final Activity page;
    public final UniSDKInstance instance;
    public final FrameLayout content;
    /** The user's answers to permission requests and to the all-files-access screen. */
    public boolean allowPermissions = true;
    public boolean allowAllFiles = true;
    /** The screen in front: the page, or one that a plug-in started. */
    public Activity current;
    /**
     * Every module and component made by create, in creation order; permission and activity
     * results go to each of them.
     */
    private final List<Object> plugins = new ArrayList<>();
    /**
     * launched and launchedCodes are parallel stacks: collectLaunches pushes an intent and its
     * request code together and runLaunched pops both from the end, so they stay the same length.
     */
    private final List<Intent> launched = new ArrayList<>();
    private final List<Integer> launchedCodes = new ArrayList<>();
    /**
     * Request code of the screen opened by runLaunched; while it is -1, a finished screen's result
     * is not forwarded.
     */
    private int currentRequestCode = -1;
    /**
     * The last permission request already answered, compared by identity so one request is not
     * answered again on every settle round.
     */
    private Object lastPermissionRequest;

    public Host() throws Exception {
        LicenceServer.start();
        // Gives the shadowed environment an external storage folder, so code asking for external
        // storage directories gets one.
        ShadowEnvironment.addExternalDir("sdcard");
        // Two cameras are registered, so lookups by facing find both: id 0 faces back with sensor
        // orientation 90, and id 1 faces front with 270.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        // All-files access is the user's to give on its settings screen.
        setAllFilesAccess(AppOpsManager.MODE_IGNORED);
        // setup() runs the Activity through create, start and resume, so the page is in front
        // before any plug-in is made.
        page = Robolectric.buildActivity(Activity.class).setup().get();
        content = new FrameLayout(page);
        page.setContentView(content);
        current = page;
        // Every module and component that create builds is tied to this instance of the page.
        instance = new UniSDKInstance(page);
        // Runs the plug-ins' start hook once, after the page and instance exist.
        new VelrotorAlbumAppProxy().onCreate(app);
    }

    /** Creates a registered module, or a component whose host view goes onto the page. */
    public Object create(String name) throws Exception {
        // Module names are looked up first, so a name registered as both a module and a component
        // gives the module.
        Class<?> module = WXSDKEngine.getModuleClass(name);
        Object plugin;
        if (module != null) {
            // A module needs a public no-argument constructor; the instance is then set into its
            // field directly.
            UniModule m = (UniModule) module.getDeclaredConstructor().newInstance();
            m.mUniSDKInstance = instance;
            plugin = m;
        } else {
            Class<?> type = WXSDKEngine.getComponentClass(name);
            if (type == null) {
                throw new IllegalArgumentException("nothing is registered as " + name);
            }
            // The first public constructor is called with (instance, null, null), and the host
            // view fills the content, since -1 is MATCH_PARENT both ways.
            UniComponent<?> c = (UniComponent<?>) type.getConstructors()[0].newInstance(instance, null, null);
            content.addView(c.getHostView(), new FrameLayout.LayoutParams(-1, -1));
            plugin = c;
        }
        plugins.add(plugin);
        return plugin;
    }

    /** Calls a @UniJSMethod by name; each argument is JSON text, or a Callback. */
    public void call(Object plugin, String method, Object... args) throws Exception {
        // getMethods sees public methods, inherited ones included. The first match on name,
        // @UniJSMethod and argument count is used, so overloads are told apart only by count.
        for (Method m : plugin.getClass().getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(UniJSMethod.class)
                    && m.getParameterCount() == args.length) {
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    // Other arguments are parsed as JSON and cast by fastjson to the parameter's
                    // generic type: the text 5 becomes an int 5. Plain text must therefore arrive
                    // as quoted JSON, as ExampleHost sends it.
                    values[i] = args[i] instanceof UniJSCallback ? args[i]
                            : TypeUtils.cast(JSON.parse(String.valueOf(args[i])), m.getGenericParameterTypes()[i], null);
                }
                m.invoke(plugin, values);
                // Lets posted work, threads and started screens play out before the call returns.
                settle();
                return;
            }
        }
        // Also thrown when the name exists but the argument count differs or the annotation is
        // missing.
        throw new NoSuchMethodException(plugin.getClass().getSimpleName() + "." + method);
    }

    /**
     * Lets the main looper and the plug-ins' threads run, answering permission requests and the
     * settings screen as the user would, until nothing more happens.
     */
    public void settle() throws Exception {
        // After the 20-second deadline, a running worker thread no longer counts as activity.
        // Permission answers, launches and closings still reset the quiet count.
        long deadline = System.currentTimeMillis() + 20_000;
        // The loop ends after four rounds in a row with nothing done, which is at least about 100
        // ms of quiet given the 25 ms sleep.
        for (int quiet = 0; quiet < 4; ) {
            shadowOf(Looper.getMainLooper()).idle();
            // The non-short-circuit | runs every check each round, so answering a permission does
            // not hold back launch collection or screen closing.
            boolean acted = answerPermissions() | collectLaunches() | returnFromFinished()
                    | (workerRunning() && System.currentTimeMillis() < deadline);
            quiet = acted ? 0 : quiet + 1;
            // Gives worker threads time to post to the main looper before the next idle.
            Thread.sleep(25);
        }
    }

    /** Whether a thread that a plug-in started with new Thread(...) is still at work. */
    private static boolean workerRunning() {
        // Counts any live thread still carrying the JVM's default Thread-N name, whoever started
        // it; named threads and pool threads are not seen.
        return Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.isAlive() && t.getName().matches("Thread-\\d+"));
    }

    private boolean answerPermissions() {
        // Robolectric keeps only the last request of the screen in front, which is why the
        // identity check below is needed.
        ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
        if (request == null || request == lastPermissionRequest) {
            return false;
        }
        lastPermissionRequest = request;
        if (allowPermissions) {
            // Granting or denying changes what permission checks report from now on. The results
            // array uses 0 and -1, PERMISSION_GRANTED and PERMISSION_DENIED.
            shadowOf(app).grantPermissions(request.requestedPermissions);
        } else {
            shadowOf(app).denyPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, allowPermissions ? 0 : -1);
        System.out.println("host: asked for " + String.join(", ", request.requestedPermissions)
                + " -> " + (allowPermissions ? "allowed" : "denied"));
        // On the page, every plug-in gets the result. A started screen gets it directly on its own
        // Activity.
        if (current == page) {
            for (Object plugin : plugins) {
                if (plugin instanceof UniModule) {
                    ((UniModule) plugin).onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                } else {
                    ((UniComponent<?>) plugin).onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                }
            }
        } else {
            current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        return true;
    }

    private boolean collectLaunches() {
        boolean acted = false;
        // Drains every intent the front screen started for result since the last round; plain
        // startActivity calls are not collected here.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(current).getNextStartedActivityForResult()) != null; ) {
            acted = true;
            Intent intent = started.intent;
            // The all-files settings screen is answered at once instead of opened. The app-op is
            // set from allowAllFiles, and RESULT_OK or RESULT_CANCELED goes to every plug-in.
            if (Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION.equals(intent.getAction())) {
                setAllFilesAccess(allowAllFiles ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
                System.out.println("host: all-files access -> " + (allowAllFiles ? "allowed" : "denied"));
                forwardResult(started.requestCode, allowAllFiles ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
            } else if (intent.getComponent() != null) {
                System.out.println("host: started " + intent.getComponent().getClassName());
                launched.add(intent);
                launchedCodes.add(started.requestCode);
            }
        }
        return acted;
    }

    private void setAllFilesAccess(int mode) {
        // Sets MANAGE_EXTERNAL_STORAGE for this app's uid and package, the app-op behind
        // Environment.isExternalStorageManager.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), mode);
    }

    /** Opens the screen that a plug-in started last, as the system would. */
    public Activity runLaunched() throws Exception {
        if (launched.isEmpty()) {
            throw new IllegalStateException("no screen was started");
        }
        // The most recently started screen opens first; earlier ones stay queued.
        Intent intent = launched.remove(launched.size() - 1);
        currentRequestCode = launchedCodes.remove(launchedCodes.size() - 1);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // The new Activity gets the started intent with its extras, and setup brings it to
        // resumed.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        // From here on, permission requests, launches and taps go to this screen until it
        // finishes.
        current = controller.get();
        settle();
        return current;
    }

    private boolean returnFromFinished() {
        // Only a started screen that has called finish counts; the page is never closed here.
        if (current == page || !current.isFinishing()) {
            return false;
        }
        Activity finished = current;
        current = page;
        System.out.println("host: closed " + finished.getClass().getName());
        // Forwards the result code and data the screen set, under the request code it was started
        // with, to every plug-in.
        if (currentRequestCode >= 0) {
            forwardResult(currentRequestCode, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        }
        return true;
    }

    private void forwardResult(int requestCode, int resultCode, Intent data) {
        // Modules and components are cast by kind because each declares its own result callbacks.
        for (Object plugin : plugins) {
            if (plugin instanceof UniModule) {
                ((UniModule) plugin).onActivityResult(requestCode, resultCode, data);
            } else {
                ((UniComponent<?>) plugin).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /** The device creates the surfaces of the screen in front, as it does once they are shown. */
    public void createSurfaces() throws Exception {
        // Starting from the window's decor view finds surfaces anywhere on the screen.
        createSurfaces(current.getWindow().getDecorView());
        settle();
    }

    private void createSurfaces(View view) {
        // The predicate always returns false, so find walks the whole tree and serves only as a
        // visitor.
        find(view, v -> {
            if (v instanceof SurfaceView) {
                ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) v).getFakeSurfaceHolder();
                // The callbacks are copied first, because a callback may add or remove holder
                // callbacks while being told.
                for (android.view.SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                    callback.surfaceCreated(holder);
                }
            }
            return false;
        });
    }

    /**
     * Taps the view with this id name on the screen in front, inside the grid row at this adapter
     * position when row is not negative ("content": the screen itself).
     */
    public void tap(String idName, int row) throws Exception {
        // On the page, views are searched in content, which holds the components; a started screen
        // is searched from its decor view.
        View root = current == page ? content : current.getWindow().getDecorView();
        if (row >= 0) {
            // Takes the first RecyclerView in depth-first order. With row >= 0 and no
            // RecyclerView, grid is null and the next line throws.
            RecyclerView grid = find(root, RecyclerView.class);
            // Scrolling and then settling lets layout bind the row, so its view holder exists. For
            // a row past the end it stays null.
            grid.scrollToPosition(row);
            settle();
            root = grid.findViewHolderForAdapterPosition(row).itemView;
        }
        View target;
        if ("content".equals(idName)) {
            // "content" picks the first child of the android.R.id.content frame, the view a screen
            // set with setContentView. root must contain that frame, as a started screen's decor
            // view does.
            target = ((ViewGroup) root.findViewById(android.R.id.content)).getChildAt(0);
        } else {
            // An unknown name resolves to 0, which no view carries by default, so the error below
            // is thrown.
            target = root.findViewById(app.getResources().getIdentifier(idName, "id", app.getPackageName()));
        }
        if (target == null) {
            throw new IllegalArgumentException("no view " + idName);
        }
        touch(target);
    }

    /** Taps the view showing this text on the screen in front. */
    public void tapText(String text) throws Exception {
        View target = find(current == page ? content : current.getWindow().getDecorView(),
                v -> v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText()));
        if (target == null) {
            throw new IllegalArgumentException("nothing shows " + text);
        }
        touch(target);
    }

    /** A finger down and up on the middle of the view: the top-most view there gets the tap. */
    private void touch(View target) throws Exception {
        View root = target.getRootView();
        int[] rootAt = new int[2];
        int[] at = new int[2];
        root.getLocationOnScreen(rootAt);
        target.getLocationOnScreen(at);
        // Coordinates are relative to the root view, which dispatchTouchEvent on the root expects.
        // For example, a 100x40 view at (20, 300) with the root at (0, 0) is touched at (70, 320).
        float x = at[0] - rootAt[0] + target.getWidth() / 2f;
        float y = at[1] - rootAt[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The events take the root's normal dispatch, so a view on top, or a parent that
        // intercepts touches, gets them instead of target.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up comes 50 ms after down, well short of a long press.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** The first view in the tree, depth first, that passes the test. */
    public static View find(View view, java.util.function.Predicate<View> test) {
        // The view is tested before its children, so a matching parent hides matching children.
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static <T> T find(View view, Class<T> type) {
        // Returns null when nothing matches, since cast passes null through.
        return type.cast(find(view, type::isInstance));
    }

    /**
     * Puts the files of a folder into the device's media store, as its scanner would: one row each,
     * with the folder as the album, then the file's bytes.
     */
    public void addMedia(File folder) throws Exception {
        // listFiles gives null for a missing folder, which fails in the sort. Sorting by path
        // makes the insert order, and so the store's order, the same on every run.
        File[] files = folder.listFiles();
        java.util.Arrays.sort(files);
        for (File file : files) {
            String name = file.getName().toLowerCase();
            // Only .mp4 counts as video; .png maps to image/png, and anything else is inserted as
            // image/jpeg.
            boolean video = name.endsWith(".mp4");
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            // RELATIVE_PATH, BUCKET_DISPLAY_NAME and BUCKET_ID all derive from the folder name, so
            // one folder forms one album, keyed by the name's String.hashCode.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/" + folder.getName() + "/");
            values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, folder.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, video ? "video/mp4" : name.endsWith(".png") ? "image/png" : "image/jpeg");
            values.put(MediaStore.MediaColumns.SIZE, file.length());
            values.put(MediaStore.MediaColumns.BUCKET_ID, folder.getName().hashCode());
            if (video) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(file.getPath());
                    // The duration comes as text in milliseconds and is stored as a long.
                    String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    if (duration != null) {
                        values.put(MediaStore.Video.Media.DURATION, Long.parseLong(duration));
                    }
                } catch (RuntimeException unreadable) {
                    // A video the scanner can't read is listed without its length.
                } finally {
                    retriever.release();
                }
            } else {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                // Reads only the size, not the pixels. If decoding fails, outWidth and outHeight
                // come back -1 and are stored as such.
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getPath(), bounds);
                values.put(MediaStore.MediaColumns.WIDTH, bounds.outWidth);
                values.put(MediaStore.MediaColumns.HEIGHT, bounds.outHeight);
            }
            // The table is chosen by type, and the returned row uri is where the file's bytes are
            // written next.
            Uri uri = app.getContentResolver().insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // The whole file is read into memory in one piece.
            try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
                out.write(Files.readAllBytes(file.toPath()));
            }
        }
    }

    /** A JS callback: prints every value it gets and whether it was kept alive. */
    public static class Callback implements UniJSCallback {
        /**
         * Printed with each value, so the output of several callbacks can be told apart.
         */
        public final String name;
        /**
         * values and kept are parallel: index i holds the i-th value and whether it came through
         * invokeAndKeepAlive.
         */
        public final List<Object> values = new ArrayList<>();
        public final List<Boolean> kept = new ArrayList<>();

        public Callback(String name) {
            this.name = name;
        }

        @Override
        public void invoke(Object data) {
            record(data, false);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            record(data, true);
        }

        /**
         * Synchronized because plug-ins may call back from their own threads while the test reads
         * last.
         */
        private synchronized void record(Object data, boolean keepAlive) {
            values.add(data);
            kept.add(keepAlive);
            System.out.println("callback " + name + (keepAlive ? " (kept alive): " : ": ") + JSON.toJSONString(data));
        }

        public synchronized Object last() {
            // Null before the first call.
            return values.isEmpty() ? null : values.get(values.size() - 1);
        }
    }

    static JSONArray steps(File script) throws Exception {
        // The script is read as UTF-8 and must be a JSON array at the top level, with one step per
        // element.
        return JSON.parseArray(new String(Files.readAllBytes(script.toPath()), "UTF-8"));
    }
}
