/*
 * Runs as an Android background service that keeps one polling worker per configured driver
 * account and turns each worker's text responses into shared application state. It plays alert
 * sounds and opens screens when that state changes. On creation it registers GPS listeners and
 * reads the account file into the application-wide lists. It then starts the workers, whose
 * results arrive through per-account Handlers and flow into processing() and then check_online().
 * All state lives in the Global_vars application object, and every per-account list in it is
 * addressed by the same account index that the worker and its Handler carry. onDestroy unregisters
 * the location listeners and tells each worker to stop.
 */
package dranetro.multidriver;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * onCreate sets the running flag in Global_vars and starts everything, and onDestroy clears that
 * flag; onBind returns null, so the service can be started but not bound.
 */
public class ServiceAction extends Service {
    /**
     * Static, so a single player is shared by every instance of the service; each play_sound call
     * stops and releases the previous player before creating a new one, so at most one alert plays
     * at a time.
     */
    private static MediaPlayer mp = null;

    /**
     * Taken from the application context in onCreate; every other method reads or writes it, so it
     * must be set before anything else runs.
     */
    Global_vars gv;
    Boolean is_run = false;
    /**
     * Static list of polling workers in the same order as the login list; entry i here pairs with
     * the Handler at index i and with the account index i passed to the worker.
     */
    public static ArrayList<GetHTTPdata> http_get = new ArrayList<>();
    private LocationManager myManager;
    private GnssStatus.Callback gnssStatusCallback;
    /**
     * Counts responses whose s section had no my_order section; it only ever grows, and being
     * public static it can be read from outside the service.
     */
    public static int loaded_my_order_list_is_null = 0;
    /**
     * One Handler per account; RunService builds each one with its account index captured, so
     * every message tells processing and check_online which account it belongs to.
     */
    public ArrayList<Handler> handler = new ArrayList<>();
    final int DIALOG_EXIT = 1;
    int dialog_type = 0;

    /**
     * Optional custom sound files resolved against the first account's sound folder; they stay
     * null when no sound path was loaded, and play_sound then uses the bundled raw resources
     * instead.
     */
    private File soundID1;
    private File soundID2;
    private File soundID3;
    private File soundID4;
    private File soundID5;
    private File soundID6;
    private File soundID7;

    /**
     * Per-account time in milliseconds of the last response that held an s section; check_online
     * compares it with the clock to detect a connection that has gone silent.
     */
    private ArrayList<Long> off_line_timer = new ArrayList<Long>();
    boolean was_loaded = false;
    private ProgressDialog myDialog = null;

    /**
     * Casting the application context to Global_vars relies on that class being the app's
     * Application object; the running flag is set before RunService so other screens see the
     * service as active at once.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        gv = (Global_vars) getApplicationContext();
        gv.setWork_service(1);

        RunService();
    }

    /**
     * Sets up location tracking, loads the account settings and starts one worker per account. The
     * order matters: workers and Handlers are created only after open_file has filled the login
     * list, and the sound files only after the sound paths are known.
     */
    private void RunService() {
        myManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        // Without fine location permission the method returns before open_file and before any
        // worker starts, so the service stays alive but loads no accounts and polls nothing.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return;

        // From Android N the GNSS callback is used; older versions use the GpsStatus listener
        // instead, and both write the same satellite count to Global_vars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Keeping the callback in a field lets onDestroy unregister this exact instance; on
            // older versions the field stays null, which onDestroy checks.
            myManager.registerGnssStatusCallback(gnssStatusCallback = new GnssStatus.Callback() {
                @Override
                public void onFirstFix(int ttffMillis) {
                }

                @Override
                public void onStarted() {
                }

                @Override
                public void onStopped() {
                }

                @Override
                public void onSatelliteStatusChanged(GnssStatus status) {
                    int satUsedInFix = 0;

                    // Only satellites flagged usedInFix are counted, not all visible ones; for
                    // example 12 visible satellites of which 7 are used gives 7.
                    int satCount = status.getSatelliteCount();

                    // Считаем спутники, использованные для фиксации
                    for (int i = 0; i < satCount; i++) {

                        if (status.usedInFix(i)) {

                            satUsedInFix = satUsedInFix + 1;
                        }
                    }
                    gv.setSatelit_fix(satUsedInFix);

                }
            });
        } else {
            // Legacy path: onGpsStatusChange recounts the used satellites on each satellite status
            // event.
            myManager.addGpsStatusListener(onGpsStatusChange);
        }
        // A minimum time of 0 and a minimum distance of 0 ask for every GPS update the provider
        // delivers; each one goes to locationListener, which copies the coordinates into
        // Global_vars.
        myManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0f, locationListener);

        try {
            open_file();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Выбираем звуки
        if (gv.getS_sound_path() != null && gv.getS_sound_path().size() > 0) {
            // All seven sound files come from the first account's folder only; whether each file
            // exists is checked at play time, not here.
            soundID1 = new File(gv.getS_sound_path().get(0), "neworder.mp3");
            soundID2 = new File(gv.getS_sound_path().get(0), "ordersapply.mp3");
            soundID3 = new File(gv.getS_sound_path().get(0), "message.mp3");
            soundID4 = new File(gv.getS_sound_path().get(0), "newprorder.mp3");
            soundID5 = new File(gv.getS_sound_path().get(0), "online.mp3");
            soundID6 = new File(gv.getS_sound_path().get(0), "offline.mp3");
            soundID7 = new File(gv.getS_sound_path().get(0), "sos.mp3");
        }

        // Both lists are emptied first so new entries start at index 0 and line up with the login
        // list; http_get is static, so this also empties the shared list left by any earlier
        // instance.
        http_get.clear();
        handler.clear();

        if (gv.getS_login().size() > 0) {
            for (int i = 0; i < gv.getS_login().size(); i++) {
                // A final copy of the loop index, so each anonymous Handler keeps its own account
                // number rather than the changing loop variable.
                final int id = i;
                // A Handler built with no arguments binds to the Looper of the creating thread,
                // here the service's main thread, so processing and check_online run on the main
                // thread and may touch views and show toasts.
                handler.add(new Handler() {
                    public void handleMessage(Message msg) {
                        String res = (String) msg.obj;

                        // processing runs before check_online, so state from a response is stored
                        // even on the call that triggers a server switch.
                        processing(res, id);

                        // Контроль за тем, что соединение не пропадает совсем!
                        check_online(res, id);
                    }
                });

                // Seeding each timer with the current time gives every account a full 30 seconds
                // before its first server switch.
                off_line_timer.add(System.currentTimeMillis());

                // Worker i receives Handler i and index i and is started at once; the Handler was
                // added just above, so get(i) is always in range.
                http_get.add(new GetHTTPdata(handler.get(i), gv, i));
                http_get.get(i).start();
            }
        }
    }

    /**
     * stopSelf ends the service, which leads the system to call onDestroy.
     */
    private void service_stop() {
        this.stopSelf();
    }

    /**
     * Returning null means no client can bind; the service runs only while it is started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // The flag is cleared first so other code sees the service as stopped even if a later step
        // throws.
        gv.setWork_service(0);

        // Errors while unregistering location listeners are swallowed so that the worker shutdown
        // below still runs.
        try {
            if (myManager != null) {
                if (gnssStatusCallback != null)
                    myManager.unregisterGnssStatusCallback(gnssStatusCallback);
                // Called on every Android version, although on N and later the GpsStatus listener
                // was never added.
                myManager.removeGpsStatusListener(onGpsStatusChange);
                myManager.removeUpdates(locationListener);
            }
        } catch (Exception e) {
        }

        try {
            if (gv.getS_login().size() > 0) {
                // Each worker is told to stop through set_do_action(false); the size checks cover
                // having fewer workers than logins, for example when permission was absent and
                // none were started.
                for (int i = 0; i < gv.getS_login().size(); i++) {
                    if (http_get.size() > 0 && http_get.size() > i) {
                        http_get.get(i).set_do_action(false);
                    }
                }
            }
            // Clearing the static list drops the references after the stop flags are set; the
            // workers are not joined or waited for here.
            http_get.clear();
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    // Читаем настройки подключений из файла
    private void open_file() throws IOException {
        // Reads the file named by getF_setup completely into a list of lines, and only then clears
        // and refills the account lists in Global_vars, so when openFileInput throws
        // FileNotFoundException the previous lists stay untouched. Each accepted line appends one
        // entry to every list, keeping them index-aligned; lines that fail the key check are
        // skipped entirely.
        BufferedReader in;
        String line;

        ArrayList<String> as1 = new ArrayList<>();

        try {
            in = new BufferedReader(new InputStreamReader(openFileInput(gv.getF_setup())));
            while ((line = in.readLine()) != null)
                as1.add(line);
            in.close();

            // All account lists are cleared together so that they restart with the same length.
            gv.getS_ip_address().clear();
            gv.getS_ip_address_active().clear();
            gv.getS_key().clear();
            gv.getS_login().clear();
            gv.getS_pass().clear();
            gv.getS_sound_path().clear();
            gv.getS_ip_address2().clear();
            gv.getS_key2().clear();


            // Records whether any account received a built-in secondary host, so the file is
            // rewritten once after the loop.
            boolean save = false;
            for (int i = 0; i < as1.size(); i++) {
                String[] settings = null;
                // Line format is ip|key|login|pass|sound|ip2|key2. String.split drops trailing
                // empty fields, so a line with only the first four fields yields four parts; the
                // length checks below leave the absent fields as empty strings.
                settings = ((String) as1.get(i)).split("\\|");

                String ip = "";
                String key = "";
                String login = "";
                String pass = "";
                String sound = "";
                String ip2 = "";
                String key2 = "";


                if (settings != null && settings.length >= 1) {
                    ip = settings[0];
                }
                if (settings != null && settings.length >= 2)
                    key = settings[1];
                if (settings != null && settings.length >= 3)
                    login = settings[2];
                if (settings != null && settings.length >= 4)
                    pass = settings[3];
                if (settings != null && settings.length >= 5)
                    sound = settings[4];
                if (settings != null && settings.length >= 6)
                    ip2 = settings[5];
                if (settings != null && settings.length >= 7)
                    key2 = settings[6];


                // Three checksum variants of the host string; a result of 1 is excluded from
                // matching because 1 is the starting value, which get_code and get_code3 return
                // unchanged for a purely numeric host.
                int code = get_code(ip);
                int code2 = get_code2(ip);
                int code3 = get_code3(ip);

                //ip_arr то же что ip, только без :port
                String[] ip_arr = ip.split("\\.");
                // Strips a port suffix from the fourth dotted part so it parses as a number; a
                // fourth part such as 5:8080 becomes 5.
                if (ip_arr.length > 3 && ip_arr[3].contains(":")) ip_arr[3] = ip_arr[3].substring(0, ip_arr[3].indexOf(":"));

                // проверяем ключи для IP
                if (ip_arr != null && ((code != 1 && code == Integer.parseInt(key))
                        || (code2 != 1 && code2 == Integer.parseInt(key))
                        || (code3 != 1 && code3 == Integer.parseInt(key))
                        || (ip_arr.length == 4 && key != "" && login != "" && pass != ""
                        && ((15 * Integer.parseInt(ip_arr[0])
                        + 4 * Integer.parseInt(ip_arr[1])
                        + 1989 * Integer.parseInt(ip_arr[2]))
                        - Integer.parseInt(ip_arr[3]) == Integer.parseInt(key))) ))
                {
                    // Reached when any checksum equals the key, or, for a four-part host with
                    // non-empty key, login and password, when 15·p0 + 4·p1 + 1989·p2 − p3 equals
                    // the key; parts 1, 2, 3 and 4 give 15 + 8 + 5967 − 4 = 5986. The
                    // active-address list starts equal to the primary and is later swapped by
                    // check_online.
                    gv.getS_ip_address().add(ip);
                    gv.getS_ip_address_active().add(ip);
                    gv.getS_key().add(key);
                    gv.getS_login().add(login);
                    gv.getS_pass().add(pass);
                    gv.getS_sound_path().add(sound);

                    // проверяем ключи для IP2
                    int code_ip2 = get_code(ip2);
                    // The secondary host is checked the same way against key2, but its four-part
                    // formula branch below needs only a non-empty key2, not login or password.
                    int code2_ip2 = get_code2(ip2);
                    int code3_ip2 = get_code3(ip2);

                    //ip2_arr то же что ip2, только без :port
                    String[] ip2_arr = ip2.split("\\.");
                    // Same port stripping as for the primary host.
                    if (ip2_arr.length > 3 && ip2_arr[3].contains(":")) ip2_arr[3] = ip2_arr[3].substring(0, ip2_arr[3].indexOf(":"));


                    // Accepted on a checksum match with key2; otherwise the branches below either
                    // accept by the formula or store empty strings.
                    if (ip2_arr != null && ((code_ip2 != 1 && code_ip2 == Integer.parseInt(key2))
                            || (code2_ip2 != 1 && code2_ip2 == Integer.parseInt(key2))
                            || (code3_ip2 != 1 && code3_ip2 == Integer.parseInt(key2)) ))
                    {
                        gv.getS_ip_address2().add(ip2);
                        gv.getS_key2().add(key2);
                    }
                    else {
                        // Every rejecting branch still appends empty strings, so the two secondary
                        // lists keep the same length as the primary lists.
                        if (ip2_arr == null) {
                            gv.getS_ip_address2().add("");
                            gv.getS_key2().add("");
                        }
                        else if (ip2_arr.length != 4) {
                            gv.getS_ip_address2().add("");
                            gv.getS_key2().add("");
                        }
                        else if (ip2_arr.length == 4 && key2 != "" && ((15 * Integer.parseInt(ip2_arr[0])
                                + 4 * Integer.parseInt(ip2_arr[1])
                                + 1989 * Integer.parseInt(ip2_arr[2]))
                                - Integer.parseInt(ip2_arr[3]) == Integer.parseInt(key2))) {
                            gv.getS_ip_address2().add(ip2);
                            gv.getS_key2().add(key2);

                        }
                        else {
                            gv.getS_ip_address2().add("");
                            gv.getS_key2().add("");
                        }
                    }

                    // заносим IP-2 по умолчанию для основного сервера
                    int account = gv.getS_ip_address().size() - 1;
                    // account is the index just appended; when the primary is one particular
                    // built-in host and no secondary was accepted, its built-in counterpart and
                    // key are filled in and the file is marked for saving.
                    if (gv.getS_ip_address().get(account).equals("203.0.113.115") && gv.getS_ip_address2().get(account).equals("")) {
                        gv.getS_ip_address2().set(account, "dispatch.example");
                        gv.getS_key2().set(account, "34914");

                        save = true;
                    }

                    // заносим IP-2 по умолчанию для второго сервера
                    else if (gv.getS_ip_address().get(account).equals("dispatch.example") && gv.getS_ip_address2().get(account).equals("")) {
                        // The reverse pairing: the counterpart host gets the first host as its
                        // secondary, with its own built-in key.
                        gv.getS_ip_address2().set(account, "203.0.113.115");
                        gv.getS_key2().set(account, "227687");

                        save = true;
                    }

                }
            }
            // the file is rewritten once all lines are read, so no later account is lost
            if (save)
                saveSettings();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites the settings file from the Global_vars lists in the same pipe format open_file
     * reads, revalidating each account with the same key rules before writing its line. The first
     * written line opens the file with MODE_PRIVATE, which truncates it; later lines use
     * MODE_APPEND and are prefixed with a newline, so the file ends without a trailing newline.
     */
    public void saveSettings() {
        for (int i = 0; i < gv.getS_ip_address().size(); i++) {
            String ip = (String) gv.getS_ip_address().get(i);
            String key = (String) gv.getS_key().get(i);
            String ip2 = (String) gv.getS_ip_address2().get(i);
            String key2 = (String) gv.getS_key2().get(i);
            String login = (String) gv.getS_login().get(i);
            String pass = (String) gv.getS_pass().get(i);
            String sound = (String) gv.getS_sound_path().get(i);


            int code = get_code(ip);
            int code2 = get_code2(ip);
            int code3 = get_code3(ip);

            //ip_arr то же что ip, только без :port
            String[] ip_arr = ip.split("\\.");
            // Same port stripping as in open_file.
            if (ip_arr.length > 3 && ip_arr[3].contains(":")) ip_arr[3] = ip_arr[3].substring(0, ip_arr[3].indexOf(":"));

            // проверяем ключи для IP
            if (ip_arr != null && ((code != 1 && code == Integer.parseInt(key))
                    || (code2 != 1 && code2 == Integer.parseInt(key))
                    || (code3 != 1 && code3 == Integer.parseInt(key))
                    || (ip_arr.length == 4 && key != ""
                    && ((15 * Integer.parseInt(ip_arr[0])
                    + 4 * Integer.parseInt(ip_arr[1])
                    + 1989 * Integer.parseInt(ip_arr[2]))
                    - Integer.parseInt(ip_arr[3]) == Integer.parseInt(key))) ))
            {
                // For an accepted account the values are written back at the same index; the only
                // visible change is that the active address is reset to the primary.
                gv.getS_ip_address().set(i, ip);
                gv.getS_ip_address_active().set(i, ip);
                gv.getS_key().set(i, key);
                gv.getS_login().set(i, login);
                gv.getS_pass().set(i, pass);
                gv.getS_sound_path().set(i, sound);

                // проверяем ключи для IP2
                int code_ip2 = get_code(ip2);
                // The secondary host is rechecked with the same three checksums and formula as
                // when loading.
                int code2_ip2 = get_code2(ip2);
                int code3_ip2 = get_code3(ip2);

                //ip2_arr то же что ip2, только без :port
                String[] ip2_arr = ip2.split("\\.");
                // Port suffix removed from the secondary host's fourth part before parsing.
                if (ip2_arr.length > 3 && ip2_arr[3].contains(":")) ip2_arr[3] = ip2_arr[3].substring(0, ip2_arr[3].indexOf(":"));


                // A secondary that fails the check is blanked in memory as well, not only in the
                // written line.
                if (ip2_arr != null && ((code_ip2 != 1 && code_ip2 == Integer.parseInt(key2))
                        || (code2_ip2 != 1 && code2_ip2 == Integer.parseInt(key2))
                        || (code3_ip2 != 1 && code3_ip2 == Integer.parseInt(key2)) ))
                {
                    gv.getS_ip_address2().set(i, ip2);
                    gv.getS_key2().set(i, key2);
                }
                else {
                    if (ip2_arr == null) {
                        gv.getS_ip_address2().set(i, "");
                        gv.getS_key2().set(i, "");
                    }
                    else if (ip2_arr.length != 4) {
                        gv.getS_ip_address2().set(i, "");
                        gv.getS_key2().set(i, "");
                    }
                    else if (ip2_arr.length == 4 && key2 != "" && ((15 * Integer.parseInt(ip2_arr[0])
                            + 4 * Integer.parseInt(ip2_arr[1])
                            + 1989 * Integer.parseInt(ip2_arr[2]))
                            - Integer.parseInt(ip2_arr[3]) == Integer.parseInt(key2))) {
                        gv.getS_ip_address2().set(i, ip2);
                        gv.getS_key2().set(i, key2);

                    }
                    else {
                        gv.getS_ip_address2().set(i, "");
                        gv.getS_key2().set(i, "");
                    }
                }

                // Field order must match the split order in open_file, or values would shift into
                // the wrong fields on the next load.
                String res = gv.getS_ip_address().get(i) + "|" + gv.getS_key().get(i) + "|"
                        + gv.getS_login().get(i) + "|" + gv.getS_pass().get(i) + "|"
                        + gv.getS_sound_path().get(i) + "|"
                        + gv.getS_ip_address2().get(i) + "|" + gv.getS_key2().get(i);

                try {
                    // i == 0 chooses truncating versus appending, so the file holds only the lines
                    // written in this pass.
                    FileOutputStream fos = openFileOutput(gv.getF_setup(), i == 0 ? MODE_PRIVATE : MODE_APPEND);
                    fos.write(((i == 0 ? "" : "\n") + res).getBytes());
                    fos.close();
                } catch (IOException ioe) {
                }
            }
        }
    }

    // функция расчета проверочного кода
    private int get_code(String cod){
        // Multiplies a running value that starts at 1 by a factor from 1 to 9 assigned to each
        // listed letter, and by 9 for a colon; digits, dots and any other character leave it
        // unchanged. Each character matches at most one letter, so one factor applies per
        // character. Example: "we" gives 1·2·3 = 6, while "q1.p" stays 1. Products over long
        // strings wrap silently on int overflow.
        int i=1;
        int code = i;

        for (i=0; i<cod.length(); i++) {
            if (cod.substring(i, i+1).equals("q")) code=code*1;
            if (cod.substring(i, i+1).equals("w")) code=code*2;
            if (cod.substring(i, i+1).equals("e")) code=code*3;
            if (cod.substring(i, i+1).equals("r")) code=code*4;
            if (cod.substring(i, i+1).equals("t")) code=code*5;
            if (cod.substring(i, i+1).equals("y")) code=code*6;
            if (cod.substring(i, i+1).equals("u")) code=code*7;
            if (cod.substring(i, i+1).equals("i")) code=code*8;
            if (cod.substring(i, i+1).equals("o")) code=code*9;
            if (cod.substring(i, i+1).equals("p")) code=code*1;
            if (cod.substring(i, i+1).equals("a")) code=code*2;
            if (cod.substring(i, i+1).equals("s")) code=code*3;
            if (cod.substring(i, i+1).equals("d")) code=code*4;
            if (cod.substring(i, i+1).equals("f")) code=code*5;
            if (cod.substring(i, i+1).equals("g")) code=code*6;
            if (cod.substring(i, i+1).equals("h")) code=code*7;
            if (cod.substring(i, i+1).equals("j")) code=code*8;
            if (cod.substring(i, i+1).equals("k")) code=code*9;
            if (cod.substring(i, i+1).equals("l")) code=code*1;
            if (cod.substring(i, i+1).equals("z")) code=code*2;
            if (cod.substring(i, i+1).equals("x")) code=code*3;
            if (cod.substring(i, i+1).equals("c")) code=code*4;
            if (cod.substring(i, i+1).equals("v")) code=code*5;
            if (cod.substring(i, i+1).equals("b")) code=code*6;
            if (cod.substring(i, i+1).equals("n")) code=code*7;
            if (cod.substring(i, i+1).equals("m")) code=code*8;
            if (cod.substring(i, i+1).equals(":")) code=code*9;
        }

        return code;
    }

    // функция расчета проверочного кода
    private int get_code2(String cod){
        // Mixes operations: w, e, r, a, s, d, z, x and c multiply by 2, 3 or 4, the other listed
        // letters and the colon add 1 to 9, and any other character, digits and dots included,
        // doubles the value. Example: "q1" gives 1 + 1 = 2, then the digit doubles it to 4; a
        // numeric host of n characters gives 2 to the power n, which wraps to 0 at 32 characters
        // or more.
        int i=1;
        int code = i;

        for (i=0;i<cod.length();i++) {
            if (cod.substring(i, i+1).equals("q")) code=code+1;
            else if (cod.substring(i, i+1).equals("w")) code=code*2;
            else if (cod.substring(i, i+1).equals("e")) code=code*3;
            else if (cod.substring(i, i+1).equals("r")) code=code*4;
            else if (cod.substring(i, i+1).equals("t")) code=code+5;
            else if (cod.substring(i, i+1).equals("y")) code=code+6;
            else if (cod.substring(i, i+1).equals("u")) code=code+7;
            else if (cod.substring(i, i+1).equals("i")) code=code+8;
            else if (cod.substring(i, i+1).equals("o")) code=code+9;
            else if (cod.substring(i, i+1).equals("p")) code=code+1;
            else if (cod.substring(i, i+1).equals("a")) code=code*2;
            else if (cod.substring(i, i+1).equals("s")) code=code*3;
            else if (cod.substring(i, i+1).equals("d")) code=code*4;
            else if (cod.substring(i, i+1).equals("f")) code=code+5;
            else if (cod.substring(i, i+1).equals("g")) code=code+6;
            else if (cod.substring(i, i+1).equals("h")) code=code+7;
            else if (cod.substring(i, i+1).equals("j")) code=code+8;
            else if (cod.substring(i, i+1).equals("k")) code=code+9;
            else if (cod.substring(i, i+1).equals("l")) code=code+1;
            else if (cod.substring(i, i+1).equals("z")) code=code*2;
            else if (cod.substring(i, i+1).equals("x")) code=code*3;
            else if (cod.substring(i, i+1).equals("c")) code=code*4;
            else if (cod.substring(i, i+1).equals("v")) code=code+5;
            else if (cod.substring(i, i+1).equals("b")) code=code+6;
            else if (cod.substring(i, i+1).equals("n")) code=code+7;
            else if (cod.substring(i, i+1).equals("m")) code=code+8;
            else if (cod.substring(i, i+1).equals(":")) code=code+9;
            // все остальные символы (цифры, точка и т.д.)
            else code=code*2;
        }

        return code;
    }

    // функция расчета проверочного кода
    private int get_code3(String cod){
        // Same per-letter factors as get_code but without the colon rule, so the two differ only
        // for strings containing a colon; "w:" gives 18 from get_code and 2 here.
        int i=1;
        int code = i;

        for (i=0;i<cod.length();i++) {
            if (cod.substring(i, i+1).equals("q")) code=code*1;
            if (cod.substring(i, i+1).equals("w")) code=code*2;
            if (cod.substring(i, i+1).equals("e")) code=code*3;
            if (cod.substring(i, i+1).equals("r")) code=code*4;
            if (cod.substring(i, i+1).equals("t")) code=code*5;
            if (cod.substring(i, i+1).equals("y")) code=code*6;
            if (cod.substring(i, i+1).equals("u")) code=code*7;
            if (cod.substring(i, i+1).equals("i")) code=code*8;
            if (cod.substring(i, i+1).equals("o")) code=code*9;
            if (cod.substring(i, i+1).equals("p")) code=code*1;
            if (cod.substring(i, i+1).equals("a")) code=code*2;
            if (cod.substring(i, i+1).equals("s")) code=code*3;
            if (cod.substring(i, i+1).equals("d")) code=code*4;
            if (cod.substring(i, i+1).equals("f")) code=code*5;
            if (cod.substring(i, i+1).equals("g")) code=code*6;
            if (cod.substring(i, i+1).equals("h")) code=code*7;
            if (cod.substring(i, i+1).equals("j")) code=code*8;
            if (cod.substring(i, i+1).equals("k")) code=code*9;
            if (cod.substring(i, i+1).equals("l")) code=code*1;
            if (cod.substring(i, i+1).equals("z")) code=code*2;
            if (cod.substring(i, i+1).equals("x")) code=code*3;
            if (cod.substring(i, i+1).equals("c")) code=code*4;
            if (cod.substring(i, i+1).equals("v")) code=code*5;
            if (cod.substring(i, i+1).equals("b")) code=code*6;
            if (cod.substring(i, i+1).equals("n")) code=code*7;
            if (cod.substring(i, i+1).equals("m")) code=code*8;
        }

        return code;
    }

    /**
     * Runs after each response for one account. A response holding both <s> and </s> resets that
     * account's timer; a null or incomplete one counts as bad. Once more than 30 000 ms have
     * passed since the last good response, it plays sound 6, swaps the active address and restarts
     * the timer. Example: a good response at 0 s and bad ones at 10 s and 31 s; only the one at 31
     * s switches.
     */
    private void check_online(String res, int login) {
        // Refreshed on every response, good or bad, so it shows that workers are delivering
        // results, not that the server answered with data.
        gv.setTime_service(System.currentTimeMillis());

        // Контроль за тем, что соединение не пропадает совсем!
        // Если 30 сек нет ответа с <s></s>, то переключаем IP
        if (res!=null && res.indexOf("<s>")!=-1 && res.indexOf("</s>")!=-1)
            off_line_timer.set(login, System.currentTimeMillis());
        else if (System.currentTimeMillis() - off_line_timer.get(login) > 30 * 1000) {
            // After the sound, the active address moves to the secondary when it equals the
            // primary and a secondary exists, or back to the primary in the reverse case; with no
            // secondary configured the address stays and only the sound and the disconnect mark
            // repeat.
            play_sound(6);

            //Переключили IP
            if (gv.getS_ip_address_active().get(login).equals(gv.getS_ip_address().get(login))
                    && !gv.getS_ip_address2().get(login).equals(""))
                gv.getS_ip_address_active().set(login, gv.getS_ip_address2().get(login));
            else if (gv.getS_ip_address_active().get(login).equals(gv.getS_ip_address2().get(login))
                    && !gv.getS_ip_address().get(login).equals(""))
                gv.getS_ip_address_active().set(login, gv.getS_ip_address().get(login));
            // Restarting the timer means a switch back needs another full 30 s without a good
            // response. The login screen's rows are then looked up by account index, so that list
            // must show accounts in the same order; the size checks skip the marking while that
            // screen has no rows.
            off_line_timer.set(login, System.currentTimeMillis());

            // Показываем, то что ничего не получаем
            if (LoginActivity.logins!=null && LoginActivity.logins.getChildCount() > 0
                    && LoginActivity.logins.getChildCount() > login) {
                (LoginActivity.logins.getChildAt(login).findViewById(R.id.progress)).setVisibility(View.GONE);
                (LoginActivity.logins.getChildAt(login).findViewById(R.id.disconnect)).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Prepends a line of the form time|message to the message file and keeps at most 31 of the
     * older lines, so the file holds at most 32 lines. An absent or unreadable file just starts
     * the history empty.
     */
    private void add_message_to_file(String mess) {

        String messages="";
        BufferedReader in;
        String line;

        try {
            in = new BufferedReader(new InputStreamReader(openFileInput(gv.getF_message())));

            // Count of old lines kept; the loop test reads a line before checking the count, so
            // the 32nd old line is read and dropped.
            int max_mess = 0;
            while ((line = in.readLine()) != null && max_mess<=30) {
                max_mess++;
                messages+=line+"\r\n";
            }

        } catch (IOException ignored) {
        }

        // записываем сообщения в файл
        try {
            // hh is the 12-hour hour field, and the default locale formats the date.
            String time = new SimpleDateFormat("dd.MM.yy hh:mm").format(new Date());
            messages=time+"|"+mess+"\r\n"+messages;
            // MODE_PRIVATE replaces the whole file with the rebuilt text, newest line first.
            FileOutputStream fos = openFileOutput(gv.getF_message(), MODE_PRIVATE);
            fos.write(messages.getBytes());
            fos.close();
        } catch (IOException ignored) { }
    }

    /**
     * Truncates the message file to zero bytes.
     */
    private void clear_message() {
        // очищаем файл сообщений
        try {
            FileOutputStream fos = openFileOutput(gv.getF_message(), MODE_PRIVATE);
            fos.write("".getBytes());
            fos.close();
        } catch (IOException ignored) { }
    }

    // переводим маршрут из текст сервера в удобно-читаемое
    private String get_route(String route){
        // Removes space-bounded street-type abbreviations and rewrites separators as words: " - "
        // becomes a route word, "/" a fraction word, " Д:" is removed and " П:" becomes an
        // entrance word. Example: "А УЛ Б/2 - В" becomes "А Б ДРОБЬ 2 МАРШРУТ В". An abbreviation
        // at the very start or end of the text has no surrounding spaces and is left as it is.
        route=route.replace(" УЛ ", " ").replace(" УЛ. ", " ").replace(" П-Т ", " ").replace(" ПР ", " ")
                .replace(" ПР. ", " ").replace(" ПЕР ", " ").replace(" ПЕР. ", " ")
                .replace(" - ", " МАРШРУТ ").replace(" Д:", "").replace(" П:", " ПОДЪЕЗД ").replace("/", " ДРОБЬ ");

        return route;
    }

    // Вернем True, если это команда (#clear или #sos)
    private Boolean check_command(String[][] test_mess) {
        // Looks only at the first cell of the first message row: "#clear" must match exactly,
        // while any text starting with "#sos" is stored whole in Global_vars, opens the SOS dialog
        // and plays sound 7. Both return true so processing does not store a command as an
        // ordinary message; null returns false.
        Boolean fl=false;
        if (test_mess==null) return fl;

        if (test_mess[0][0].equals("#clear")) fl=true;
        else if (test_mess[0][0].length()>=4 && test_mess[0][0].substring(0,4).equals("#sos")) {
            fl=true;
            Log.i("sos", "inner");
            gv.setCall_sos(test_mess[0][0]);
            Intent intent = new Intent(getBaseContext(), DialogSos.class);
            // An activity started from a service has no task to join, so FLAG_ACTIVITY_NEW_TASK is
            // needed.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplication().startActivity(intent);
            play_sound(7);
            Log.i("sos", "finish");
        }

        return fl;
    }

    //+++++++++++++++++++++++++++++++++++++
    //обработка полученных данных класс Processing
    //+++++++++++++++++++++++++++++++++++++
    private void processing(String res, int login) {
        // Parses one response for one account and copies each section into Global_vars. Some
        // sections are stored per account by index (orders, assigned order, messages, sectors,
        // tariffs); others go into single shared fields that the most recent responding account
        // overwrites (preliminary orders, my orders, login data). Afterwards it compares the new
        // state with remembered ids to play sounds, open screens and update the login list.
        Processing pr1 = new Processing();

        // Nothing is touched unless the response contains an s section, so an empty or malformed
        // reply keeps the previous state.
        boolean f = pr1.parser_check("s", res);
        if (f) {

            // The per-account order list is replaced when the section exists and set to null when
            // it does not, so a reply without orders clears the old ones; the size check skips
            // accounts whose slot was never created.
            if (gv.getOrder_list().size() > login && pr1.parser("order", res) != null)
                gv.getOrder_list().set(login, pr1.parser("order", res)); // Заказы
            else if (gv.getOrder_list().size() > login)
                gv.getOrder_list().set(login, null);

            // Предварительные заказы
            gv.setPr_order_list(pr1.parser("pr_order", res));


            // Мои заказы список
            boolean my_order_find = pr1.parser_check("my_order", res);
            // When my_order is absent the shared list is cleared and the static counter is
            // increased.
            if (my_order_find) {
                gv.setMy_order_list(pr1.parser("my_order", res));
            } else {
                gv.setMy_order_list(null);
                loaded_my_order_list_is_null++;
            }

            // Назначенный заказ
            if (pr1.parser_check("order_assigned", res))
                gv.getOrder_assigned().set(login, pr1.parser("order_assigned", res));
            else if (gv.getOrder_assigned() != null)
                gv.getOrder_assigned().set(login, null);

            //таблица информации по заказу
            gv.setSinfo(pr1.parser("sinfo", res));

            // Area info and login data are set from the parser's result directly, without a
            // presence check.
            gv.setAreas_info(pr1.parser("areas_info", res));

            gv.setLog_in(pr1.parser("login", res));

            // Сообщения
            String[][] test_mess = pr1.parser("message", res);
            // A command is never stored as a message; any other result, including the one for a
            // reply without a message section, overwrites this account's slot, which later drives
            // the new-message alert.
            if (gv.getMessage().size() > login && !check_command(test_mess))
                gv.getMessage().set(login, test_mess);

            gv.setMy_order_change(pr1.parser("my_order_change", res));

            // Проверка, что есть секторы
            if (pr1.parser_check("car_line_areas", res)) {
                // Sectors are replaced only when the section is present; otherwise the previous
                // list for this account stays.
                gv.getSectors_list().set(login, pr1.parser("car_line_areas", res));
            }

            // Area borders change only on a reply that contains login data: with area_border
            // present the file is rewritten, with it absent the file is emptied and the field
            // nulled, and replies without login keep both.
            if (pr1.parser_check("login", res) && pr1.parser_check("area_border", res)) {
                try {
                    gv.setArea_border(pr1.parser("area_border", res));

                    String line = "";
                    FileOutputStream fos = openFileOutput(gv.getF_area_border(), MODE_PRIVATE);
                    // Every field is followed by "|" and rows are separated by "\r\n"; rows [a, b]
                    // and [c] give "a|b|\r\nc|".
                    for (int i = 0; i < gv.getArea_border().length; i++) {
                        if (line == "")
                            for (int j = 0; j < gv.getArea_border()[i].length; j++)
                                line += gv.getArea_border()[i][j] + "|";
                        else {
                            line += "\r\n";

                            for (int j = 0; j < gv.getArea_border()[i].length; j++)
                                line += gv.getArea_border()[i][j] + "|";
                        }
                    }
                    fos.write(line.getBytes());
                    fos.close();
                } catch (FileNotFoundException e) {
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            else if (pr1.parser_check("login", res)) {
                try {
                    FileOutputStream fos = openFileOutput(gv.getF_area_border(), MODE_PRIVATE);
                    String line = "";

                    // Если нет этой зоны, то мы записываем пустой файл
                    fos.write(line.getBytes());
                    fos.close();
                } catch (FileNotFoundException e) {
                } catch (IOException e) {
                    e.printStackTrace();
                }

                gv.setArea_border(null);
            }

            // Same rule for tariff areas: written on a login reply that has them, emptied and
            // nulled on a login reply that lacks them.
            if (pr1.parser_check("login", res) && pr1.parser_check("tarif_area", res)) {
                gv.setTarif_area(pr1.parser("tarif_area", res));

                try {
                    String line = "";
                    FileOutputStream fos = openFileOutput(gv.getF_tarif_area(), MODE_PRIVATE);
                    // Each row needs at least four fields; a fifth and sixth are appended only
                    // when present.
                    for (int i = 0; i < gv.getTarif_area().length; i++) {
                        if (line == "")
                            line = gv.getTarif_area()[i][0] + "|" + gv.getTarif_area()[i][1] + "|"
                                    + gv.getTarif_area()[i][2] + "|" + gv.getTarif_area()[i][3] + "|";
                        else {
                            line += "\r\n" + gv.getTarif_area()[i][0] + "|" + gv.getTarif_area()[i][1] + "|"
                                    + gv.getTarif_area()[i][2] + "|" + gv.getTarif_area()[i][3] + "|";
                        }

                        if (gv.getTarif_area()[i].length > 4) line += gv.getTarif_area()[i][4] + "|";
                        if (gv.getTarif_area()[i].length > 5) line += gv.getTarif_area()[i][5] + "|";
                    }
                    fos.write(line.getBytes());
                    fos.close();
                } catch (FileNotFoundException e) {
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            else if (pr1.parser_check("login", res)) {
                try {
                    FileOutputStream fos = openFileOutput(gv.getF_tarif_area(), MODE_PRIVATE);
                    String line = "";

                    // Если нет этой зоны, то мы записываем пустой файл
                    fos.write(line.getBytes());
                    fos.close();
                } catch (FileNotFoundException e) {
                } catch (IOException e) {
                    e.printStackTrace();
                }

                gv.setTarif_area(null);
            }

            // The rating is read only on a login reply.
            if (pr1.parser_check("login", res) && pr1.parser_check("rating", res)) {
                gv.setAccount_rating(pr1.parser("rating", res));
                try{
                    // The main rating comes from the first cell; a non-numeric value keeps the
                    // previous main rating.
                    gv.setAccount_main_rating(Double.parseDouble(gv.getAccount_rating()[0][0]));
                }catch (NumberFormatException e){
                    e.printStackTrace();
                }
            }

            if (pr1.parser_check("account_info", res)) {
                gv.setAccount_info(pr1.parser("account_info", res));
                // The pending account-info URL is cleared once its answer arrives; the same
                // clear-on-answer step follows below for work status, SOS, message, phone and
                // car-line requests.
                gv.setURL_get_account_info("");
            }

            if (pr1.parser_check("account_balance", res)) {
                gv.setAccount_balance(pr1.parser("account_balance", res));
            }

            // Car positions are stored in one shared field, overwritten by whichever account
            // reports them last.
            if (pr1.parser_check("cars_position", res)) {
                gv.setCars_position(pr1.parser("cars_position", res));
            }


            // Дополнительные тарифы
            if (pr1.parser_check("tarif_add", res)) {
                // Per-account extra tariffs are replaced when present.
                gv.getTarif_add_list().set(login, pr1.parser("tarif_add", res));

                // The shared Boolean selection array is reallocated with all entries null only
                // when its length no longer matches, so selections survive replies of the same
                // size.
                if(gv.getTarif_add()==null || gv.getTarif_add().length != gv.getTarif_add_list().get(login).length)
                    gv.setTarif_add(new Boolean[gv.getTarif_add_list().get(login).length]);
            }

            if (pr1.parser_check("login", res)) {
                // Per-km tariffs follow the login rule: present means store and write the file,
                // absent means clear the file and null the field.
                if (pr1.parser_check("tarif_km", res)) {
                    // Грид
                    gv.setTarif_km(pr1.parser("tarif_km", res));
                    // Файл
                    writeTarifKmToFile();
                } else {
                    clearTarifKmToFile();
                    gv.setTarif_km(null);
                }
            }

            // The taxi name comes from the first cell, taken only when the first row is non-empty.
            if (pr1.parser_check("taxi_name", res) && pr1.parser("taxi_name", res)[0].length>0) {
                gv.getS_taxi_name().set(login, pr1.parser("taxi_name", res)[0][0]);
            }

            if (pr1.parser_check("tarif", res)) {
                gv.getTarif_list().set(login, pr1.parser("tarif", res));
            }

            if (pr1.parser_check("work_status", res)) {
                // Work status is parsed as an integer from the first cell.
                gv.setWork_status(Integer.parseInt(pr1.parser("work_status", res)[0][0]));
                gv.setURL_set_work_status("");
            }

            if (pr1.parser_check("set_sos", res)) {
                gv.setURL_sos("");
            }

            if (pr1.parser_check("set_message", res)) {
                gv.getURL_message().set(login, "");
            }

            // Removes the head of this account's set_order queue by shifting every entry one place
            // left; the last entry keeps its value, so [A, B, C] becomes [B, C, C].
            if (pr1.parser_check("set_order", res) && gv.getURL_set_order_list() != null) {
                // Сдвигаем очередь запросов
                for (int i = 0; i < gv.getURL_set_order_list().get(login).length-1; i++)
                    gv.getURL_set_order_list().get(login)[i] = gv.getURL_set_order_list().get(login)[i+1];
            }

            if (pr1.parser_check("take_order", res)) {
                // The take_order reply is stored per account whether or not it matches a pending
                // request.
                gv.getTake_order().set(login, pr1.parser("take_order", res));

                // Only a reply whose first id equals the id at the head of the take-order queue
                // counts as the answer to that request; other replies leave the queue as it is.
                // The flag on the next line is read before the shift overwrites the head URL.
                if (gv.getTake_order().get(login)!=null && gv.getURL_take_order_id_list() != null
                        && gv.getTake_order().get(login)[0][0].equals(gv.getURL_take_order_id_list().get(login)[0]))
                {
                    // Если не 5-й статус => показываем окно. 5 - не показываем ничего
                    boolean flag = !gv.getURL_take_order_list().get(login)[0].contains("take_order=5");

                    // Сдвигаем список url заказов. Подразумевается, что ответ на первый из них
                    for (int j = 0; j < gv.getURL_take_order_list().get(login).length - 1; j++) {
                        // URL and id queues shift together so they stay paired by position.
                        gv.getURL_take_order_list().get(login)[j] = gv.getURL_take_order_list().get(login)[j + 1];
                        gv.getURL_take_order_id_list().get(login)[j] = gv.getURL_take_order_id_list().get(login)[j + 1];
                    }
                    if (flag) {
                        // Sends the account's full settings to another app package as an
                        // ACTION_SEND text of the form button|0|ip|key|login|pass|ip2|key2|1 with
                        // a custom MIME type; requests containing take_order=5 skip this.
                        startActivity(
                                new Intent()
                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        .setAction(Intent.ACTION_SEND)
                                        .putExtra(Intent.EXTRA_TEXT,
                                                gv.getSelectedButton().get(login) + "|0|"
                                                        + gv.getS_ip_address().get(login) + "|"
                                                        + gv.getS_key().get(login) + "|"
                                                        + gv.getS_login().get(login) + "|"
                                                        + gv.getS_pass().get(login) + "|"
                                                        + gv.getS_ip_address2().get(login) + "|"
                                                        + gv.getS_key2().get(login) + "|1"
                                        )
                                        .setType("text/multidriver")
                                        .setPackage("com.dranetro.driver")
                        );
                    }
                }
            }

            // Оставить заказ.
            if (pr1.parser_check("set_left_order", res)) {
                // Left-order replies are stored in a shared field, not per account.
                gv.setLeft_order(pr1.parser("set_left_order", res));

                // The left-order queue shifts like the others, but only when the reply's id
                // matches the head id.
                if (gv.getLeft_order()[0][0].equals(gv.getURL_left_order_id()[0])) {
                    for (int i = 0; i < gv.getURL_left_order().length - 1; i++) {
                        gv.getURL_left_order()[i] = gv.getURL_left_order()[i + 1];
                        gv.getURL_left_order_id()[i] = gv.getURL_left_order_id()[i + 1];
                    }
                }
            }

            // Ответ на запрос звонка клиенту
            if (pr1.parser_check("set_phone_to_client", res)) {
                String[][] phone_test = pr1.parser("set_phone_to_client", res);

                // "1" and "0" show different toasts and any other value shows none; the pending
                // URL is cleared in every case.
                if (phone_test[0][0].equals("1"))
                {
                    Toast toast_res = Toast.makeText(getApplicationContext(), getResources().getString(R.string.t_wait_call),
                            Toast.LENGTH_LONG);
                    toast_res.show();
                }
                else if (phone_test[0][0].equals("0"))
                {
                    Toast toast_res = Toast.makeText(getApplicationContext(), getResources().getString(R.string.t_not_available),
                            Toast.LENGTH_LONG);
                    toast_res.show();
                }

                gv.setURL_set_phone_to_client("");
            }

            // Подтверждение set_car_line
            if (pr1.parser_check("set_car_line", res)) {
                // The car-line confirmation only clears its pending URL.
                gv.setURL_set_car_line("");
            }

            //======================================================
            // Мы нашли новый заказ. Запускаем mp и воспроизводим
            if(gv.getOrder_list().get(login)!=null) {
                // Находим максимальный ID заказа
                int max_id = 0;

                // Detects a new order by comparing the highest id in this account's list with the
                // last one remembered for it; ids must parse as integers.
                for (int i = 0; i < gv.getOrder_list().get(login).length; i++)
                    if (Integer.parseInt(gv.getOrder_list().get(login)[i][0]) > max_id) max_id = Integer.parseInt(gv.getOrder_list().get(login)[i][0]);

                // Example: remembered 120 and list ids 118 and 125, so 125 is stored and sound 1
                // plays; the next reply with the same list plays nothing.
                if (gv.getId_order_last().get(login) < max_id) {
                    gv.getId_order_last().set(login, max_id);

                    play_sound(1);

                    String title_v6 = "";

                    // The last row is treated as the newest order when building the route text.
                    int num = gv.getOrder_list().get(login).length - 1;
                    title_v6 = gv.getOrder_list().get(login)[num][2];

                    String pr = "";
                    String rate = "";


                    if (gv.getOrder_list().get(login)[num][3].length() > 0) {
                        title_v6 += " - " + gv.getOrder_list().get(login)[num][3];
                    }
                    // get_route is applied to the combined from and to text of that row.
                    title_v6 = get_route(title_v6);

                    if (gv.getOrder_list().get(login)[num][4].length() > 0) {
                        pr = gv.getOrder_list().get(login)[num][4];
                    }

                    if (gv.getOrder_list().get(login)[num][5].length() > 0) {
                        rate = gv.getOrder_list().get(login)[num][5];
                    }
                }
            }

            //======================================================
            // Проверяем приоритетные предварительные заказы
            if(gv.getPr_order_list()!=null) {
                // Находим максимальный ID заказа
                int max_id = 0;

                // Preliminary orders use one shared remembered id for all accounts.
                for (int i = 0; i < gv.getPr_order_list().length; i++)
                    if (Integer.parseInt(gv.getPr_order_list()[i][0]) > max_id) max_id = Integer.parseInt(gv.getPr_order_list()[i][0]);

                if (gv.getId_order_pr_last() < max_id) {
                    gv.setId_order_pr_last(max_id);

                    // Sound 4 plays once per new highest preliminary id, in the same way as sound
                    // 1 for ordinary orders.
                    play_sound(4);

                    String title_v6 = "";

                    int num = gv.getPr_order_list().length - 1;
                    title_v6 = gv.getPr_order_list()[num][2];

                    String pr = "";
                    String rate = "";


                    if (gv.getPr_order_list()[num][3].length() > 0) {
                        title_v6 += " - " + gv.getPr_order_list()[num][3];
                    }

                    if (gv.getPr_order_list()[num][4].length() > 0) {
                        pr = gv.getPr_order_list()[num][4];
                    }

                    if (gv.getPr_order_list()[num][5].length() > 0) {
                        rate = gv.getPr_order_list()[num][5];
                    }
                }
            }

            //======================================================
            // Если появился новый my_order_list, то текущий меняем
            if (gv.getMy_order_list()!=null && gv.getMy_order_active()!=null) {
                // When the active order's id appears in the new list with different contents, the
                // active order is replaced by the new row, keeping the screen in step with server
                // changes.
                for (int i = 0; i < gv.getMy_order_list().length; i++) {
                    if (gv.getMy_order_list()[i][0].equals(gv.getMy_order_active()[0]) &&
                            !Arrays.equals(gv.getMy_order_list()[i], gv.getMy_order_active())) {
                        gv.setMy_order_active(gv.getMy_order_list()[i]);
                    }
                }
            }

            // Параметры водителя из ответа login
            if (gv.getLog_in() != null) {
                // Login row layout: fields 6 to 13 are read directly, with 6 to 9 parsed as
                // integers, so every login row must have at least 14 fields.
                gv.setT_time_wait(Integer.parseInt(gv.getLog_in()[0][6]));
                gv.setT_time_client_wait(Integer.parseInt(gv.getLog_in()[0][7]));
                gv.setT_speed_wait(Integer.parseInt(gv.getLog_in()[0][8]));
                gv.setT_downtime_add(Integer.parseInt(gv.getLog_in()[0][9]));
                gv.setCar_type_lock(gv.getLog_in()[0][10]);
                gv.setBtn_cofee(gv.getLog_in()[0][11]);
                gv.setBtn_reset(gv.getLog_in()[0][12]);
                gv.setBtn_exit_car_line(gv.getLog_in()[0][13]);
                // Fields 14 to 34 are applied only when the row is long enough, so shorter rows
                // leave those settings as they were.
                if (gv.getLog_in()[0].length > 14) gv.setBtn_cancel(gv.getLog_in()[0][14]);
                if (gv.getLog_in()[0].length > 15) gv.setBtn_pause(gv.getLog_in()[0][15]);
                if (gv.getLog_in()[0].length > 16) gv.setFix_tarif_type_car(gv.getLog_in()[0][16]);
                if (gv.getLog_in()[0].length > 17) gv.setT_car_type(Integer.parseInt(gv.getLog_in()[0][17]));
                if (gv.getLog_in()[0].length > 18) gv.setS_unit(gv.getLog_in()[0][18]);
                if (gv.getLog_in()[0].length > 19) gv.getS_display_cost().set(login, gv.getLog_in()[0][19]);
                if (gv.getLog_in()[0].length > 20) gv.getS_display_my_cost().set(login, gv.getLog_in()[0][20]);
                if (gv.getLog_in()[0].length > 21) gv.setT_start_time_from_phoned(gv.getLog_in()[0][21]);
                if (gv.getLog_in()[0].length > 22) gv.getButton().set(login, gv.getLog_in()[0][22].split(","));
                if (gv.getLog_in()[0].length > 23) gv.setS_voice_lang(gv.getLog_in()[0][23]);
                if (gv.getLog_in()[0].length > 24) gv.setCorrect_summ(gv.getLog_in()[0][24]);
                if (gv.getLog_in()[0].length > 25) gv.setT_adv_downtime(gv.getLog_in()[0][25]);
                if (gv.getLog_in()[0].length > 26) gv.setTracker_type(Integer.parseInt(gv.getLog_in()[0][26]));
                if (gv.getLog_in()[0].length > 27) gv.setT_use_min_downtime_if_advance(gv.getLog_in()[0][27]);
                if (gv.getLog_in()[0].length > 28) gv.setT_allow_autoget_orders_in_radius(gv.getLog_in()[0][28]);
                if (gv.getLog_in()[0].length > 29) gv.setWork_with_gps(gv.getLog_in()[0][29]);
                if (gv.getLog_in()[0].length > 30) gv.setT_show_tarif_prices(gv.getLog_in()[0][30]);
                if (gv.getLog_in()[0].length > 31) gv.set_dist_coef(Double.parseDouble(gv.getLog_in()[0][31]));
                if (gv.getLog_in()[0].length > 32) gv.setT_round(Integer.parseInt(gv.getLog_in()[0][32]));
                if (gv.getLog_in()[0].length > 33) gv.setT_phone_driver_client(gv.getLog_in()[0][33]);
                if (gv.getLog_in()[0].length > 34) gv.setDisplay_new_order_window(gv.getLog_in()[0][34]);

                // The toast is built on every login reply but shown only when a login request URL
                // for this account was pending.
                Toast toast = Toast.makeText(getApplicationContext(),
                        getString(R.string.t_driver_info) + "\n" + getString(R.string.t_call) + " "
                                + gv.getLog_in()[0][0] + "\n" + gv.getLog_in()[0][3] + "\n"
                                + getString(R.string.t_account) + " " + gv.getLog_in()[0][2],
                        Toast.LENGTH_LONG);

                // Показываем данные водителя в списке логинов
                if (LoginActivity.logins != null && LoginActivity.logins.getChildCount() > 0
                        && LoginActivity.logins.getChildCount() > login) {
                    ((ProgressBar) LoginActivity.logins.getChildAt(login).findViewById(R.id.progress)).setVisibility(View.GONE);
                    ((TextView) LoginActivity.logins.getChildAt(login).findViewById(R.id.text_taxi_name))
                            .setText(gv.getS_taxi_name().get(login));
                    // The call-sign label drops the last character of the t_call string and uses
                    // the text of field 0 before "(", so field 0 must contain "(".
                    TextView call_sign = (TextView) LoginActivity.logins.getChildAt(login).findViewById(R.id.text_call_sign);
                    call_sign.setText(getString(R.string.t_call).substring(0, getString(R.string.t_call).length() - 1) + " "
                            + gv.getLog_in()[0][0].substring(0, gv.getLog_in()[0][0].indexOf("(")));
                    call_sign.setVisibility(View.VISIBLE);
                    TextView balance = (TextView) LoginActivity.logins.getChildAt(login).findViewById(R.id.balance);
                    // The balance shows the part before the first dot, so "152.75" shows "152".
                    balance.setText(gv.getLog_in()[0][2].split("\\.")[0]);
                    balance.setVisibility(View.VISIBLE);
                }

                if (gv.getURL_login().get(login).length() > 0) {
                    toast.show();
                }
                // Both request URLs are cleared after any login reply.
                gv.getURL_login().set(login, "");
                gv.setURL_get_setup("");

                // Если login_id совпадает, генерируем новый
                if (pr1.parser_check("login_id", res) && gv.getURL_login_id() != null
                        && !gv.getURL_login_id().equals("")
                        && gv.getURL_login_id().get(login)
                        .substring(gv.getURL_login_id().get(login).lastIndexOf("=") + 1)
                        .equals(pr1.parser("login_id", res)[0][0])) {
                    // When the server echoes the login_id that was sent, a fresh "&login_id="
                    // suffix with a random number from 0 to 998 replaces it, so the next request
                    // carries a different id.
                    Random r = new Random();
                    gv.getURL_login_id().set(login, "&login_id=" + String.valueOf(r.nextInt(999)));
                }
            }

            // Новое сообщение
            if (gv.getMessage().size() > login && gv.getMessage().get(login) != null) {
                // Repeats on every reply while this account's message slot is non-null, each time
                // playing sound 3 and starting NewMessageActivity with the account index as
                // "login_id".
                play_sound(3);
                Intent intent = new Intent(getBaseContext(), NewMessageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("login_id", login);
                getApplication().startActivity(intent);
            }

            if (gv.getOrder_assigned().size() > 0 && gv.getOrder_assigned().size() > login
                    && gv.getOrder_assigned().get(login) != null) {
                // Sound 2 likewise repeats on every reply while an assigned order is present for
                // this account.
                play_sound(2);
            }

            // Изменился текущий заказ
            if (gv.getMy_order_change() != null && gv.getMy_order_active() != null
                    && gv.getMy_order_active()[0].equals(gv.getMy_order_change()[0][0])) {
                // The first row of my_order_change becomes the active order when its id matches
                // the active one.
                gv.setMy_order_active(new String[gv.getMy_order_change()[0].length]);
                gv.setMy_order_active(gv.getMy_order_change()[0]);
            }
        }
    }

    /**
     * Truncates the per-km tariff file to zero bytes.
     */
    public void clearTarifKmToFile(){
        try {
            FileOutputStream fos = openFileOutput(gv.getF_tarif_km(), MODE_PRIVATE);
            fos.write("".getBytes());
            fos.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the first four fields of each per-km tariff row, rows joined by "\r\n"; later fields
     * are not saved and each row needs at least four. It reads getTarif_km, so it must run after
     * setTarif_km.
     */
    public void writeTarifKmToFile(){
        try {
            String line = "";
            FileOutputStream fos = openFileOutput(gv.getF_tarif_km(), MODE_PRIVATE);
            for (int i = 0; i < gv.getTarif_km().length; i++) {
                if (line == "")
                    line = gv.getTarif_km()[i][0] + "|" + gv.getTarif_km()[i][1] + "|"
                            + gv.getTarif_km()[i][2] + "|" + gv.getTarif_km()[i][3] + "|";
                else {
                    line += "\r\n" + gv.getTarif_km()[i][0] + "|" + gv.getTarif_km()[i][1] + "|"
                            + gv.getTarif_km()[i][2] + "|" + gv.getTarif_km()[i][3] + "|";
                }
            }
            fos.write(line.getBytes());
            fos.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps orders closer than getRadius_filter kilometres to the current position, with columns 8
     * and 9 holding latitude and longitude. Row order is kept and an empty input gives an empty
     * array. Example: 2 400 m with a 3 km radius is kept, 3 000 m is not.
     */
    public String[][] filterOrders(String[][] order_list) {

        String[][] str;
        ArrayList<String[]> nlist = new ArrayList<>();

        // Считаем каждый заказ
        for (int i = 0; i < order_list.length; i++) {

            // Получаем расстояние до заказа
            double dist = gps2m(Double.parseDouble(order_list[i][8]), Double.parseDouble(order_list[i][9]), gv.getLatitude(), gv.getLongitude());

            // переводим в км
            dist = dist / 1000;

            // добавляем только те, что в радиусе
            if (dist < gv.getRadius_filter()) {
                // The strict less-than drops an order that lies exactly on the radius.
                nlist.add(order_list[i]);
            }
        }

        // The kept rows are copied by reference into a new array of exactly the kept size.
        str = new String[nlist.size()][];
        for (int i = 0; i < nlist.size(); i++)
            str[i] = nlist.get(i);

        return str;
    }

    /**
     * Plays alert 1 to 7: the matching mp3 from the first account's sound folder when that file
     * exists, otherwise the bundled raw resource of the same name; any other number plays nothing.
     * Every error is swallowed, so a failed alert is silent and leaves mp null.
     */
    public void play_sound(int sound) {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Volume is the ring stream's current level as a fraction of its maximum, on both
        // channels; level 5 of 7 gives about 0.71, and a muted ring stream gives a silent alert.
        float streamVolumeNotifications = audioManager.getStreamVolume(AudioManager.STREAM_RING) / (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);

        if (sound == 1) {
            if (soundID1!=null && soundID1.exists()) {
                try {
                    Uri soundUri_id = Uri.fromFile(soundID1);
                    if(mp!=null && mp.isPlaying()) {
                        mp.stop();
                        mp.release();
                    }
                    if(mp!=null) {
                        mp.release();
                        mp = null;
                    }
                    // MediaPlayer.create returns null when the source cannot be prepared; the next
                    // call then throws and the catch leaves mp null.
                    mp = MediaPlayer.create(this, soundUri_id);
                    mp.setVolume(streamVolumeNotifications, streamVolumeNotifications);
                    mp.start();
                } catch (Exception e) {
                }
            } else {
                try {
                    if(mp!=null && mp.isPlaying()) {
                        mp.stop();
                    }
                    if(mp!=null) {
                        mp.release();
                        mp = null;
                    }
                    // Fallback used when no custom new-order file was resolved or it is absent on
                    // disk.
                    mp = MediaPlayer.create(this, R.raw.neworder);
                    mp.setVolume(streamVolumeNotifications, streamVolumeNotifications);
                    mp.start();
                } catch (Exception e) {
                }

            }
        }

        // Sound 2 uses ordersapply.mp3 or R.raw.ordersapply, with the same stop, release and
        // create steps.
        if (sound == 2) {
            if (soundID2!=null && soundID2.exists()) {
                try {
                    Uri soundUri_id = Uri.fromFile(soundID2);
                    if(mp!=null && mp.isPlaying()) {
                        mp.stop();
                    }
                    if(mp!=null) {
                        mp.release();
                        mp = null;
                    }
                    mp = MediaPlayer.create(this, soundUri_id);
                    mp.setVolume(streamVolumeNotifications, streamVolumeNotifications);
                    mp.start();
                } catch (Exception e) {
                }
            } else {
                try {
                    if(mp!=null && mp.isPlaying()) {
                        mp.stop();
                    }
                    if(mp!=null) {
                        mp.release();
                        mp = null;
                    }
                    mp = MediaPlayer.create(this, R.raw.ordersapply);
                    mp.setVolume(streamVolumeNotifications, streamVolumeNotifications);
                    mp.start();
                } catch (Exception e) {
                }

            }
        }

        // Sound 3 uses message.mp3 or R.raw.message; it plays for each reply that holds a message.
        if (sound == 3) {
            if (soundID3!=null && soundID3.exists()) {
                try {
                    Uri soundUri_id = Uri.fromFile(soundID3);
                    if(mp!=null && mp.isPlaying()) {
                        mp.stop();
                    }
                    if(mp!=null) {
                        mp.release();
                        mp = null;
                    }
                    mp = MediaPlayer.create(this, soundUri_id);
                    mp.setVolume(streamVolumeNotifications, streamVolumeNotifications);
                    mp.start();
                } catch (Exception e) {
                }
            } else {
                try {
                    if(mp!=null && mp.isPlaying()) {
                        mp.stop();
                    }
                    if(mp!=null) {
                        mp.release();
                        mp = null;
                    }
                    mp = MediaPlayer.create(this, R.raw.message);
                    mp.setVolume(streamVolumeNotifications, streamVolumeNotifications);
                    mp.start();
                } catch (Exception e) {
                }

            }
        }

        // Sound 4 uses newprorder.mp3 or R.raw.newprorder.
        if (sound == 4) {
            if (soundID4!=null && soundID4.exists()) {
                try {
                    Uri soundUri_id = Uri.fromFile(soundID4);
                    if(mp!=null && mp.isPlaying()) {
                        mp.stop();
                    }
                    if(mp!=null) {
                        mp.release();
                        mp = null;
                    }
                    mp = MediaPlayer.create(this, soundUri_id);
                    mp.setVolume(streamVolumeNotifications, streamVolumeNotifications);
                    mp.start();
                } catch (Exception e) {
                }
            } else {
                try {
                    if(mp!=null && mp.isPlaying()) {
                        mp.stop();
                    }
                    if(mp!=null) {
                        mp.release();
                        mp = null;
                    }
                    mp = MediaPlayer.create(this, R.raw.newprorder);
                    mp.setVolume(streamVolumeNotifications, streamVolumeNotifications);
                    mp.start();
                } catch (Exception e) {
                }

            }
        }


        // Sound 5 uses online.mp3 or R.raw.online.
        if (sound == 5) {
            if (soundID5!=null && soundID5.exists()) {
                try {
                    Uri soundUri_id = Uri.fromFile(soundID5);
                    if(mp!=null && mp.isPlaying()) {
                        mp.stop();
                    }
                    if(mp!=null) {
                        mp.release();
                        mp = null;
                    }
                    mp = MediaPlayer.create(this, soundUri_id);
                    mp.setVolume(streamVolumeNotifications, streamVolumeNotifications);
                    mp.start();
                } catch (Exception e) {
                }
            } else {
                try {
                    if(mp!=null && mp.isPlaying()) {
                        mp.stop();
                    }
                    if(mp!=null) {
                        mp.release();
                        mp = null;
                    }
                    mp = MediaPlayer.create(this, R.raw.online);
                    mp.setVolume(streamVolumeNotifications, streamVolumeNotifications);
                    mp.start();
                } catch (Exception e) {
                }

            }
        }

        // Sound 6 uses offline.mp3 or R.raw.offline; check_online plays it on each server switch.
        if (sound == 6) {
            if (soundID6!=null && soundID6.exists()) {
                try {
                    Uri soundUri_id = Uri.fromFile(soundID6);
                    if(mp!=null && mp.isPlaying()) {
                        mp.stop();
                    }
                    if(mp!=null) {
                        mp.release();
                        mp = null;
                    }
                    mp = MediaPlayer.create(this, soundUri_id);
                    mp.setVolume(streamVolumeNotifications, streamVolumeNotifications);
                    mp.start();
                } catch (Exception e) {
                }
            } else {
                try {
                    if(mp!=null && mp.isPlaying()) {
                        mp.stop();
                    }
                    if(mp!=null) {
                        mp.release();
                        mp = null;
                    }
                    mp = MediaPlayer.create(this, R.raw.offline);
                    mp.setVolume(streamVolumeNotifications, streamVolumeNotifications);
                    mp.start();
                } catch (Exception e) {
                }

            }
        }

        // Sound 7 uses sos.mp3 or R.raw.sos and is played by check_command.
        if (sound == 7) {
            if (soundID7!=null && soundID7.exists()) {
                try {
                    Uri soundUri_id = Uri.fromFile(soundID7);
                    if(mp!=null && mp.isPlaying()) {
                        mp.stop();
                    }
                    if(mp!=null) {
                        mp.release();
                        mp = null;
                    }
                    mp = MediaPlayer.create(this, soundUri_id);
                    mp.setVolume(streamVolumeNotifications, streamVolumeNotifications);
                    mp.start();
                } catch (Exception e) {
                }
            } else {
                try {
                    if(mp!=null && mp.isPlaying()) {
                        mp.stop();
                    }
                    if(mp!=null) {
                        mp.release();
                        mp = null;
                    }
                    mp = MediaPlayer.create(this, R.raw.sos);
                    mp.setVolume(streamVolumeNotifications, streamVolumeNotifications);
                    mp.start();
                } catch (Exception e) {
                }

            }
        }
    }

    public void saveTaxom(){
        // Snapshots the running meter state of the active order into the "saveTaxom" preferences
        // so loadTaxom can restore it later.
        SharedPreferences sPref = getSharedPreferences("saveTaxom", MODE_PRIVATE);
        SharedPreferences.Editor editor = sPref.edit();

        // Clearing first means keys not written this time, such as Area_in when the area list is
        // null, do not survive from an older snapshot.
        editor.clear();

        // Значения
        String My_order_active = null;
        // The active order is joined with "|"; an empty array leaves the value null, the same as
        // no active order.
        if (gv.getMy_order_active()!=null) {
            for (int i = 0; i < gv.getMy_order_active().length; i++) {
                if (My_order_active == null)
                    My_order_active = gv.getMy_order_active()[i];
                else
                    My_order_active += "|" + gv.getMy_order_active()[i];
            }
        }

        editor.putString("My_order_active", My_order_active);
        editor.putFloat("Distance", (float) gv.getDistance());
        editor.putFloat("Summ_dist", (float) gv.getSumm_dist());
        editor.putFloat("Summ_dist_min", (float) gv.getSumm_dist_min());
        editor.putFloat("Price_start", (float) gv.getPrice_start());
        // area_in
        if (gv.getArea_in() != null) {
            // The area list is joined with "," with no trailing comma, e.g. [a, b] gives "a,b".
            String area_in_str = "";

            for (int i = 0; i < gv.getArea_in().length; i++)
                if (i == gv.getArea_in().length - 1)
                    area_in_str += gv.getArea_in()[i];
                else
                    area_in_str += gv.getArea_in()[i] + ",";

            editor.putString("Area_in", area_in_str);
        }
        editor.putFloat("Summ_area_add", (float) gv.getSumm_area_add());
        editor.putFloat("Price_finish", (float) gv.getPrice_finish());
        //and boolean
        editor.putInt("Time_wait", gv.getTime_wait());
        editor.putInt("Time_wait_to_wait", gv.getTime_wait_to_wait());
        editor.putBoolean("Time_waiting", gv.isTime_waiting());
        editor.putBoolean("First_start", gv.isFirst_start());
        editor.putBoolean("Tracker_on", gv.isTracker_on());
        editor.putInt("Tarif_select", gv.getTarif_select());

        // commit writes synchronously before returning.
        editor.commit();
    }

    public void loadTaxom(){
        // Restores the snapshot from saveTaxom, then empties it.
        SharedPreferences sPref = getSharedPreferences("saveTaxom", MODE_PRIVATE);
        SharedPreferences.Editor editor = sPref.edit();

        if (sPref != null)
        {
            // Restores when memory has no active order but one was saved, or when the saved
            // Summ_dist is greater than the current one; a saved 12.5 against a current 0
            // restores.
            if ( (gv.getMy_order_active() == null && sPref.getString("My_order_active", null) != null)
                    || sPref.getFloat("Summ_dist", 0) > gv.getSumm_dist() )
            {
                String My_order_active = sPref.getString("My_order_active", null);
                String area_in_str = sPref.getString("Area_in", null);

                // Значения
                if (My_order_active != null)
                    gv.setMy_order_active(My_order_active.split("\\|"));
                else
                    gv.setMy_order_active(null);

                // Numeric values come back through float storage and use 0 as the default when a
                // key is absent.
                gv.setDistance(sPref.getFloat("Distance", 0));
                gv.setSumm_dist(sPref.getFloat("Summ_dist", 0));
                gv.setSumm_dist_min(sPref.getFloat("Summ_dist_min", 0));
                gv.setPrice_start(sPref.getFloat("Price_start", 0));

                // area_in
                if (area_in_str!=null)
                    gv.setArea_in(area_in_str.split(","));

                gv.setSumm_area_add(sPref.getFloat("Summ_area_add", 0));
                gv.setPrice_finish(sPref.getFloat("Price_finish", 0));
                //and boolean
                gv.setTime_wait(sPref.getInt("Time_wait", 0));
                gv.setTime_wait_to_wait(sPref.getInt("Time_wait_to_wait", 0));
                gv.setTime_waiting(sPref.getBoolean("Time_waiting", false));
                // First_start defaults to true when the key is absent.
                gv.setFirst_start(sPref.getBoolean("First_start", true));
                gv.setTracker_on(sPref.getBoolean("Tracker_on", false));
                gv.setTarif_select(sPref.getInt("Tarif_select", 0));
            }
        }

        // Whether or not anything was restored, all keys are cleared and committed, so each
        // snapshot can be restored at most once.
        editor.remove("saveTaxom");
        editor.clear();
        editor.commit();
    }

    //вычисления расстояния по координатам отрезка в метрах.
    private double gps2m(double lat_a, double lng_a, double lat_b, double lng_b) {
        // Great-circle distance by the spherical law of cosines: degrees become radians, the
        // cosine of the central angle is built from both points, and its arccosine times 6.366E06
        // gives metres.
        double deg = 180 / Math.PI;
        lat_a = lat_a / deg;
        lng_a = lng_a / deg;
        lat_b = lat_b / deg;
        lng_b = lng_b / deg;
        // For identical points rounding can push the cosine slightly above 1, and Math.acos then
        // returns NaN.
        return Math.acos(Math.cos(lat_a) * Math.cos(lng_a) * Math.cos(lat_b) * Math.cos(lng_b)
                + Math.cos(lat_a) * Math.sin(lng_a) * Math.cos(lat_b) * Math.sin(lng_b)
                + Math.sin(lat_a) * Math.sin(lat_b)) * 6.366E06;
    }

    // Формат цены: до 100 - два знака, до 1000 - один, до 10000 - целое
    String getPriceFormat(double price){
        // Picks decimals from the integer part: below 100 two, below 1000 one, below 10000 none,
        // above that Double.toString. Examples: 57.3 gives "57.30", 250.46 gives "250.5", 1234.7
        // gives "1234" (cut, not rounded), 12345.6 gives "12345.6". Locale.US keeps a dot as
        // separator.
        if ((int)price / 100 == 0) return String.format(Locale.US, "%.2f", price);
        else if ((int)price / 1000 == 0) return String.format(Locale.US, "%.1f", price);
        else if ((int)price / 10000 == 0) return ""+(int)price;
        else return ""+price;
    }

    /**
     * Copies each location update into both the current and the last-known coordinate fields plus
     * the full Location; the provider callbacks do nothing.
     */
    public LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // A null location is ignored, so the previous coordinates stay.
            if(location==null) return;
            gv.setLatitude(location.getLatitude());
            gv.setLongitude(location.getLongitude());
            gv.setLast_location(location);

            gv.setLatitude_last(location.getLatitude());
            gv.setLongitude_last(location.getLongitude());

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    };

    /**
     * Used only below Android N; on a satellite status event it recounts the satellites used in
     * the position, and other events are ignored.
     */
    final GpsStatus.Listener onGpsStatusChange = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int event) {
            switch (event) {
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    // Считаем спутники, использованные для фиксации
                    GpsStatus gpsStatus = myManager.getGpsStatus(null);
                    // The count is reset to 0 and then increased once per satellite flagged
                    // usedInFix, so it always reflects the latest status.
                    gv.setSatelit_fix(0);

                    for (GpsSatellite sat : gpsStatus.getSatellites()) {
                        if (sat.usedInFix()) {
                            gv.setSatelit_fix(gv.getSatelit_fix() + 1);
                        }
                    }
                    break;
            }
        }
    };
}
