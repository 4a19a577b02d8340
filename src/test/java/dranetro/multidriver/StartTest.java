package dranetro.multidriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 1 (start) and job 14 (exit). */
@RunWith(AppRunner.class)
public class StartTest {

    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void withoutSettingsTheSetupScreenOpensAndTheServiceStarts() {
        host.launch();
        host.run(200);
        assertTrue(host.top() instanceof SetupActivity);
        assertTrue(host.services.containsKey(ServiceAction.class.getName()));
        assertTrue(host.app.getS_login().isEmpty());
    }

    @Test
    public void withSettingsTheAccountLoadsAndTheServicePolls() throws Exception {
        host.dispatch();
        host.settings("dispatch.example|34914|101|1111|/sdcard/sound/|dispatch.example|34914|0|100|true");
        MainActivity main = (MainActivity) host.launch();
        assertEquals("101", host.app.getS_login().get(0));
        assertTrue(host.until(() -> host.app.getOrder_list().get(0) != null, 15000));
        assertTrue(host.until(() -> MainActivity.listOrder.getAdapter() != null, 3000));
        assertEquals(main, host.top());
    }

    @Test
    public void aRefusedLineIsSkippedAndTheNextOneLoadsAsTheFirstAccount() throws Exception {
        host.settings("dispatch.example|12345|102|2222|/sdcard/sound/|dispatch.example|34914|3|100|true\n" + PollingTest.IVAN);
        host.launch();
        host.run(200);
        assertEquals(java.util.List.of("101"), host.app.getS_login());
        assertTrue(host.services.containsKey(ServiceAction.class.getName()));
    }

    @Test
    public void thePairedSecondAddressIsSavedWithEveryAccount() throws Exception {
        host.settings("dispatch.example|34914|102|2222|/sdcard/sound/|||3|100|false\n" + PollingTest.IVAN);
        host.launch();
        host.run(200);
        assertEquals("dispatch.example|34914|102|2222|/sdcard/sound/|203.0.113.10|227792|3|100|false\n" + PollingTest.IVAN,
                new String(java.nio.file.Files.readAllBytes(new java.io.File(host.app.getFilesDir(), "setup").toPath())));
    }

    @Test
    public void theListTimerEndsWithTheScreen() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        Thread timer = screen.get().timer;
        screen.destroy();
        timer.join(3000);
        assertFalse(timer.isAlive());
    }

    @Test
    public void theFirstBackPressAsksForASecond() throws Exception {
        host.settings("dispatch.example|34914|101|1111|/sdcard/sound/|dispatch.example|34914|0|100|true");
        MainActivity main = (MainActivity) host.launch();
        host.run(100);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        host.run(100);
        assertTrue(ShadowToast.showedToast(main.getString(R.string.t_press_again_to_exit)));
        assertFalse(main.isFinishing());
        assertNotNull(host.services.get(ServiceAction.class.getName()));
    }
}
