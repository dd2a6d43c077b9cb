package com.jc.pugongyingyuedu;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;

import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part, with Robolectric standing in for the device: starts MainActivity as Android
 * does (create, start, resume), prints the path line and each row of the list, and saves what
 * the screen shows to target/screen.png. Run it with `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
    @Test
    public void start() throws Exception
    {
        // visible() attaches the window so the decor view gets a measured size. createBitmap
        // throws on a width or height of 0.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible().get();
        // Runs posted main-looper tasks so the listing is complete before it is printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(activity.filePathView.getText());
        ListAdapter adapter = activity.filesListView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
        {
            Map<?, ?> row = (Map<?, ?>) adapter.getItem(i);
            // The "" makes this string concatenation, since Object + Object does not compile.
            // fileSize already starts with " | ".
            System.out.println(row.get("fileName") + "" + row.get("fileSize"));
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Real pixels are drawn here only because the class runs in NATIVE graphics mode.
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist,
        // or this throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/screen.png"))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
