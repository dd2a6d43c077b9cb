/*
 * Starts ReadingActivity under Robolectric with path and name extras. It checks two cases: a UTF-8
 * file of mixed Chinese and ASCII lines must come back unchanged as the view text, with its path
 * as the title. A missing file must end in the failure toast.
 */
package com.jc.pugongyingyuedu;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReadingActivityTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Starts the reader with the extras that MainActivity gives. */
    private ReadingActivity read(File file)
    {
        Intent intent = new Intent().putExtra("path", file.toString()).putExtra("name", file.toString());
        return Robolectric.buildActivity(ReadingActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheWholeTextOfTheFile() throws Exception
    {
        File file = tmp.newFile("书.txt");
        // Mixes multi-byte characters with newlines, so a wrong charset or a dropped line break
        // would change the compared text.
        String text = "第一章 蒲公英\n第二行\nthe end\n";
        try (FileOutputStream out = new FileOutputStream(file))
        {
            out.write(text.getBytes("UTF-8"));
        }
        ReadingActivity activity = read(file);
        assertEquals(text, ((TextView) activity.findViewById(R.id.text_reading)).getText().toString());
        assertEquals(file.toString(), activity.getTitle().toString());
    }

    @Test
    public void aMissingFileShowsTheFailureToast()
    {
        // No file is created at this path, so opening it throws and only the toast is left to
        // check.
        read(new File(tmp.getRoot(), "gone.txt"));
        assertEquals("打开失败!", ShadowToast.getTextOfLatestToast());
    }
}
