/*
 * Opens NewsDetailsActivity and GalleryActivity directly with the extras the post lists pass
 * (title, date, author, link, content, imageUrl), which post builds. The details test checks the
 * rendered text and the back button. It sizes pictures through loaded, which writes a PNG into the
 * stub server's media folder, opens a details screen on it and waits for Picasso. The share test
 * registers two ACTION_SEND targets with the package manager and drives the share submenu by hand.
 * The gallery test feeds gallery markup and checks the grid, the pager and how back steps out.
 */
package com.oblerio.amrh.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.ShareActionProvider;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.GridView;
import android.widget.TextView;

import com.oblerio.amrh.R;
import com.oblerio.amrh.StationRule;
import com.oblerio.amrh.adapters.GalleryAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The post screens, opened with the extras that the lists' taps give them. */
@RunWith(RobolectricTestRunner.class)
public class PostScreensTest {

    private final Path data = StationRule.emptyFolder();
    @Rule
    public final StationRule station = new StationRule(data);

    /**
     * Four items, and only the first and fourth reach the grid. The second has class
     * gallery-item-sm, and the third lacks size_data. The grid lists the data attribute, such as
     * big1.png, not the thumbnail's src.
     */
    private static final String GALLERY = "<div class='gallery-item-lg' size_data='1' data='big1.png'><img src='small1.png'></div>"
            + "<div class='gallery-item-sm' size_data='1' data='big2.png'><img src='small2.png'></div>"
            + "<div class='gallery-item-lg' data='big3.png'><img src='small3.png'></div>"
            + "<div class='gallery-item-lg' size_data='1' data='big4.png'><img src='small4.png'></div>";

    private Intent post(Class<? extends Activity> screen, String content, String imageUrl) {
        // The title holds HTML so that the tests can check it is rendered as text:
        // "Big<b>news</b>" shows as "Bignews".
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("title", "Big<b>news</b>")
                .putExtra("date", "2026-11-01").putExtra("author", "Anna").putExtra("link", "http://station.example/1/")
                .putExtra("content", content).putExtra("imageUrl", imageUrl);
    }

    @Test
    public void theDetailsShowThePostWithItsImageSizedToTheScreenAndBackLeaves() throws Exception {
        NewsDetailsActivity details = Robolectric.buildActivity(NewsDetailsActivity.class,
                post(NewsDetailsActivity.class, "<p>Story <i>one</i></p>", "")).setup().get();
        assertEquals("Bignews", text(details, R.id.title));
        assertEquals("2026-11-01", text(details, R.id.date));
        assertEquals("Anna", text(details, R.id.author));
        // trim removes the whitespace that HTML paragraph rendering leaves around "Story one".
        assertEquals("Story one", text(details, R.id.content).trim());
        // The available width is the screen width less the left padding taken twice, so the
        // expected value assumes equal padding on both sides.
        int width = details.getResources().getDisplayMetrics().widthPixels - 2 * details.findViewById(R.id.details).getPaddingLeft();
        // A 400×300 picture is stretched to the available width, and its height keeps the 4:3
        // ratio by integer division; with a width of 440 the height would be 440 * 300 / 400 =
        // 330.
        ViewGroup.LayoutParams picture = loaded(400, 300);
        assertEquals(width, picture.width);
        assertEquals(width * 300 / 400, picture.height);
        // A 50×30 picture keeps the WRAP_CONTENT width, so small pictures are not stretched to the
        // screen.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, loaded(50, 30).width);

        details.findViewById(R.id.btn_back).performClick();
        assertTrue(details.isFinishing());
    }

    @Test
    public void sharingDivertsOnlyTheFacebookAppToItsShareDialog() {
        NewsDetailsActivity details = Robolectric.buildActivity(NewsDetailsActivity.class,
                post(NewsDetailsActivity.class, "", "")).setup().get();
        // Two targets, each accepting ACTION_SEND with text/plain, so the share provider lists
        // both.
        shareTarget("com.facebook.katana", "Facebook");
        shareTarget("com.example.mail", "Mail");
        // onCreateOptionsMenu is called on a MenuBuilder made here, so the share item and its
        // ShareActionProvider can be reached without an action bar.
        MenuBuilder menu = new MenuBuilder(details);
        details.onCreateOptionsMenu(menu);
        ShareActionProvider share = (ShareActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.action_share));
        SubMenu targets = menu.addSubMenu("targets");
        // onPrepareSubMenu fills the submenu with one item per matching activity, titled with the
        // label that shareTarget set.
        share.onPrepareSubMenu(targets);

        ((MenuBuilder) targets).performItemAction(item(targets, "Mail"), 0);
        // For the ordinary target, exactly one activity starts: that package, with the link as
        // EXTRA_TEXT.
        Intent mail = shadowOf(details).getNextStartedActivity();
        assertEquals("com.example.mail", mail.getComponent().getPackageName());
        assertEquals("http://station.example/1/", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(shadowOf(details).getNextStartedActivity());

        ((MenuBuilder) targets).performItemAction(item(targets, "Facebook"), 0);
        // appcompat starts the chosen app whatever the listener answers; the dialog came before it
        assertEquals("com.facebook.katana", shadowOf(details).getNextStartedActivity().getComponent().getPackageName());
        // For the diverted target the app also starts a dialog intent. It has no component, only
        // that package set, and it carries the link as EXTRA_TEXT.
        Intent dialog = shadowOf(details).getNextStartedActivity();
        assertNull(dialog.getComponent());
        assertEquals("com.facebook.katana", dialog.getPackage());
        assertEquals("http://station.example/1/", dialog.getStringExtra(Intent.EXTRA_TEXT));
        // receiveResult hands the result to the activity's onActivityResult for that intent; an
        // "error" extra is logged under the Activity tag as "Error: " plus its value.
        shadowOf(details).receiveResult(dialog, Activity.RESULT_OK, new Intent().putExtra("error", "no network"));
        assertEquals("Error: no network", ShadowLog.getLogsForTag("Activity").get(0).msg);
    }

    @Test
    public void theGalleryShowsTheLargePicturesThumbnailsAndOpensThePagerAtATappedOne() {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, post(GalleryActivity.class, GALLERY, "")).setup().get();
        GridView grid = (GridView) gallery.findViewById(R.id.grid);
        // Two grid items, for big1.png and big4.png.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(Arrays.asList("big1.png", "big4.png"), ((GalleryAdapter) grid.getAdapter()).getImageUrls());
        // Tapping grid position 1 shows the pager on that same item, holding both large pictures.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.pager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, pager.getAdapter().getCount());

        // The first back only hides the pager, and the activity does not finish until the second
        // back.
        gallery.onBackPressed();
        assertEquals(View.GONE, pager.getVisibility());
        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());

        GalleryActivity empty = Robolectric.buildActivity(GalleryActivity.class, post(GalleryActivity.class, "<p>No pictures</p>", "")).setup().get();
        // Content with no gallery items gives an empty grid rather than an error.
        assertEquals(0, ((GridView) empty.findViewById(R.id.grid)).getAdapter().getCount());
    }

    /** The image's layout once the details of a post with a picture of that size have loaded it. */
    private ViewGroup.LayoutParams loaded(int width, int height) throws Exception {
        // The size in the file name gives each call its own file, so the 400×300 and 50×30
        // pictures never overwrite each other.
        String name = width + "x" + height + ".png";
        Files.createDirectories(data.resolve("media"));
        // The image is a plain black RGB picture of the given size, placed where the stub server
        // serves /media/.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", data.resolve("media").resolve(name).toFile());
        NewsDetailsActivity details = Robolectric.buildActivity(NewsDetailsActivity.class,
                post(NewsDetailsActivity.class, "", station.address + "/media/" + name)).setup().get();
        ImageView image = (ImageView) details.findViewById(R.id.image);
        // Picasso hands finished images on in batches, 200 ms after they arrive.
        for (int i = 0; i < 50 && image.getDrawable() == null; i++) {
            // The sleep gives the download real time, and idleFor(200 ms) moves the clock past the
            // batch delay. The loop stops as soon as a drawable is set, and the assertNotNull
            // below fails after about five seconds without one.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertNotNull(image.getDrawable());
        return image.getLayoutParams();
    }

    private static void shareTarget(String packageName, String label) {
        // Each target's activity class is its package name plus ".Share".
        ComponentName component = new ComponentName(packageName, packageName + ".Share");
        ActivityInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        // nonLocalizedLabel becomes the submenu item's title, which item searches for.
        info.nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        try {
            filter.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // addDataType throws only for a malformed type, which the fixed "text/plain" is not;
            // the checked exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    private static android.view.MenuItem item(SubMenu menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            // contentEquals compares against the CharSequence title. If no item matches, the
            // AssertionError below names the missing label.
            if (title.contentEquals(menu.getItem(i).getTitle())) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError(title + " is not a share target");
    }

    private static String text(Activity activity, int id) {
        // The cast to TextView throws if the id belongs to another kind of view.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
