/*
 * Drives MainActivity under Robolectric, using files built in a temporary folder. Each test starts
 * a fresh activity and points its listing at a folder. It then simulates row taps and back presses
 * and checks the path line, the row maps in the list adapter, the book list, toasts and started
 * intents. Taps go through the list's item click and then idle the main looper, so posted work
 * runs before the checks. The tests read the activity's fields directly, so they rely on
 * currentFiles, currentParent, filesListView and filePathView staying reachable from this package.
 */
package com.jc.pugongyingyuedu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    /**
     * The folder is made before each test and deleted after it, so files from one test never show
     * up in another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private MainActivity activity;

    @Before
    public void setUp()
    {
        // setup() runs create, start, postCreate, resume and visible, so the starting listing is
        // already on screen.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Makes a file of the given length under the temporary root, creating parent folders first.
     * setLength sizes the file without writing any bytes.
     */
    private File file(String name, long size) throws Exception
    {
        File f = new File(tmp.getRoot(), name);
        f.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw"))
        {
            raf.setLength(size);
        }
        return f;
    }

    /** Taps the row of the current listing that shows the named file. */
    private void tap(String name)
    {
        // Searches the activity's own file array, so row i of the list must match currentFiles[i];
        // i is also passed as the id.
        for (int i = 0; i < activity.currentFiles.length; i++)
        {
            if (activity.currentFiles[i].getName().equals(name))
            {
                activity.filesListView.performItemClick(null, i, i);
                // Idling runs whatever the click posted to the main looper before the caller
                // checks anything.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    /** Opens a folder as a tap on its row does. */
    private void open(File folder)
    {
        // A one-element array puts the folder at row 0, so it can be tapped even though it is not
        // under the storage root.
        activity.currentFiles = new File[] {folder};
        tap(folder.getName());
    }

    private Map<?, ?> row(String name)
    {
        // Searches the adapter rows rather than the files, because icons and size texts exist only
        // in the row maps.
        for (int i = 0; i < activity.filesListView.getAdapter().getCount(); i++)
        {
            Map<?, ?> row = (Map<?, ?>) activity.filesListView.getAdapter().getItem(i);
            if (row.get("fileName").equals(name)) return row;
        }
        throw new AssertionError(name + " has no row");
    }

    private String pathLine()
    {
        return activity.filePathView.getText().toString();
    }

    @Test
    public void startListsTheStorageRootWithTheLabel() throws Exception
    {
        assertEquals("当前路径为：" + activity.currentParent.getCanonicalPath(), pathLine());
        // The row count must equal listFiles() of the root, so every entry there is expected to
        // get a row.
        assertEquals(activity.currentParent.listFiles().length, activity.filesListView.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.biaoqian_main).getVisibility());
    }

    @Test
    public void tappingAFolderListsItsFilesWithIconsSizesAndBooks() throws Exception
    {
        // 1500 bytes shows as 1.5KB and 2,500,000 bytes as 2.5MB, which means each unit step
        // divides by 1000 and keeps one decimal. A 10-byte file shows as 10.0B.
        file("books/a.txt", 1500);
        file("books/b.mp3", 2_500_000);
        file("books/c.jpg", 10);
        file("books/d.mp4", 10);
        file("books/e.dat", 10);
        new File(tmp.getRoot(), "books/sub").mkdir();
        open(new File(tmp.getRoot(), "books"));

        assertEquals("当前路径为：" + new File(tmp.getRoot(), "books").getCanonicalPath(), pathLine());
        assertEquals(R.drawable.txt, row("a.txt").get("icon"));
        assertEquals(" | 1.5KB", row("a.txt").get("fileSize"));
        assertEquals(R.drawable.music, row("b.mp3").get("icon"));
        assertEquals(" | 2.5MB", row("b.mp3").get("fileSize"));
        assertEquals(R.drawable.pic0, row("c.jpg").get("icon"));
        assertEquals(R.drawable.video, row("d.mp4").get("icon"));
        assertEquals(R.drawable.file, row("e.dat").get("icon"));
        assertEquals(" | 10.0B", row("e.dat").get("fileSize"));
        assertEquals(R.drawable.folders, row("sub").get("icon"));
        assertEquals(View.GONE, activity.findViewById(R.id.biaoqian_main).getVisibility());
        assertNull(activity.findViewById(R.id.biaoqian_main).getAnimation());

        RecyclerView books = (RecyclerView) activity.findViewById(R.id.bookslist_recyclerview_main);
        assertEquals(View.VISIBLE, books.getVisibility());
        // Only a.txt counts as a book; the mp3, jpg, mp4, dat and folder rows stay out of the book
        // list.
        assertEquals(1, books.getAdapter().getItemCount());
        assertEquals("a.txt", ((TextView) books.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.notxtbackground_main).getVisibility());
    }

    @Test
    public void anEmptyFolderKeepsTheListingAndShowsTheHourPicture() throws Exception
    {
        file("top/x.dat", 1);
        new File(tmp.getRoot(), "top/empty").mkdir();
        open(new File(tmp.getRoot(), "top"));
        String before = pathLine();

        // Tapping a folder with no entries keeps the old listing: the same path line and still two
        // rows, x.dat and empty.
        tap("empty");
        assertEquals("该文件夹下没有文件!", ShadowToast.getTextOfLatestToast());
        assertEquals(before, pathLine());
        assertEquals(2, activity.filesListView.getAdapter().getCount());
        // With no .txt file in top, the book list is hidden and the no-books picture is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.bookslist_recyclerview_main).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notxtbackground_main).getVisibility());
    }

    @Test
    public void backReturnsToTheParentAtItsScrollPosition() throws Exception
    {
        // Makes thirty subfolders, d10 to d39, each holding one file so that entering it is not
        // refused as empty.
        for (int i = 10; i < 40; i++)
        {
            file("top/d" + i + "/x.dat", 1);
        }
        File top = new File(tmp.getRoot(), "top");
        open(top);
        // Scrolls so row 20 is first; back must restore that position, not the top.
        activity.filesListView.setSelection(20);
        shadowOf(Looper.getMainLooper()).idle();
        int first = activity.filesListView.getFirstVisiblePosition();
        assertEquals(20, first);

        tap("d25");
        assertEquals(1, activity.filesListView.getAdapter().getCount());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当前路径为：" + top.getCanonicalPath(), pathLine());
        assertEquals(30, activity.filesListView.getAdapter().getCount());
        assertEquals(first, activity.filesListView.getFirstVisiblePosition());

        // With currentParent at the filesystem root there is no parent to return to, so back shows
        // the exit hint toast.
        activity.currentParent = new File("/");
        activity.onBackPressed();
        assertEquals("双点击退出程序", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTxtRowOrABookOpensTheReader() throws Exception
    {
        File txt = file("books/a.txt", 5);
        open(txt.getParentFile());

        tap("a.txt");
        Intent row = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadingActivity.class.getName(), row.getComponent().getClassName());
        // The path extra and the name extra both carry the full file path.
        assertEquals(txt.toString(), row.getStringExtra("path"));
        assertEquals(txt.toString(), row.getStringExtra("name"));

        RecyclerView books = (RecyclerView) activity.findViewById(R.id.bookslist_recyclerview_main);
        // The first child of the book list must open the same file; only the path extra is checked
        // here.
        books.getChildAt(0).performClick();
        Intent book = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadingActivity.class.getName(), book.getComponent().getClassName());
        assertEquals(txt.toString(), book.getStringExtra("path"));
    }

    @Test
    public void otherFilesAreHandedToTheDeviceByType() throws Exception
    {
        String[][] cases = {{"p.jpg", "image/*"}, {"v.mkv", "video/*"}, {"m.mp3", "audio/*"}, {"o.pdf", "*/*"}};
        for (String[] c : cases)
        {
            file("files/" + c[0], 1);
        }
        open(new File(tmp.getRoot(), "files"));
        for (String[] c : cases)
        {
            tap(c[0]);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(Uri.fromFile(new File(tmp.getRoot(), "files/" + c[0])), intent.getData());
            assertEquals(c[1], intent.getType());
        }
    }

    @Test
    public void theLabelShowsTheAboutDialog()
    {
        activity.findViewById(R.id.biaoqian_main).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("说明", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void ieimgOpensTheSiteInWebActivity()
    {
        activity.findViewById(R.id.ieimg).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());

        // Builds WebActivity from the captured intent to check the loaded address and that a
        // WebViewClient is set.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView webView = (WebView) web.findViewById(R.id.webview_web);
        assertEquals("http://m.xqishu.com/", shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getWebViewClient() != null);
    }
}
