/*
 * Works the setup screen and the screens it opens: saving accounts, wrong keys, adding and
 * deleting account forms, the colour palette, font size and promo codes. openSetup relies on a
 * launch with no settings file landing on SetupActivity, while openSettings writes a file first
 * and goes through the main screen. Forms are read as children of SetupActivity's shared
 * insertPoint, and the counts show one child more than there are forms. promo() starts its own
 * promo server for each call.
 */
package dranetro.multidriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.PromoServer;

/** Jobs 2 (accounts setup), 3 (colour palette), 4 (font size) and 13 (promo code). */
@RunWith(AppRunner.class)
public class SetupTest {

    private final Host host = new Host();

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * With no settings file the launch goes to SetupActivity. The 100 ms run lets that start be
     * processed before find.
     */
    private SetupActivity openSetup() {
        host.launch();
        host.run(100);
        return host.find(SetupActivity.class);
    }

    /** Starts the app with a settings file and opens the setup screen from the main screen. */
    private SetupActivity openSettings(String settings) throws Exception {
        host.settings(settings);
        host.launch();
        host.run(100);
        host.top().findViewById(R.id.btn_settings).performClick();
        host.step();
        return host.find(SetupActivity.class);
    }

    /**
     * Login and password are always 101 and 1111, and callers change the login afterwards where
     * needed.
     */
    private static void fill(View form, String ip, String key, String ip2, String key2) {
        ((EditText) form.findViewById(R.id.editIpAddress)).setText(ip);
        ((EditText) form.findViewById(R.id.editKey)).setText(key);
        ((EditText) form.findViewById(R.id.editIpAddress2)).setText(ip2);
        ((EditText) form.findViewById(R.id.editKey2)).setText(key2);
        ((EditText) form.findViewById(R.id.editLogin)).setText("101");
        ((EditText) form.findViewById(R.id.editPass)).setText("1111");
    }

    @Test
    public void saveWritesTheSettingsAndRestartsTheService() throws Exception {
        SetupActivity setup = openSetup();
        fill(SetupActivity.insertPoint.getChildAt(0), "dispatch.example", "34914", "dispatch.example", "34914");
        addAccount(setup);
        addAccount(setup);
        View third = SetupActivity.insertPoint.getChildAt(2);
        // Of the three forms, the middle one is left empty. The saved file has lines only for the
        // first and third, with logins 101 and 201.
        fill(third, "dispatch.example", "34914", "dispatch.example", "34914");
        ((EditText) third.findViewById(R.id.editLogin)).setText("201");
        host.step();
        setup.findViewById(R.id.btn_save).performClick();
        host.step();
        java.util.List<Integer> colors = host.app.getS_order_color();
        // The fifth field is empty because the form has no input for it. The colour list is read
        // after the save, so entries 0 and 1 match the two saved lines.
        assertEquals("dispatch.example|34914|101|1111||dispatch.example|34914|" + colors.get(0) + "|100|true\n"
                + "dispatch.example|34914|201|1111||dispatch.example|34914|" + colors.get(1) + "|100|true",
                new String(Files.readAllBytes(new File(host.app.getFilesDir(), "setup").toPath())));
        assertTrue(setup.isFinishing());
        assertEquals("dispatch.example", host.app.getS_ip_address_active().get(0));
    }

    /**
     * Adding a form needs the positive button of the confirmation alert, and step() lets the new
     * form be laid out.
     */
    private void addAccount(SetupActivity setup) {
        setup.findViewById(R.id.btn_add_Account).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.step();
    }

    private void delete(int form) {
        SetupActivity.insertPoint.getChildAt(form).findViewById(R.id.loginDelete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.step();
    }

    @Test
    public void aWrongKeyIsShownAndTheScreenStays() {
        SetupActivity setup = openSetup();
        // The key 12345 is refused. The toast numbers the form starting at 1, and nothing is saved
        // or closed.
        fill(SetupActivity.insertPoint.getChildAt(0), "dispatch.example", "12345", "", "");
        setup.findViewById(R.id.btn_save).performClick();
        host.step();
        assertTrue(ShadowToast.showedToast("#1 " + setup.getString(R.string.t_key_error)));
        assertFalse(setup.isFinishing());
        assertFalse(new File(host.app.getFilesDir(), "setup").exists());

        addAccount(setup);
        fill(SetupActivity.insertPoint.getChildAt(1), "dispatch.example", "34914", "dispatch.example", "34914");
        // Saving with a correct second form still leaves the screen open, since the first form
        // keeps its wrong key. The login list stays as the first form gives it.
        setup.findViewById(R.id.btn_save).performClick();
        host.step();
        assertFalse(setup.isFinishing());
        assertEquals(java.util.List.of("101"), host.app.getS_login());
    }

    @Test
    public void anAddedAccountIsDeletedWithItsColourAndTheLastOneStays() {
        SetupActivity setup = openSetup();
        int first = host.app.getS_order_color().get(0);
        addAccount(setup);
        // One form plus an added one gives three children.
        assertEquals(3, SetupActivity.insertPoint.getChildCount());
        delete(1);
        assertEquals(2, SetupActivity.insertPoint.getChildCount());
        // Deleting the added form also removes its colour, which leaves only the first form's.
        assertEquals(java.util.List.of(first), host.app.getS_order_color());
        // Deleting the only remaining form is refused with t_delete_account, and no confirmation
        // follows.
        SetupActivity.insertPoint.getChildAt(0).findViewById(R.id.loginDelete).performClick();
        assertTrue(ShadowToast.showedToast(setup.getString(R.string.t_delete_account)));
    }

    @Test
    public void eachDeleteRemovesTheAccountTapped() throws Exception {
        // The second line is Ivan's with login 102, password 2222 and colour 3. Three accounts
        // plus two added make five forms, and the fifth gets the login "new".
        SetupActivity setup = openSettings(PollingTest.IVAN + "\n" + PollingTest.IVAN.replace("101|1111", "102|2222").replace("|0|", "|3|") + "\n" + PollingTest.OLEG);
        addAccount(setup);
        addAccount(setup);
        ((EditText) SetupActivity.insertPoint.getChildAt(4).findViewById(R.id.editLogin)).setText("new");
        int kept = host.app.getS_order_color().get(4);
        // Forms 101, 102, 201, added and new lose index 3 first, which leaves 101, 102, 201, new.
        // Then index 0 leaves 102, 201, new, and then index 1 leaves 102, new. The colours left
        // are 3 and the one kept from the fifth form.
        delete(3);
        delete(0);
        delete(1);
        assertEquals(3, SetupActivity.insertPoint.getChildCount());
        assertEquals("102", ((EditText) SetupActivity.insertPoint.getChildAt(0).findViewById(R.id.editLogin)).getText().toString());
        assertEquals("new", ((EditText) SetupActivity.insertPoint.getChildAt(1).findViewById(R.id.editLogin)).getText().toString());
        assertEquals(java.util.List.of(3, kept), host.app.getS_order_color());
        assertEquals(java.util.List.of("102"), host.app.getS_login());
    }

    @Test
    public void aColourOfAnotherAccountIsRefusedAndAFreeOneIsSet() throws Exception {
        openSettings("dispatch.example|34914|101|1111|/sdcard/sound/|dispatch.example|34914|0|100|true\n"
                + "dispatch.example|34914|102|2222|/sdcard/sound/|dispatch.example|34914|3|100|true");
        ImageView first = SetupActivity.insertPoint.getChildAt(0).findViewById(R.id.loginColor);
        first.performClick();
        host.step();
        PaletteActivity palette = host.find(PaletteActivity.class);
        View decor = palette.getWindow().getDecorView();
        // All nine swatches, tagged "0" to "8", must be fully on screen: the visible rect has the
        // same area as the view.
        for (int tag = 0; tag < 9; tag++) {
            View swatch = decor.findViewWithTag(String.valueOf(tag));
            android.graphics.Rect shown = new android.graphics.Rect();
            assertTrue("colour " + tag + " is shown", swatch.getGlobalVisibleRect(shown));
            assertEquals("colour " + tag + " is whole", swatch.getWidth() * swatch.getHeight(), shown.width() * shown.height());
        }
        // Colour 3 belongs to account 102, so picking it is refused and the palette stays open.
        // Colour 5 is free: it closes the palette and is set on the icon tag and in the colour
        // list.
        decor.findViewWithTag("3").performClick();
        assertTrue(ShadowToast.showedToast("Такой цвет уже выбран"));
        assertFalse(palette.isFinishing());
        decor.findViewWithTag("5").performClick();
        assertTrue(palette.isFinishing());
        assertEquals(5, first.getTag());
        assertEquals(Integer.valueOf(5), host.app.getS_order_color().get(0));
    }

    @Test
    public void aSeekBarStepIsTenPercentAboveSeventy() {
        SetupActivity setup = openSetup();
        setup.findViewById(R.id.btn_font_size).performClick();
        host.step();
        FontSizeActivity font = host.find(FontSizeActivity.class);
        SeekBar seek = font.findViewById(R.id.setup_text_size);
        // Progress p stands for 70 + 10p percent. The start value 3 is 100%, and 5 gives 120,
        // shown in the label as well.
        assertEquals(3, seek.getProgress());
        seek.setProgress(5);
        assertEquals(120, host.app.getTextSize());
        assertEquals(font.getString(R.string.t_text_size) + " 120%", ((TextView) font.findViewById(R.id.t_text_size)).getText().toString());
    }

    /** Presses the promo button of a form on the open setup screen and sends the code. */
    private View promo(int index, String code) throws Exception {
        // The promo server runs only for this one call, and finally stops it even when an
        // assertion fails.
        PromoServer server = new PromoServer(new File("stubs/promo.txt"));
        server.start();
        try {
            View form = SetupActivity.insertPoint.getChildAt(index);
            String login = ((EditText) form.findViewById(R.id.editLogin)).getText().toString();
            form.findViewById(R.id.usPromo).performClick();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) dialog.findViewById(R.id.edit1)).setText(code);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The wait ends when any toast appears or the form's login changes. The result of
            // until is not checked, so callers read the form either way.
            host.until(() -> ShadowToast.shownToastCount() > 0
                    || !((EditText) form.findViewById(R.id.editLogin)).getText().toString().equals(login), 10000);
            return form;
        } finally {
            server.stop();
        }
    }

    private static String fields(View form) {
        StringBuilder text = new StringBuilder();
        for (int id : new int[]{R.id.editIpAddress, R.id.editKey, R.id.editIpAddress2, R.id.editKey2, R.id.editLogin, R.id.editPass})
            text.append(((EditText) form.findViewById(id)).getText()).append('|');
        return text.toString();
    }

    @Test
    public void aKnownPromoCodeFillsTheAccountOfItsButton() throws Exception {
        SetupActivity setup = openSettings(PollingTest.IVAN + "\n" + PollingTest.OLEG);
        addAccount(setup);
        addAccount(setup);
        // Forms are Ivan, Oleg and two added ones. STRELA101 pressed on Oleg's form overwrites it
        // with 101 and 1111, EXPRESS201 fills the first added form, and the last form stays empty.
        assertEquals("dispatch.example|34914|dispatch.example|34914|101|1111|", fields(promo(1, "STRELA101")));
        assertEquals("dispatch.example|34914|dispatch.example|34914|201|3333|", fields(promo(2, "EXPRESS201")));
        assertEquals("||||||", fields(SetupActivity.insertPoint.getChildAt(3)));
    }

    @Test
    public void anUnknownPromoCodeIsRefused() throws Exception {
        openSetup();
        View form = promo(0, "NOSUCHCODE");
        // An unknown code shows e_invalid_promocode and leaves every field empty.
        assertTrue(ShadowToast.showedToast(host.app.getString(R.string.e_invalid_promocode)));
        assertEquals("||||||", fields(form));
    }

    @Test
    public void anEmptyPromoCodeAsksForOne() throws Exception {
        openSetup();
        // Sending no code shows s_enter_promocode.
        promo(0, "");
        assertTrue(ShadowToast.showedToast(host.app.getString(R.string.s_enter_promocode)));
    }
}
