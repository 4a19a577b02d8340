/*
 * Drives the app against the dispatch server from Host.dispatch(), whose assign and message calls
 * play the dispatcher. The tests cover an offered order accepted or refused, a message shown and
 * answered, an SOS, logging accounts in again, and falling back to the second address. Each test
 * starts the app with settings lines from PollingTest, then waits with host.until on effects it
 * can observe, so timing comes from the real sleeps in Host.run. Intents for other packages are
 * not started but collected in host.outside, and that is where the tests read what the app hands
 * on.
 */
package dranetro.multidriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.DispatchServer;

/** Jobs 8-12: what the dispatcher sends, through the dispatch stand-in. */
@RunWith(AppRunner.class)
public class DispatcherTest {

    private final Host host = new Host();
    private DispatchServer dispatch;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        dispatch = host.dispatch();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Polling runs every second after launch(settings). The wait ends once no entry of the
     * taxi-name list equals "", meaning every account has received its name. An empty list would
     * also pass at once.
     */
    private void start(String settings) throws Exception {
        main = host.launch(settings);
        assertTrue(host.until(() -> !host.app.getS_taxi_name().contains(""), 8000));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void anAcceptedOrderIsHandedOn() throws Exception {
        start(PollingTest.IVAN);
        dispatch.assign("5002", "101");
        assertTrue(host.until(() -> host.find(Dialog_order_accept.class) != null, 8000));
        Dialog_order_accept dialog = host.find(Dialog_order_accept.class);
        // The dialog shows the address of order 5002 as the dispatch server describes it.
        assertEquals("ул. Саксаганского 5 - Аэропорт Жуляны", text(dialog.getWindow().getDecorView(), R.id.order_address));
        dialog.findViewById(R.id.button_ok_5min).performClick();
        assertTrue(host.until(() -> !host.outside.isEmpty(), 8000));
        // The button press ends in an ACTION_SEND aimed at another package, so Host does not start
        // it and it is the first entry of outside.
        Intent send = host.outside.get(0);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/multidriver", send.getType());
        assertEquals("com.dranetro.driver", send.getPackage());
        assertEquals("5|0|dispatch.example|34914|101|1111|dispatch.example|34914|1", send.getStringExtra(Intent.EXTRA_TEXT));
        // Besides handing the order on, the app has told the server that driver 101 now owns order
        // 5002.
        assertEquals("101", dispatch.owner("5002"));
    }

    @Test
    public void aRefusedOrderGoesBackAndIsNotHandedOn() throws Exception {
        start(PollingTest.IVAN);
        dispatch.assign("5001", "101");
        assertTrue(host.until(() -> host.find(Dialog_order_accept.class) != null, 8000));
        // Cancel first asks for confirmation, and only the positive button of that alert sends the
        // refusal.
        host.find(Dialog_order_accept.class).findViewById(R.id.button_cancel).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server drops driver 101's assignment once the refusal arrives. The extra 1.5 s then
        // makes sure no late ownership or outgoing intent follows.
        assertTrue(host.until(() -> dispatch.assignment("101") == null, 8000));
        host.run(1500);
        assertNull(dispatch.owner("5001"));
        assertTrue(host.outside.isEmpty());
    }

    @Test
    public void aMessageIsShownAndAnswered() throws Exception {
        start(PollingTest.IVAN);
        Intent none = new Intent(host.app, NewMessageActivity.class).putExtra("login_id", 0);
        // Launched with login_id 0 and no message waiting, the message screen finishes itself
        // straight away.
        assertTrue(Robolectric.buildActivity(NewMessageActivity.class, none).setup().get().isFinishing());
        String first = dispatch.message("101", "Подъедьте к офису");
        assertTrue(host.until(() -> host.find(NewMessageActivity.class) != null, 8000));
        NewMessageActivity message = host.find(NewMessageActivity.class);
        // A message sent to driver 101 opens the message screen on its own, with the text as sent.
        assertEquals("Подъедьте к офису", text(message.getWindow().getDecorView(), R.id.textMessage));
        ImageView color = message.findViewById(R.id.colorMessage);
        assertEquals(R.drawable.red, shadowOf(color.getDrawable()).getCreatedFromResId());
        ((EditText) message.findViewById(R.id.editAnswer)).setText("Еду, 5 минут");
        message.findViewById(R.id.button1).performClick();
        assertTrue(message.isFinishing());
        // The typed answer is posted back and stored by the server against the id returned for the
        // first message.
        assertTrue(host.until(() -> "Еду, 5 минут".equals(dispatch.reply(first)), 8000));

        String second = dispatch.message("101", "Всё в порядке?");
        assertTrue(host.until(() -> host.find(NewMessageActivity.class) != null, 8000));
        host.find(NewMessageActivity.class).findViewById(R.id.button1).performClick();
        // The second message is closed with the answer field left empty. After 2.5 s the server
        // still has no reply for it, and the first account's message URL has been reset to "".
        host.run(2500);
        assertNull(dispatch.reply(second));
        assertEquals("", host.app.getURL_message().get(0));
    }

    @Test
    public void anSosOffersToShowThePosition() throws Exception {
        start(PollingTest.IVAN);
        dispatch.message("101", "#sos");
        assertTrue(host.until(() -> host.find(DialogSos.class) != null, 8000));
        DialogSos nameless = host.find(DialogSos.class);
        // A bare "#sos" gives a title that is only the t_textSOS string.
        assertEquals(nameless.getString(R.string.t_textSOS), nameless.getTitle().toString());
        nameless.findViewById(R.id.btnSosNo).performClick();
        dispatch.message("101", "#sos/Пётр/50.45/30.52");
        assertTrue(host.until(() -> host.find(DialogSos.class) != null, 8000));
        DialogSos sos = host.find(DialogSos.class);
        // With "#sos/name/lat/lon" the name is put before the same string. Pressing yes then hands
        // a showdriverposition action to another program.
        assertEquals("Пётр " + sos.getString(R.string.t_textSOS), sos.getTitle().toString());
        sos.findViewById(R.id.btnSosYes).performClick();
        host.step();
        assertEquals("com.dranetro.driver.showdriverposition", host.outside.get(0).getAction());
    }

    @Test
    public void theAccountsScreenLogsEachAccountInAgain() throws Exception {
        // Two accounts, so the accounts screen opened by btn_relogin gets two rows, in settings
        // order: Ivan first, then Oleg.
        start(PollingTest.IVAN + "\n" + PollingTest.OLEG);
        main.findViewById(R.id.btn_relogin).performClick();
        host.step();
        assertEquals(2, LoginActivity.logins.getChildCount());
        View ivan = LoginActivity.logins.getChildAt(0), oleg = LoginActivity.logins.getChildAt(1);
        assertEquals("Такси Стрела", text(ivan, R.id.text_taxi_name));
        // Balances arrive from the server after the screen opens, so both rows are awaited before
        // reading the call signs and Ivan's balance of 250.
        assertTrue(host.until(() -> oleg.findViewById(R.id.balance).getVisibility() == View.VISIBLE
                && ivan.findViewById(R.id.balance).getVisibility() == View.VISIBLE, 8000));
        assertEquals("Позывной Иван", text(ivan, R.id.text_call_sign));
        assertEquals("250", text(ivan, R.id.balance));
        assertEquals("Позывной Олег", text(oleg, R.id.text_call_sign));
        oleg.performClick();
        host.step();
        // Tapping Oleg's row hands on an intent built from Oleg's settings line, with login 201
        // and password 3333.
        assertEquals("0|0|dispatch.example|34914|201|3333|dispatch.example|34914|0", host.outside.get(0).getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("com.dranetro.driver", host.outside.get(0).getPackage());
    }

    @Test
    public void thirtySecondsOfflineSwitchToTheSecondAddress() throws Exception {
        start(PollingTest.IVAN);
        // The backup address is set in the running app before the server goes down. The relogin
        // screen is opened first so its disconnect mark can be checked afterwards.
        host.app.getS_ip_address2().set(0, "backup.example");
        main.findViewById(R.id.btn_relogin).performClick();
        host.step();
        dispatch.stop();
        // The wait allows 45 s, which leaves room beyond the thirty seconds offline before the
        // first account's active address becomes the backup.
        assertTrue(host.until(() -> "backup.example".equals(host.app.getS_ip_address_active().get(0)), 45000));
        assertEquals(View.VISIBLE, LoginActivity.logins.getChildAt(0).findViewById(R.id.disconnect).getVisibility());
    }
}
