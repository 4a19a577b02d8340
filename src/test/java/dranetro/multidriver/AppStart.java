package dranetro.multidriver;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import stubs.DispatchServer;
import stubs.PromoServer;

/**
 * The app's start here, where Robolectric is its host: `mvn -q test -Dtest=AppStart`. Starts the
 * stand-in servers, puts the settings file named by -Dsetup (default stubs/setup; "none" for no
 * file) in place, launches MainActivity as the launcher would, lets the app run for -Dseconds
 * (default 10; the dispatcher's -Dassign=ORDER:DRIVER and -Dmessage=DRIVER:TEXT come 3 s after
 * the launch), then prints the top screen and writes it to target/screen.png.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Host host = new Host();
        DispatchServer dispatch = host.dispatch();
        PromoServer promo = new PromoServer(new File("stubs/promo.txt"));
        promo.start();
        File setup = new File(System.getProperty("setup", "stubs/setup"));
        if (setup.isFile())
            host.settings(new String(Files.readAllBytes(setup.toPath())));
        host.launch();
        host.run(3000);
        // the dispatcher's part: -Dassign=ORDER:DRIVER, -Dmessage=DRIVER:TEXT
        String[] assign = System.getProperty("assign", "").split(":", 2);
        if (assign.length == 2)
            dispatch.assign(assign[0], assign[1]);
        String[] message = System.getProperty("message", "").split(":", 2);
        if (message.length == 2)
            dispatch.message(message[0], message[1]);
        host.run(Long.parseLong(System.getProperty("seconds", "10")) * 1000);

        Activity top = host.top();
        System.out.println("Screen: " + top.getClass().getSimpleName() + " \"" + top.getTitle() + "\"");
        print(top.getWindow().getDecorView(), "  ");
        View root = top.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/screen.png");
        host.stop();
        promo.stop();
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(indent + ((TextView) view).getText().toString().replace("\n", " / "));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent);
    }
}
