/*
 * Checks that the dashboard's web page section loads the URL saved in settings. Each test saves
 * the web page settings through AppHost, starts DashBoard, waits until the web_page view exists,
 * and then asserts on the URL the shadowed WebView last loaded. With full screen "On", the
 * dashboard's own webview is expected to be visible and parent_layout hidden. An empty URL should
 * leave the page unloaded, and a recreated activity should still load the URL.
 */
package rensalor.com.smartmirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


// The web page section, in its page or over the whole screen (Robolectric's WebView records what it was asked to load)
@RunWith(RobolectricTestRunner.class)
public class WebPageFragmentTest {
    @Rule
    public final AppHost.Server server = new AppHost.Server();

    private DashBoard open(String url, String fullScreen) throws Exception {
        AppHost.saveSettings(SettingActivity.WebPageInformation, "13", SettingActivity.WebPageUrl, url,
                SettingActivity.WebPageFullScreen, fullScreen);
        DashBoard dashBoard = AppHost.launch(DashBoard.class, new Intent());
        // Asserting straight after launch could find no web_page view yet, so the test holds here
        // until the view exists.
        AppHost.waitFor(() -> dashBoard.findViewById(R.id.web_page) != null);
        return dashBoard;
    }

    @Test
    public void pageLoadsTheUrlFromSettings() throws Exception {
        DashBoard dashBoard = open("https://example.com/news", "Off");
        assertEquals("https://example.com/news", shadowOf((WebView) dashBoard.findViewById(R.id.web_page)).getLastLoadedUrl());
        // With full screen "Off", the dashboard-wide webview must stay hidden while the in-page
        // view shows the site.
        assertEquals(View.GONE, dashBoard.findViewById(R.id.webview).getVisibility());
    }

    @Test
    public void fullScreenShowsTheDashboardsWebViewWhenThePageComesUp() throws Exception {
        DashBoard dashBoard = open("https://example.com/news", "On");
        WebView webview = (WebView) dashBoard.findViewById(R.id.webview);
        assertEquals(View.VISIBLE, webview.getVisibility());
        assertEquals(View.GONE, dashBoard.findViewById(R.id.parent_layout).getVisibility());
        assertEquals("https://example.com/news", shadowOf(webview).getLastLoadedUrl());
    }

    @Test
    public void emptyUrlLeavesThePageBlank() throws Exception {
        DashBoard dashBoard = open("", "Off");
        // A null last URL means loadUrl was never called, not that a blank page was loaded.
        assertNull(shadowOf((WebView) dashBoard.findViewById(R.id.web_page)).getLastLoadedUrl());
    }

    @Test
    public void pageMadeAgainFromSavedStateStillLoadsTheUrl() throws Exception {
        AppHost.saveSettings(SettingActivity.WebPageInformation, "13", SettingActivity.WebPageUrl, "https://example.com/news",
                SettingActivity.WebPageFullScreen, "Off");
        ActivityController<DashBoard> controller = AppHost.controller(DashBoard.class, new Intent());
        // recreate() tears the activity down and rebuilds it from saved instance state, so the
        // section must load the URL again in the new instance.
        controller.recreate();
        // controller.get() is called inside the lambda because after recreate it returns the new
        // activity, not the one launched first.
        AppHost.waitFor(() -> controller.get().findViewById(R.id.web_page) != null);
        assertEquals("https://example.com/news", shadowOf((WebView) controller.get().findViewById(R.id.web_page)).getLastLoadedUrl());
    }
}
