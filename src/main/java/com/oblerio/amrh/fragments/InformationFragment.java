/*
 * Lists the posts of one category, first from the local InformationPostList cache and then from
 * pages fetched with Retrofit. onResume resets the callback and calls loadPosts, which shows any
 * stored posts and requests page 1. InformationPostsCallback turns each response into PostItems
 * and posts a Message to handler. There, InformationMessageHandler merges new posts, saves them
 * and requests the next page. onPause cancels the callback so a page arriving later is dropped.
 * The handler also reads and writes needsRefresh, visible, menu, page and posts, which decide when
 * the error toast and refresh action appear.
 */
package com.oblerio.amrh.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.oblerio.amrh.AmrhApp;
import com.oblerio.amrh.R;
import com.oblerio.amrh.activities.MainActivity;
import com.oblerio.amrh.adapters.PostAdapter;
import com.oblerio.amrh.api.ApiCallback;
import com.oblerio.amrh.controls.ProgressBarControl;
import com.oblerio.amrh.database.InformationPostList;
import com.oblerio.amrh.model.NewsItem;
import com.oblerio.amrh.model.PostItem;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Information fragment
 *
 */
public class InformationFragment extends Fragment {

    /**
     * Results from InformationPostsCallback arrive here. InformationMessageHandler treats
     * arg1 == 1 as a failed request and anything else as a page of posts.
     */
    Handler handler;
    /**
     * Shown by setUserVisibleHint only while showProgress is true; InformationMessageHandler hides
     * it on a failure or when the first page fills an empty cache.
     */
    ProgressBarControl progressBar;
    PostAdapter adapter;
    ListView listView;
    MainActivity activity;
    PostsService service;
    /**
     * Page number of the request in flight; the handler reads it when the response arrives, so it
     * must be set before requestPage is called.
     */
    int page;
    /**
     * Cleared once posts can be shown, from the cache or the first page, or after a failure, so
     * later showings of the tab do not bring the bar back.
     */
    boolean showProgress = true;
    /**
     * Set after a failed request and cleared when a page arrives. While set, showing the tab
     * triggers the error toast and the refresh action.
     */
    boolean needsRefresh = false;
    /**
     * Last value passed to setUserVisibleHint; the handler shows a failure toast at once only
     * while this is true.
     */
    boolean visible = false;
    /**
     * Tried in order by DateDeserializer: a value with only year, month and day fails the first
     * pattern, which needs the 'T' and a time, and matches the second.
     */
    private static final String[] dateFormats = {"yyyy-MM-dd'T'HH:mm:ssX",
            "yyyy-MM-dd"};
    /**
     * Shared with InformationMessageHandler, which builds its own RestAdapters with it, so every
     * page is converted the same way.
     */
    Gson gson = new GsonBuilder().registerTypeAdapter(Date.class,
            new DateDeserializer()).create();
    RestAdapter restAdapter;
    /**
     * Created in onAttach, so it exists before onResume first calls loadPosts; the handler
     * filters, saves and trims posts through it.
     */
    InformationPostList cache;
    /**
     * Null until onCreateOptionsMenu runs; every use of it checks for null first.
     */
    Menu menu;

    /**
     * Backing list of the adapter and the list ItemClickListener indexes into; it is cleared and
     * refilled but the field is never reassigned.
     */
    ArrayList<PostItem> posts = new ArrayList<PostItem>();
    Comparator<String> collator = new InformationHungarianComparator(this);
    /**
     * One callback serves every page request, so cancelling it in onPause also ends a chain of
     * page requests already under way.
     */
    ApiCallback<List<NewsItem>> callback = new InformationPostsCallback(this);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainActivity) activity;
        cache = new InformationPostList(this.activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_information,
                container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views exist only after onCreateView, so listView and progressBar stay null until this
        // runs.
        listView = (ListView) getView().findViewById(R.id.listview);
        progressBar = (ProgressBarControl) getView().findViewById(R.id.progress_bar);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visible = isVisibleToUser;
        // isVisible() is false until the view is attached and shown, which keeps progressBar from
        // being touched when the hint arrives before the view exists.
        if (isVisible()) {
            if (isVisibleToUser) {
                Tracker t = AmrhApp.getInstance().getTracker();
                t.setScreenName(getClass().getSimpleName());
                t.send(new HitBuilders.ScreenViewBuilder().build());
                if (showProgress)
                    progressBar.setVisibility(View.VISIBLE);
                if (needsRefresh) {
                    showNetworkError();
                    // addRefreshAction ignores a null menu; in that case onCreateOptionsMenu adds
                    // the action when the menu is first built.
                    NewsFragment2.addRefreshAction(menu);
                }
            }
        }
        if (!isVisibleToUser) {
            //hide the refresh button when the fragment is not visible to the user
            if (menu != null) {
                MenuItem refresh = menu.findItem(R.id.action_refresh);
                if (refresh != null)
                    refresh.setVisible(false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // A Handler built without a Looper uses the current thread's, here the main thread, so
        // InformationMessageHandler runs on the UI thread.
        handler = new Handler(new InformationMessageHandler(this));
    }

    final void showNetworkError() {
        String error_message;
        if (cache.getCount() > 0)
            error_message = activity.getResources().
                    getString(R.string.news_network_error_cache);
        else
            error_message = activity.getResources().
                    getString(R.string.news_network_error);
        Toast.makeText(activity, error_message, Toast.LENGTH_LONG
        ).show();
    }

    @Override
    public void onResume() {
        // Clears the cancelled state set in onPause before the new request starts; otherwise
        // InformationPostsCallback would drop its response.
        callback.reset();
        // Every resume starts over at page 1, after showing stored posts first.
        loadPosts();
        super.onResume();
    }

    private void loadPosts() {
        // With stored posts the adapter is built at once and the bar is not shown; with none, the
        // handler builds the adapter when page 1 arrives.
        if (cache.countStored() > 0) {
            showProgress = false;
            posts.clear();
            posts.addAll(cache.getPosts());
            setupAdapter();
            if (activity.getMessage() != null) {
                activity.clearMessage();
            }
        }

        // InformationMessageHandler uses page 1 to decide whether to build the adapter and whether
        // to skip ahead past stored posts.
        page = 1;
        createService();
    }

    private void createService() {
        // Exceptions while building are printed and swallowed, so no request goes out and the
        // handler gets no message.
        try {
            restAdapter = new RestAdapter.Builder()
                    .setEndpoint(AmrhApp.serverAddress("https://news-site.example"))
                    .setConverter(new GsonConverter(gson))
                    .build();
            service = restAdapter.create(PostsService.class);
            requestPage(service, page);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void setupAdapter() {
        // A new adapter is made on each call over the same posts list.
        adapter = new PostAdapter(
                getActivity(), posts);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener(this));

    }

    public interface PostsService {
        /**
         * Asynchronous Retrofit method: it returns at once and the result goes to cb; the page
         * query parameter is added to the fixed category filter in the path.
         */
        @GET("/wp-json/posts?filter[category_name]=kisokos")
        public void fetchPosts(@Query("page") int page, Callback<List<NewsItem>> cb);
    }

    @Override
    public void onPause() {
        // A page arriving while paused is then dropped, and no further page is requested.
        callback.cancel();
        super.onPause();
    }

    private class DateDeserializer implements JsonDeserializer {

        @Override
        public Object deserialize(JsonElement json, Type typeOfT,
                                  JsonDeserializationContext context) throws JsonParseException {

            return parseDate(json, typeOfT, context);
        }

        public Date parseDate(JsonElement json, Type typeOfT,
                              JsonDeserializationContext context) throws JsonParseException {
            for (String format : dateFormats) {
                try {

                    // A new SimpleDateFormat per attempt; parse reads from the start and ignores
                    // text after a match.
                    return new SimpleDateFormat(format, Locale.US).parse(json
                            .getAsString());
                } catch (ParseException e) {
                }
            }
            // Reached only when no format parses; Gson then fails to convert the whole response.
            throw new JsonParseException("Unparseable date: \""
                    + json.getAsString() + "\". Supported formats: "
                    + Arrays.toString(dateFormats));
        }
    }

    final void requestPage(PostsService service, int page) {
        service.fetchPosts(page, callback);
    }

    final String cleanContent(String html) {
        // Newlines become <br> before \r is removed, so "a\r\nb" ends as "a<br>b". With no
        // newlines left, the lazy iframe pattern can match an element that spanned lines. The last
        // pattern removes a span whose text ends in a period, such as "<span>x.</span>".
        return html.
                replaceAll("\n", "<br>").
                replaceAll("\r", "").
                replaceAll("\\[fb_button\\]", "").
                replaceAll("(<p>)?<iframe.*?iframe>(<\\/p>)?", "").
                replaceAll("<span.{1,30}.(?<=\\.)<\\/span>", "");
    }

    final String stripTags(String html) {
        // Each tag and each line break becomes one space, so "<p>Hi</p>\r\n" becomes " Hi  ".
        return html.
                replaceAll("<(.*?)\\>", " ").//Removes all items in brackets
                        replaceAll("(\r\n|\n)", " ");
    }

    final String removeWbrTags(String html) {
        return html.replaceAll("<wbr>", "");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_news_fragment, menu);
        this.menu = menu;
        // The menu is built again whenever a page becomes the shown one, which drops an action
        // added before, and this page's menu does not exist before its first showing.
        if (needsRefresh) {
            NewsFragment2.addRefreshAction(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_refresh:
                // Shows the stored posts again and restarts paging from page 1; needsRefresh is
                // cleared only when a page arrives.
                loadPosts();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
