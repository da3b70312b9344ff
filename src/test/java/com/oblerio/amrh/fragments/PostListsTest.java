/*
 * Drives the news, information and gallery pages of MainActivity against a stub server that serves
 * the posts.json written by posts. The tests check grouping, storage in the post databases,
 * paging, the toasts and refresh when the server is down, and reuse of list rows. start builds the
 * activity and waits with settle for the first fetches. page finds each fragment by the pager's
 * tag, and tap and groups read the expandable lists. Several tests call a fragment's callback
 * directly with Gson-built items and retrofit Responses, which sets exactly which headers arrive.
 * Because the rule resets the database singletons, stored posts come only from starts within the
 * same test.
 */
package com.oblerio.amrh.fragments;

import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.oblerio.amrh.R;
import com.oblerio.amrh.StationRule;
import com.oblerio.amrh.activities.GalleryActivity;
import com.oblerio.amrh.activities.MainActivity;
import com.oblerio.amrh.activities.NewsDetailsActivity;
import com.oblerio.amrh.database.InformationPostDatabase;
import com.oblerio.amrh.database.MainPostDatabase;
import com.oblerio.amrh.model.NewsItem;
import com.oblerio.amrh.model.PostItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit.client.Header;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The news, information and gallery pages from the start, on posts written for each test: post n
 * is n days into 2026 and in category n % 5 of CATEGORIES.
 */
@RunWith(RobolectricTestRunner.class)
public class PostListsTest {

    /**
     * Post n takes entry n % 5, so 0 is Zene, 1 Sport, 2 Kisokos, 3 Életmód and 4 Hírek; for
     * example post 130 is Zene and post 127 Kisokos.
     */
    private static final String[][] CATEGORIES = {{"Zene", "zene"}, {"Sport", "sport"}, {"Kisokos", "kisokos"},
            {"Életmód", "eletmod"}, {"Hírek", "hirek"}};
    private final Application app = RuntimeEnvironment.getApplication();
    private final Path data = StationRule.emptyFolder();
    @Rule
    public final StationRule station = new StationRule(data);

    @Test
    public void theNewsPageGroupsTenPagesWithLatestFirstAndOpensAPost() throws Exception {
        posts(130, "");
        MainActivity activity = start().get();
        NewsFragment2 news = page(activity, 1);
        assertEquals(View.GONE, news.progressBar.getVisibility());
        // Of the 130 posts written, the page holds 100, and the database table holds the same 100.
        assertEquals(100, news.posts.size());
        ExpandableListView list = news.listView;
        // "Latest" comes first and the categories follow in alphabetical order; Kisokos has no
        // group on the news page.
        assertEquals(Arrays.asList("Latest", "Életmód", "Hírek", "Sport", "Zene"), groups(list));
        // the ten newest are 130 down to 121, and 127 and 122 are kisokos posts
        assertEquals(8, list.getExpandableListAdapter().getChildrenCount(0));
        PostItem newest = (PostItem) list.getExpandableListAdapter().getChild(0, 0);
        assertEquals("Post 130", newest.getTitle());
        // The "<p>e130</p>" excerpt comes back as " e130 ", with its paragraph tags turned into
        // spaces, and the "<wbr>" in the title is gone.
        assertEquals(" e130 ", newest.getExcerpt());
        assertEquals("Zene", newest.getCategory());
        assertEquals(100, rows(MainPostDatabase.getInstance(app), "table_posts"));

        // Child 1 of Latest is the second newest post, 129, a Hírek post.
        Intent opened = tap(list, 0, 1);
        assertEquals(NewsDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Post 129", opened.getStringExtra("title"));
        assertEquals("l129", opened.getStringExtra("link"));
    }

    @Test
    public void theNextStartShowsTheStoredPostsAtOnceResumesAfterThemAndKeepsTheNewest100() throws Exception {
        posts(130, "");
        // The first start stores 100 posts. Stopping the server afterwards makes the next start
        // work from the database alone.
        start().pause().stop().destroy();
        station.server.stop();
        ActivityController<MainActivity> offline = Robolectric.buildActivity(MainActivity.class).setup();
        NewsFragment2 news = page(offline.get(), 1);
        // Five groups and 100 posts are there right after setup, before any settle, so they come
        // from storage and not from the network.
        assertEquals(5, news.listView.getExpandableListAdapter().getGroupCount());
        assertEquals(100, news.posts.size());
        ((ViewPager) offline.get().findViewById(R.id.pager)).setCurrentItem(1);
        StationRule.settle();
        // Once the news page is shown, the failed fetch gives the cached-error toast rather than
        // the plain network error.
        assertEquals(app.getString(R.string.news_network_error_cache), ShadowToast.getTextOfLatestToast());
        offline.pause().stop().destroy();

        // serverBack restarts the server and stores the address that start returns, in case it
        // differs from before.
        serverBack();
        news = page(start().get(), 1);
        // page 1 brings nothing new, so fetching goes on at page 100 / 10 + 1 = 11, posts 30 to 21
        assertEquals(110, news.posts.size());
        assertEquals("Post 21", news.posts.get(109).getTitle());
        assertEquals(100, rows(MainPostDatabase.getInstance(app), "table_posts"));
    }

    @Test
    public void anUpdateWithNewerPostsKeepsTheNewest100ByDate() throws Exception {
        // 112 posts are stored, then 117 are served. Date strings built as year-day text sort in
        // post order, so the newest hundred are posts 18 to 117: MIN is day 018, MAX day 117 and
        // COUNT 100.
        posts(112, "");
        start().pause().stop().destroy();
        posts(117, "");
        start();
        assertEquals("2026-018T10:00:00+01:00 2026-117T10:00:00+01:00 100", DatabaseUtils.stringForQuery(
                MainPostDatabase.getInstance(app).getReadableDatabase(),
                "SELECT MIN(date) || ' ' || MAX(date) || ' ' || COUNT(*) FROM table_posts", null));
    }

    @Test
    public void theInformationPageListsEveryKisokosPageAndOpensAnItem() throws Exception {
        posts(130, "");
        MainActivity activity = start().get();
        InformationFragment information = page(activity, 2);
        ListView list = information.listView;
        // Kisokos posts are those with n % 5 == 2, which for 130 posts are 2, 7, … 127: 26 posts,
        // fetched over all the pages.
        assertEquals(26, list.getCount());
        for (int i = 0; i < list.getCount(); i++) {
            assertEquals("Kisokos", ((PostItem) list.getItemAtPosition(i)).getCategory());
        }
        // The tapped row's own title must reach NewsDetailsActivity.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(((PostItem) list.getItemAtPosition(3)).getTitle(), opened.getStringExtra("title"));
        assertEquals(26, rows(InformationPostDatabase.getInstance(app), "table_information_posts"));
    }

    @Test
    public void theGalleryPageKeepsKisokosAndOpensTheGalleryScreen() throws Exception {
        posts(12, "");
        MainActivity activity = start().get();
        NewsFragment gallery = page(activity, 3);
        ExpandableListView list = gallery.listView;
        // Unlike the news page, the gallery page keeps a Kisokos group.
        assertEquals(Arrays.asList("Latest", "Életmód", "Hírek", "Kisokos", "Sport", "Zene"), groups(list));
        // With 12 posts, Latest holds ten of them.
        assertEquals(10, list.getExpandableListAdapter().getChildrenCount(0));
        // Group 3 is Kisokos, and its first child is post 12 (12 % 5 == 2); GalleryActivity gets
        // its raw content.
        Intent opened = tap(list, 3, 0);
        assertEquals(GalleryActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("<p>Story 12</p>", opened.getStringExtra("content"));
    }

    @Test
    public void withTheServerDownAShownPageToastsAndItsRefreshActionFetchesAgain() throws Exception {
        posts(12, "");
        // The server is down before the first start, so every first fetch fails.
        station.server.stop();
        MainActivity activity = start().get();
        NewsFragment2 news = page(activity, 1);
        assertEquals(View.GONE, news.progressBar.getVisibility());
        // No toast appears while the news page is not the pager's current item.
        assertFalse(ShadowToast.showedToast(app.getString(R.string.news_network_error)));

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        StationRule.settle();
        assertEquals(app.getString(R.string.news_network_error), ShadowToast.getTextOfLatestToast());
        // After the failure the refresh item is visible; after a successful refresh it hides
        // again.
        assertTrue(news.menu.findItem(R.id.action_refresh).isVisible());

        serverBack();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_refresh));
        StationRule.settle();
        assertEquals(12, news.posts.size());
        assertFalse(news.menu.findItem(R.id.action_refresh).isVisible());
    }

    @Test
    public void postsWithoutFeaturedImageAuthorOrCategoryFallBack() throws Exception {
        // posts(0, …) writes only this one post. With featured_image null, the image URL is the
        // first img in the content, i1.png. With no author and empty terms, author and category
        // are empty strings.
        posts(0, "{\"ID\":\"7\",\"title\":\"T\",\"content\":\"<p>a<img src='i1.png'><img src='i2.png'></p>\",\"link\":\"l\","
                + "\"date\":\"2026-001\",\"excerpt\":\"\",\"featured_image\":null,\"terms\":{}}");
        PostItem post = ((NewsFragment2) page(start().get(), 1)).posts.get(0);
        assertEquals("i1.png", post.getImageUrl());
        assertEquals("", post.getAuthor());
        assertEquals("", post.getCategory());
    }

    @Test
    public void aPageArrivingWhileThePageIsPausedIsDropped() throws Exception {
        posts(12, "");
        // The activity is paused before the page is delivered by hand.
        ActivityController<MainActivity> controller = start().pause();
        NewsFragment2 news = page(controller.get(), 1);
        // Its date is day 200, later than every written post, so once accepted it sorts first.
        List<NewsItem> late = post("99", "Late");
        // Headers saying one page in all, so no further page is requested.
        Response response = new Response("", 200, "", Arrays.asList(new Header("X-WP-TotalPages", "1"), new Header("X-WP-Total", "1")), null);
        news.callback.success(late, response);
        StationRule.settle();
        // A page delivered while paused is dropped, and the count stays at the 12 fetched posts;
        // the same page delivered after resume is shown.
        assertEquals(12, news.posts.size());
        controller.resume();
        news.callback.success(late, response);
        StationRule.settle();
        assertEquals("Late", news.posts.get(0).getTitle());
    }

    @Test
    public void pagesWithoutPagingHeadersAreShownAndTheHeadersMatchInAnyCase() throws Exception {
        // With the server down, the only posts are the ones delivered below.
        station.server.stop();
        MainActivity activity = start().get();
        NewsFragment2 news = page(activity, 1);
        InformationFragment information = page(activity, 2);
        NewsFragment gallery = page(activity, 3);
        // bare has no paging headers, and lowerCase has them in lower case with two pages in all.
        Response bare = new Response("", 200, "", new ArrayList<Header>(), null);
        Response lowerCase = new Response("", 200, "", Arrays.asList(new Header("x-wp-totalpages", "2"), new Header("x-wp-total", "20")), null);
        news.callback.success(post("1", "First"), bare);
        information.callback.success(post("1", "First"), bare);
        gallery.callback.success(post("1", "First"), bare);
        StationRule.settle();
        assertEquals("First", news.posts.get(0).getTitle());
        assertEquals("First", information.posts.get(0).getTitle());
        assertEquals("First", gallery.posts.get(0).getTitle());
        // News and information count in page, the gallery in currentPage; with no headers all
        // three stay at 1.
        assertEquals(Arrays.asList(1, 1, 1), Arrays.asList(news.page, information.page, gallery.currentPage));

        // two pages: the second is asked for, and fails with the server down
        news.callback.success(post("2", "Second"), lowerCase);
        information.callback.success(post("2", "Second"), lowerCase);
        gallery.callback.success(post("2", "Second"), lowerCase);
        StationRule.settle();
        // The lower-case headers are read, so each fragment moves on to page 2, and that request
        // fails.
        assertEquals(Arrays.asList(2, 2, 2), Arrays.asList(news.page, information.page, gallery.currentPage));
    }

    @Test
    public void aRowShownAgainForAPostWithoutImageShowsNoImage() throws Exception {
        Files.createDirectories(data.resolve("media"));
        // Only the extra post, ID 3 and in Kisokos, has a featured image, served from this test's
        // media folder.
        Files.copy(Paths.get("stubs/data/media/thumb.png"), data.resolve("media").resolve("thumb.png"));
        // posts 1 (Sport) and 2 (Kisokos) come first. On the information page, row 0 is post 3,
        // with an image, and row 1 is post 2, without one.
        posts(2, "{\"ID\":\"3\",\"title\":\"Pictured\",\"content\":\"\",\"excerpt\":\"\",\"date\":\"2026-003\","
                + "\"featured_image\":{\"source\":\"{{server}}/media/thumb.png\"},\"terms\":{\"category\":[{\"name\":\"Kisokos\",\"slug\":\"kisokos\"}]}}");
        MainActivity activity = start().get();
        ListView informationList = ((InformationFragment) page(activity, 2)).listView;
        View row = informationList.getAdapter().getView(0, null, informationList);
        StationRule.settle();
        assertNotNull(image(row));
        // Reusing the same row view for post 2 must clear the picture left from post 3.
        informationList.getAdapter().getView(1, row, informationList);
        StationRule.settle();
        assertNull(image(row));

        ExpandableListView galleryList = ((NewsFragment) page(activity, 3)).listView;
        // In the gallery's Latest group, child 0 is post 3 and child 1 is post 2, and the same
        // reuse check follows.
        row = galleryList.getExpandableListAdapter().getChildView(0, 0, false, null, galleryList);
        StationRule.settle();
        assertNotNull(image(row));
        galleryList.getExpandableListAdapter().getChildView(0, 1, false, row, galleryList);
        StationRule.settle();
        assertNull(image(row));
    }

    private static Drawable image(View row) {
        return ((ImageView) row.findViewById(R.id.iv)).getDrawable();
    }

    private static List<NewsItem> post(String id, String title) {
        // Builds a one-item list through Gson, with the same parsing the fetched posts go through.
        return new Gson().fromJson("[{\"ID\":\"" + id + "\",\"title\":\"" + title + "\",\"content\":\"\",\"excerpt\":\"\",\"date\":\"2026-200\"}]",
                new TypeToken<ArrayList<NewsItem>>() { }.getType());
    }

    private void serverBack() throws Exception {
        // commit is synchronous, so the new address is in place before the next request.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server", station.server.start()).commit();
    }

    private static Intent tap(ExpandableListView list, int group, int child) {
        // The group is expanded so that its child has a flat list position.
        list.expandGroup(group);
        // getFlatListPosition turns the packed group and child into the index that
        // performItemClick expects.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(list.getExpandableListAdapter().getChildView(group, child, false, null, list), flat, 0);
        // The started intent is read from the application's shadow.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static List<String> groups(ExpandableListView list) {
        String[] titles = new String[list.getExpandableListAdapter().getGroupCount()];
        for (int i = 0; i < titles.length; i++) {
            // The cast holds because the adapters' group objects are their title strings.
            titles[i] = (String) list.getExpandableListAdapter().getGroup(i);
        }
        return Arrays.asList(titles);
    }

    private ActivityController<MainActivity> start() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // settle waits until the first fetches and the database work have finished.
        StationRule.settle();
        return controller;
    }

    @SuppressWarnings("unchecked")
    private static <T> T page(MainActivity activity, int position) {
        return (T) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    private static long rows(android.database.sqlite.SQLiteOpenHelper database, String table) {
        return DatabaseUtils.queryNumEntries(database.getReadableDatabase(), table);
    }

    /** Writes posts 1 to count; extra is appended as more JSON posts. */
    private void posts(int count, String extra) throws IOException {
        StringBuilder json = new StringBuilder("[");
        for (int n = 1; n <= count; n++) {
            // The category comes from n % 5.
            String[] category = CATEGORIES[n % 5];
            // Every post ends with a comma, and the "<wbr>" in the title lets the tests check that
            // markup is stripped.
            json.append(String.format("{\"ID\":\"%d\",\"title\":\"Post<wbr> %d\",\"author\":{\"name\":\"Author %d\"},"
                            + "\"content\":\"<p>Story %d</p>\",\"link\":\"l%d\",\"date\":\"2026-%03dT10:00:00+01:00\","
                            + "\"excerpt\":\"<p>e%d</p>\",\"terms\":{\"category\":[{\"name\":\"%s\",\"slug\":\"%s\"}]}},",
                    n, n, n, n, n, n, n, category[0], category[1]));
        }
        // When extra is empty, the last comma is cut off; otherwise extra follows that comma. For
        // example, two posts give "[{…},{…}]", and two posts with an extra give "[{…},{…},extra]".
        json.append(extra).setLength(json.length() - (extra.isEmpty() ? 1 : 0));
        Files.write(data.resolve("posts.json"), json.append("]").toString().getBytes(StandardCharsets.UTF_8));
    }
}
