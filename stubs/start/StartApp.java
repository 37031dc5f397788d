// Start host, not a test (it asserts nothing): opens the app under Robolectric against the
// stand-in server (stubs/server) and records each screen it reaches in target/screens/.
package start;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsatec.go90.enterprise.R;
import com.valsatec.go90.enterprise.TosHelper;
import com.valsatec.go90.enterprise.networking.ServerConfig;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * java start.StartApp [Activity [key=value ...]]
 * <p>
 * Without arguments the launcher is opened as a user would open it; each activity the app
 * starts is brought up in turn once the one before has settled. With an activity named (simple
 * name in the app's activity package, or a full class name) that one is opened instead, with
 * the extras given: a key may name a constant (BaseActivity.EXTRA_SOURCE), and a value may be
 * typed as bool:true, int:3 or long:3; anything else is a string.
 * <p>
 * For each screen, NN-Activity.png (the window's views drawn in native graphics mode) and
 * NN-Activity.txt (its visible views) go to target/screens/, and the same for a dialog on top.
 * Where a screen shows the terms dialog, as on a new device, it is recorded and then accepted.
 */
public final class StartApp {

    static final String ARGS_PROPERTY = "start.args";
    private static final String ACTIVITY_PACKAGE = "com.valsatec.go90.enterprise.activity.";
    private static final File OUTPUT = new File("target/screens");
    private static final int MAX_SCREENS = 12;
    /** A screen has settled once its views stay the same this long, or at the latest after SETTLE_MAX_MS. */
    private static final long QUIET_MS = 2000;
    private static final long SETTLE_MAX_MS = 20000;

    /** New York: inside the stand-in's service area. */
    public static final double HOME_LATITUDE = 40.7128;
    public static final double HOME_LONGITUDE = -74.006;

    private StartApp() {
    }

    /**
     * Gives the Robolectric device what a phone has: a clock at the host's time, an ANDROID_ID,
     * the location permission and a GPS fix at the place given, and a decoder's knowledge of each
     * stream's length (the media player's media info, read from the WAV header of the stand-in's
     * stream).
     */
    public static void prepareDevice(Application app, double latitude, double longitude) {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c2e71d04b68");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(fix);
        Map<String, ShadowMediaPlayer.MediaInfo> known = new HashMap<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> known.computeIfAbsent(url(source), StartApp::readMediaInfo));
    }

    private static String url(DataSource source) {
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return (String) field.get(source);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The length of a WAV stream from its header (byte rate at 28, data size at 40); null for other sources. */
    private static ShadowMediaPlayer.MediaInfo readMediaInfo(String url) {
        if (!url.startsWith("http")) {
            return null;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("Range", "bytes=0-43");
            byte[] header = new byte[44];
            try (InputStream in = connection.getInputStream()) {
                for (int read = 0, n; read < header.length; read += n) {
                    if ((n = in.read(header, read, header.length - read)) < 0) {
                        return null;
                    }
                }
            }
            long byteRate = littleEndian(header, 28);
            long dataBytes = littleEndian(header, 40);
            return byteRate <= 0 ? null : new ShadowMediaPlayer.MediaInfo((int) (dataBytes * 1000 / byteRate), 0);
        } catch (IOException e) {
            return null;
        }
    }

    private static long littleEndian(byte[] b, int at) {
        return (b[at] & 0xffL) | (b[at + 1] & 0xffL) << 8 | (b[at + 2] & 0xffL) << 16 | (b[at + 3] & 0xffL) << 24;
    }

    public static void main(String[] args) {
        if (args.length == 1) {
            // From the build, the activity and its extras come as one space-separated argument.
            args = args[0].trim().isEmpty() ? new String[0] : args[0].trim().split("\\s+");
        }
        System.setProperty(ARGS_PROPERTY, String.join("\u0000", args));
        Result result = new JUnitCore().run(Screens.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Screens {

        @Test
        public void open() throws Exception {
            StubServer server = new StubServer();
            server.start(0);
            try {
                Application app = RuntimeEnvironment.getApplication();
                new ServerConfig(app).setServerAddress(server.getBaseUrl());
                prepareDevice(app, HOME_LATITUDE, HOME_LONGITUDE);
                System.out.println("Stand-in server at " + server.getBaseUrl());
                prepareOutput();
                run(app, firstIntent(app, System.getProperty(ARGS_PROPERTY, "")));
            } finally {
                server.stop();
            }
        }

        private void run(Application app, Intent intent) throws Exception {
            for (int screen = 1; intent != null && screen <= MAX_SCREENS; screen++) {
                Class<? extends Activity> type = activityClass(app, intent);
                if (type == null) {
                    System.out.println("No activity for " + intent);
                    return;
                }
                // A shown screen's window has the focus, which the player waits for.
                Activity activity = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
                settle(app, activity);
                String name = String.format(Locale.US, "%02d-%s", screen, type.getSimpleName());
                record(activity, name);
                if (acceptTerms(activity)) {
                    settle(app, activity);
                }
                intent = shadowOf(app).getNextStartedActivity();
            }
        }

        /**
         * Taps Accept on the terms dialog, which a new device is shown, as a user would.
         */
        private static boolean acceptTerms(Activity activity) {
            Fragment dialog = activity instanceof FragmentActivity
                    ? ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(TosHelper.DIALOG_TAG)
                    : null;
            if (dialog == null || dialog.getView() == null) {
                return false;
            }
            System.out.println("Accepting the terms");
            dialog.getView().findViewById(R.id.bAccept).performClick();
            return true;
        }

        /**
         * Runs the main looper, whose work arrives from the network threads, until the screen
         * starts another one, finishes, or its views have stopped changing.
         */
        private void settle(Application app, Activity activity) throws InterruptedException {
            long start = System.currentTimeMillis();
            long quietSince = start;
            String last = "";
            while (System.currentTimeMillis() - start < SETTLE_MAX_MS) {
                // The device's clock moves on with the host's, so delayed work (playback) runs.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                if (shadowOf(app).peekNextStartedActivity() != null || activity.isFinishing()) {
                    return;
                }
                String now = dump(activity.getWindow().getDecorView());
                long time = System.currentTimeMillis();
                if (!now.equals(last)) {
                    last = now;
                    quietSince = time;
                } else if (time - quietSince >= QUIET_MS) {
                    return;
                }
                Thread.sleep(50);
            }
        }

        private void record(Activity activity, String name) throws IOException {
            View decor = activity.getWindow().getDecorView();
            String text = activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : "")
                    + "\n" + dump(decor);
            write(new File(OUTPUT, name + ".txt"), text);
            draw(decor, new File(OUTPUT, name + ".png"));

            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity) {
                View dialogDecor = dialog.getWindow().getDecorView();
                write(new File(OUTPUT, name + "-dialog.txt"), dump(dialogDecor));
                draw(dialogDecor, new File(OUTPUT, name + "-dialog.png"));
            }
            System.out.println("Screen " + name);
        }

        private static void draw(View view, File file) throws IOException {
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                System.out.println("Nothing to draw for " + file.getName());
                return;
            }
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }

        /**
         * One line per visible view: its class, id, and text or item count.
         */
        static String dump(View root) {
            StringBuilder out = new StringBuilder();
            dump(root, 0, out);
            return out.toString();
        }

        private static void dump(View view, int depth, StringBuilder out) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            for (int i = 0; i < depth; i++) {
                out.append("  ");
            }
            out.append(view.getClass().getSimpleName());
            if (view.getId() != View.NO_ID) {
                out.append(" #").append(idName(view));
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.append(" \"").append(((TextView) view).getText().toString().replace('\n', ' ')).append('"');
            }
            if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
                out.append(" items=").append(((RecyclerView) view).getAdapter().getItemCount());
            }
            out.append('\n');
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    dump(group.getChildAt(i), depth + 1, out);
                }
            }
        }

        /**
         * The resource name of the view's id; ids made at run time, which have no package byte,
         * are shown as numbers.
         */
        private static String idName(View view) {
            int id = view.getId();
            if ((id >>> 24) != 0) {
                try {
                    return view.getResources().getResourceEntryName(id);
                } catch (RuntimeException e) {
                    // not a resource id after all
                }
            }
            return Integer.toHexString(id);
        }

        private static void prepareOutput() {
            if (!OUTPUT.isDirectory() && !OUTPUT.mkdirs()) {
                throw new IllegalStateException("Cannot create " + OUTPUT.getAbsolutePath());
            }
            File[] old = OUTPUT.listFiles();
            if (old != null) {
                for (File file : old) {
                    if (file.getName().endsWith(".png") || file.getName().endsWith(".txt")) {
                        file.delete();
                    }
                }
            }
        }

        private static void write(File file, String text) throws IOException {
            try (PrintWriter writer = new PrintWriter(file, StandardCharsets.UTF_8.name())) {
                writer.print(text);
            }
        }

        @SuppressWarnings("unchecked")
        private static Class<? extends Activity> activityClass(Application app, Intent intent) throws ClassNotFoundException {
            ComponentName component = intent.getComponent();
            if (component == null) {
                ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
                if (info == null || info.activityInfo == null) {
                    return null;
                }
                component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            }
            return (Class<? extends Activity>) Class.forName(component.getClassName());
        }

        /**
         * The launcher's intent, as the home screen starts the app, or the named activity with
         * the given extras.
         */
        private static Intent firstIntent(Application app, String joinedArgs) throws Exception {
            String[] args = joinedArgs.isEmpty() ? new String[0] : joinedArgs.split("\u0000");
            if (args.length == 0) {
                Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                if (launch == null) {
                    throw new IllegalStateException("The manifest names no launcher activity");
                }
                return launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            String name = args[0].contains(".") ? args[0] : ACTIVITY_PACKAGE + args[0];
            Intent intent = new Intent(app, Class.forName(name));
            for (int i = 1; i < args.length; i++) {
                int equals = args[i].indexOf('=');
                if (equals <= 0) {
                    throw new IllegalArgumentException("Extras are key=value: " + args[i]);
                }
                putExtra(intent, extraKey(args[i].substring(0, equals)), args[i].substring(equals + 1));
            }
            return intent;
        }

        /**
         * "BaseActivity.EXTRA_SOURCE" names the constant of that activity class; other keys are
         * used as they are.
         */
        private static String extraKey(String key) throws Exception {
            int dot = key.lastIndexOf('.');
            if (dot > 0 && key.substring(dot + 1).startsWith("EXTRA_")) {
                String owner = key.substring(0, dot);
                Class<?> type = Class.forName(owner.contains(".") ? owner : ACTIVITY_PACKAGE + owner);
                Field field = type.getDeclaredField(key.substring(dot + 1));
                field.setAccessible(true);
                return (String) field.get(null);
            }
            return key;
        }

        private static void putExtra(Intent intent, String key, String value) {
            if (value.startsWith("bool:")) {
                intent.putExtra(key, Boolean.parseBoolean(value.substring(5)));
            } else if (value.startsWith("int:")) {
                intent.putExtra(key, Integer.parseInt(value.substring(4)));
            } else if (value.startsWith("long:")) {
                intent.putExtra(key, Long.parseLong(value.substring(5)));
            } else {
                intent.putExtra(key, value);
            }
        }
    }
}
