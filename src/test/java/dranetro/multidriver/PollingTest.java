/*
 * Runs polling, the merged order list and taking an order against the dispatch server from
 * Host.dispatch(), with the settings lines IVAN and OLEG that other tests reuse. rows() turns
 * MainActivity's shared order list into one text line per order, so a test can wait on and compare
 * the whole list. Each test launches through Host with a one-second poll and waits with
 * host.until, so the deadlines are in real time.
 */
package dranetro.multidriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.content.DialogInterface;
import android.widget.ListAdapter;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.DispatchServer;

/** Jobs 5 (polling), 6 (order list) and 7 (take an order), with the dispatch stand-in. */
@RunWith(AppRunner.class)
public class PollingTest {

    /**
     * Settings lines for two accounts on the same server, 101 with password 1111 and 201 with
     * password 3333. Their eighth fields, 0 and 5, are the order colours, as SetupTest's saved
     * file shows.
     */
    static final String IVAN = "dispatch.example|34914|101|1111|/sdcard/sound/|dispatch.example|34914|0|100|true";
    static final String OLEG = "dispatch.example|34914|201|3333|/sdcard/sound/|dispatch.example|34914|5|100|true";

    private final Host host = new Host();
    private DispatchServer dispatch;

    @Before
    public void setUp() throws Exception {
        dispatch = host.dispatch();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Prints each adapter row as street, then area, car type, sum, order type, extra tariff,
     * colour and distance in brackets. A missing adapter gives "".
     */
    private String rows() {
        ListAdapter adapter = MainActivity.listOrder.getAdapter();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Map<?, ?> row = (Map<?, ?>) adapter.getItem(i);
            rows.append(row.get("street")).append(" [").append(row.get("area")).append(", ").append(row.get("car_type"))
                    .append(", ").append(row.get("summ")).append(", ").append(row.get("order_type")).append(", ")
                    .append(row.get("add_tarif")).append(", ").append(row.get("color")).append(", ").append(row.get("distance")).append("]\n");
        }
        return rows.toString();
    }

    @Test
    public void anAccountLogsInThenItsOrdersArrive() throws Exception {
        // The second account's password holds '&' and a space, yet its taxi name still arrives.
        // The third account has no login or password, and its URL_p_l entry stays "".
        MainActivity main = host.launch(IVAN + "\ndispatch.example|34914|103|ab&cd 12|/sdcard/sound/|dispatch.example|34914|3|100|true"
                + "\ndispatch.example|34914|||/sdcard/sound/|dispatch.example|34914|6|100|true");
        String toast = main.getString(R.string.t_driver_info) + "\n" + main.getString(R.string.t_call)
                + " Иван(101)\nSkoda Octavia АА1234ВВ\n" + main.getString(R.string.t_account) + " 250.50";
        // The toast joins resource strings with the driver data from the server, so it appears
        // only after account 101 has logged in.
        assertTrue(host.until(() -> ShadowToast.showedToast(toast), 5000));
        assertEquals("Такси Стрела", host.app.getS_taxi_name().get(0));
        // Logging in also writes the area_border file into the app's files folder.
        assertTrue(new String(Files.readAllBytes(new File(host.app.getFilesDir(), "area_border").toPath())).startsWith("1|50.440|30.500|"));
        assertTrue(host.until(() -> host.app.getOrder_list().get(0) != null, 8000));
        assertEquals(3, host.app.getOrder_list().get(0).length);
        assertEquals(Integer.valueOf(5003), host.app.getId_order_last().get(0));
        assertTrue(host.until(() -> "Такси Стрела".equals(host.app.getS_taxi_name().get(1)), 5000));
        assertEquals("", host.app.getURL_p_l().get(2));
    }

    @Test
    public void twoAccountsAreMergedOldestFirst() throws Exception {
        // Order 6001 is taken as driver 201 straight over HTTP before launch. In the merged list
        // it then starts with "+" and carries Oleg's colour 5.
        try (InputStream taken = new URL("http://dispatch.example/taxi/index.php?id_car=201&pass=3333&set_order=1&id_order=6001").openStream()) {
            taken.readAllBytes();
        }
        host.launch(IVAN + "\n" + OLEG);
        // Three orders for Ivan plus Oleg's one make four rows.
        assertTrue(host.until(() -> rows().split("\n").length == 4, 15000));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(50.45);
        fix.setLongitude(30.52);
        shadowOf((LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // The distance column is filled only after a GPS fix is fed to the LocationManager shadow.
        // The fourth order still shows no distance.
        assertTrue(host.until(() -> rows().contains(" км]"), 3000));
        assertEquals("пл. Победы - ул. Кудрявская 3 [Центр, Минивэн, -/3км, , (Животное), 0, 1.8 км]\n"
                + "ул. Крещатик 22 - Вокзал [Центр, Легковой, 120грн./6км, , (Багаж, Детское кресло), 0, 0.3 км]\n"
                + "+ул. Оболонская 10 - Подол [Оболонь, Эконом, 90грн./5км, , (Багаж), 5, 5.8 км]\n"
                + "ул. Саксаганского 5 - Аэропорт Жуляны [Вокзал, Универсал, 250грн./12км, Б/Н, , 0, ]\n", rows());
    }

    @Test
    public void aTappedOrderBecomesTheDriversOwnAndASecondIsRefused() throws Exception {
        MainActivity main = host.launch(IVAN);
        assertTrue(host.until(() -> MainActivity.listOrder.getCount() == 3, 15000));
        // Row 1 is order 5001, "ул. Крещатик 22". The tap opens a confirmation, and its positive
        // button takes the order for driver 101.
        MainActivity.listOrder.performItemClick(null, 1, 1);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.until(() -> "101".equals(dispatch.owner("5001")), 8000));
        assertTrue(host.until(() -> rows().contains("+ул. Крещатик 22"), 8000));
        // Once one order is owned, tapping another shows t_you_already_take_order instead of a
        // confirmation.
        MainActivity.listOrder.performItemClick(null, 0, 0);
        assertTrue(ShadowToast.showedToast(main.getString(R.string.t_you_already_take_order)));
    }
}
