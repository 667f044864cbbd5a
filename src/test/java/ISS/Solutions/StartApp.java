/*
 * Runs the app in a Robolectric host for a set time and keeps a record of the run. It launches the
 * main activity and, if a user is given, fills in the register panel and clicks Register. It then
 * lets the host run, prints the web operations seen and draws the activity's window into
 * target/main.png. host.stop() sits in finally, so the host is stopped even when launch or the run
 * throws.
 */
package ISS.Solutions;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app in its host for -Dstart.seconds (default 120), against the stand-ins.
 * With -Dstart.user and -Dstart.pass they are typed into the register panel and Register pressed.
 * mvn -B test -Dtest=StartApp -Dstart.seconds=120 -Dstart.user=user1 -Dstart.pass=pass1
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Host host = new Host();
        try {
            main activity = host.launch();
            String user = System.getProperty("start.user", "");
            if (!user.isEmpty()) {
                main._txtuser_na.setText(user);
                main._txtuser_pass.setText(System.getProperty("start.pass", ""));
                activity.findViewById(R.id.btnregister).performClick();
            }
            host.run(Duration.ofSeconds(Long.getLong("start.seconds", 120)));
            System.out.println("Web service calls: " + host.web.operations());
            try {
                View root = activity.getWindow().getDecorView();
                // Math.max(1, ...) keeps the bitmap at least 1 by 1, since createBitmap rejects a
                // zero size, which a view that was never laid out reports.
                Bitmap picture = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(picture));
                try (FileOutputStream out = new FileOutputStream("target/main.png")) {
                    picture.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("Picture of main: target/main.png");
            } catch (Throwable e) {
                System.out.println("No picture of main on this machine: " + e);
            }
        } finally {
            host.stop();
        }
    }
}
