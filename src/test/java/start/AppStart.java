/*
 * Builds MainActivity through its full lifecycle and waits for the background startup to settle.
 * It then prints every visible text in the window and draws the decor view into a PNG.
 */
package start;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixteto.scopa.main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import support.Device;
import support.Idle;

/**
 * The start: Robolectric stands in for the device and launches the launcher activity as Android
 * would. It prints the home screen's texts and writes target/home.png. Run it with the README's
 * start command; the test run leaves it out (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The game service is registered before the activity is built, so any GameManager lookup
        // the app makes during setup finds it.
        Device.install();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The startup work runs on GameConfig.executor and posts back to the main thread.
        Idle.drain();
        View root = activity.getWindow().getDecorView();
        System.out.println("Home screen of " + activity.getTitle() + ":");
        printTexts(root);
        // The bitmap takes the laid-out size of the decor view, so layout must be complete first;
        // createBitmap rejects a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * A view that is not VISIBLE is skipped with its whole subtree, so hidden views add no text;
     * children are visited depth first in child order.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
