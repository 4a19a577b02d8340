package dranetro.multidriver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Plays the system's part under Robolectric, which only records what the app starts: creates the
 * app's started activities and services, destroys stopped services, answers permission requests
 * as a user who allows them and gives media info for the sounds. Intents for other programs are
 * kept in {@link #outside}.
 */
public class Host {

    public final Global_vars app = (Global_vars) RuntimeEnvironment.getApplication();
    public final List<Activity> activities = new ArrayList<>();
    public final List<Intent> outside = new ArrayList<>();
    public final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final List<Object> answered = new ArrayList<>();
    private stubs.DispatchServer dispatch;

    public Host() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    /** The dispatch stand-in, started on first use and stopped by {@link #stop()}. */
    public stubs.DispatchServer dispatch() throws java.io.IOException {
        if (dispatch == null) {
            dispatch = new stubs.DispatchServer(new java.io.File("stubs/dispatch.txt"));
            dispatch.start();
        }
        return dispatch;
    }

    /** Starts the app as the launcher does. */
    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(intent);
        return top();
    }

    /** Starts the app with a settings file, polling every second rather than every five. */
    public MainActivity launch(String settings) throws java.io.IOException {
        settings(settings);
        MainActivity main = (MainActivity) launch();
        app.setHttp_timer(1000);
        return main;
    }

    /** Lets the app run for some milliseconds of real time. */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            step();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
        step();
    }

    /** Lets the app run until the condition holds, at most some milliseconds; returns the condition. */
    public boolean until(java.util.function.BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
            run(50);
        return condition.getAsBoolean();
    }

    /** Puts a settings file in the app's files folder, as an earlier session would have left it. */
    public void settings(String lines) throws java.io.IOException {
        java.nio.file.Files.write(new java.io.File(app.getFilesDir(), "setup").toPath(), lines.getBytes());
    }

    /** Handles what is pending now: messages, started and stopped components, permission requests. */
    @SuppressWarnings("unchecked")
    public void step() {
        boolean more = true;
        while (more) {
            more = false;
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            while ((intent = shadowOf(app).getNextStoppedService()) != null) {
                ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
                if (service != null)
                    service.destroy();
                more = true;
            }
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                String name = intent.getComponent().getClassName();
                if (services.containsKey(name)) {
                    services.get(name).withIntent(intent).startCommand(0, 0);
                } else {
                    try {
                        Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
                        services.put(name, Robolectric.buildService(type, intent).create().startCommand(0, 0));
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException(e);
                    }
                }
                more = true;
            }
            for (Activity activity : new ArrayList<>(activities)) {
                while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
                    start(intent);
                    more = true;
                }
                ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                if (request != null && !answered.contains(request)) {
                    answered.add(request);
                    shadowOf(app).grantPermissions(request.requestedPermissions);
                    int[] results = new int[request.requestedPermissions.length];
                    java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                    more = true;
                }
            }
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                start(intent);
                more = true;
            }
        }
    }

    private void start(Intent intent) {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()))
            return; // the system's permission dialog, answered in step()
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            outside.add(intent);
            return;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activities.add(Robolectric.buildActivity(type, intent).setup().get());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The screen on top: the last started activity that is not finishing. */
    public Activity top() {
        for (int i = activities.size() - 1; i >= 0; i--)
            if (!activities.get(i).isFinishing())
                return activities.get(i);
        return null;
    }

    /** The newest live activity of a class, or null. */
    public <T extends Activity> T find(Class<T> type) {
        for (int i = activities.size() - 1; i >= 0; i--)
            if (type.isInstance(activities.get(i)) && !activities.get(i).isFinishing())
                return type.cast(activities.get(i));
        return null;
    }

    /** Stops the app's services and threads, waits for the threads to end, and stops the stand-in. */
    public void stop() {
        if (dispatch != null)
            dispatch.stop();
        List<Thread> threads = new ArrayList<>(ServiceAction.http_get);
        for (ServiceController<? extends Service> service : services.values())
            service.destroy();
        services.clear();
        for (Activity activity : activities) {
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).active = false;
                threads.add(((MainActivity) activity).timer);
            } else if (activity instanceof Dialog_order_accept)
                ((Dialog_order_accept) activity).active = false;
            else if (activity instanceof NewMessageActivity)
                ((NewMessageActivity) activity).active = false;
        }
        for (Thread thread : threads) {
            try {
                if (thread != null)
                    thread.join(8000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
