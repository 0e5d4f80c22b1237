/*
 * Launches the app as Android would and reports its first screen. A StubServer serves the folio
 * folder named by the folios system property, and the manifest's launcher activity is built and
 * resumed. The test then waits until the library model has no state-changing operation and lets
 * cover loading settle. It prints the window's visible texts and images and writes the window's
 * pixels to target/start.png. The server is stopped however the run ends.
 */
package com.elvafen.heizungsinfoandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvafen.heizungsinfoandroid.library.model.LibraryModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubs.StubServer;

/**
 * The start, for a person to try, not part of the test run: the app starts in its host
 * (Robolectric) as Android starts it, with the stand-in servers on the folio folder given, prints
 * what the screen shows and saves it as target/start.png.
 *
 *     mvn -q test -Dtest=AppRunner -Dfolios=src/test/resources/folios
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    @Test
    public void start() throws Exception {
        // The middle argument is left null here, while the entitlement test passes a credentials
        // file in that place.
        StubServer server = new StubServer(StubServer.DEFAULT_PORT, null, new File(System.getProperty("folios", "src/test/resources/folios")));
        try {
            MainApplication app = MainApplication.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The launcher activity is looked up through the package manager, so whatever activity
            // the manifest marks as launcher is started; setup() takes it through create, start
            // and resume so its views are laid out.
            Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            final LibraryModel model = TestGraph.get(LibraryModel.class);
            // await only polls and does not run main-looper tasks, so the model must finish on its
            // own threads; after ten seconds it throws an AssertionError.
            TestFolios.await(() -> model.getCurrentStateChangingOperation() == null);
            // The covers load in the background.
            for (int i = 0; i < 20; i++, Thread.sleep(50)) {
                // Twenty rounds of draining the main looper, with 50 ms sleeps between them, give
                // background cover loads about a second to post their results.
                shadowOf(Looper.getMainLooper()).idle();
            }
            View screen = activity.getWindow().getDecorView();
            System.out.println("The screen shows:");
            print(screen, "  ");
            // The bitmap takes the decor view's laid-out size, and the native graphics mode makes
            // the draw produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved as target/start.png");
        } finally {
            // Stopping in finally frees the server's port even when the wait times out.
            server.stop();
        }
    }

    /**
     * Walks the tree depth first with an unchanged indent, so the output is flat. A view that is
     * not VISIBLE ends the walk for its whole subtree. A text is marked when the view or its
     * direct parent has alpha below 1, and an image view with a drawable prints as a cover.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText() + (view.getAlpha() < 1 || ((View) view.getParent()).getAlpha() < 1 ? " (not on the device)" : ""));
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            System.out.println(indent + "[cover]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
