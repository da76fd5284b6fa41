/*
 * Runs the news page inside DashBoard and reads its headlines through NewsPager's static list
 * view. It covers the chosen channel and headline count, and the rows shown when both the network
 * and the server are unavailable. DashBoard.dummyNewsList is static, so it is emptied before each
 * test and again before switching channel.
 */
package rensalor.com.smartmirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pager.NewsPager;
import utils.Utility;

// The news page: the chosen channel's headlines, as many as chosen, and the cached ones offline
@RunWith(RobolectricTestRunner.class)
public class NewsPagerTest {
    @Rule
    public final AppHost.Server server = new AppHost.Server();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        DashBoard.dummyNewsList = new ArrayList<>();
        AppHost.saveSettings(SettingActivity.NewsInformation, "13");
    }

    private ListAdapter headlines() throws Exception {
        // The static list is set to null first, so the wait only passes once the newly launched
        // page has set its own list and adapter, not the previous activity's.
        NewsPager.lv_news = null;
        AppHost.launch(DashBoard.class, new Intent());
        AppHost.waitFor(() -> NewsPager.lv_news != null && NewsPager.lv_news.getAdapter() != null);
        return NewsPager.lv_news.getAdapter();
    }

    // a row as the list shows it, in a recycled view
    private static String row(ListAdapter adapter, int position) {
        // Position 0's view is built first and passed in as convertView, so the row is rendered
        // through the adapter's recycling path.
        android.view.View recycled = adapter.getView(0, null, NewsPager.lv_news);
        return ((TextView) adapter.getView(position, recycled, NewsPager.lv_news).findViewById(R.id.label)).getText().toString();
    }

    @Test
    public void showsTheChosenNumberOfTheChannelsHeadlines() throws Exception {
        ListAdapter bbc = headlines();
        // With no count saved, five rows are expected; saving "8" later gives eight.
        assertEquals(5, bbc.getCount());
        assertEquals("BBC: Markets rally as inflation eases", row(bbc, 0));

        DashBoard.dummyNewsList = new ArrayList<>();
        Utility.setPref(context, Utility.NewsChannels, "REUTERS");
        Utility.setPref(context, Utility.HeadlinesCount, "8");
        ListAdapter reuters = headlines();
        assertEquals(8, reuters.getCount());
        assertTrue(row(reuters, 7).startsWith("Reuters: "));
    }

    @Test
    public void offlineShowsTheCachedHeadlines() throws Exception {
        headlines();
        // Clearing the active network and stopping the server leaves nothing to fetch from, so the
        // five rows must come from what the first load stored.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        server.stub.stop();
        ListAdapter cached = headlines();
        assertEquals(5, cached.getCount());
        assertEquals("BBC: Markets rally as inflation eases", row(cached, 0));
    }
}
