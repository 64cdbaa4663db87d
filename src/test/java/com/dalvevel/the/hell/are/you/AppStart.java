/*
 * Launches LoginActivity under Robolectric with native graphics, prints every visible non-empty
 * text in its window, then renders the decor view into a PNG. Host is started before the activity
 * and stopped last, so requests the screen makes at startup reach Host.backend.
 */
package com.dalvevel.the.hell.are.you;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (mvn -B -Pstart test): the launcher activity under Robolectric, the host, with the
 * backend stand-in on 127.0.0.1. Prints the texts the screen shows and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Host.start();
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An always-true condition gives Host.waitFor one pass before the screen is read.
        Host.waitFor(() -> true);
        View root = activity.getWindow().getDecorView();
        System.out.println("Backend stand-in at " + Host.backend.url());
        printTexts(root);
        // The bitmap takes the size of the laid-out decor view, and the view draws itself into it
        // through the canvas; PNG is lossless, so the quality argument has no effect.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start.png");
        Host.stop();
    }

    /**
     * Depth-first walk: an invisible or gone view skips its whole subtree, and text views with
     * empty text are left out.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
