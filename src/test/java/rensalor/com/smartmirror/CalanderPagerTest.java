/*
 * Robolectric tests of the dashboard's calendar page, with Google Play services calls shadowed.
 * Before each test, the server gets four events, the device one Google account, the static event
 * cache an empty list and the settings a calendar value. The tests then grant the account
 * permission, answer the account picker and run RemindTask by hand. One test goes offline and
 * reads the cache instead.
 */
package rensalor.com.smartmirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import DTO.EventsDTO;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.ShadowGoogleApiAvailability;
import stubs.ShadowGoogleAuthUtil;

// The calendar page: the Google account picked on the dashboard, then today's events of the primary calendar
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGoogleApiAvailability.class, ShadowGoogleAuthUtil.class})
public class CalanderPagerTest {
    // Starts the test server before each test; after it, stops every activity launched through
    // AppHost and then the server.
    @Rule
    public final AppHost.Server server = new AppHost.Server();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // three events today (out of start order, one of them all day) and one tomorrow
        server.stub.put("events.json", "[{\"summary\":\"Standup\",\"day\":0,\"start\":\"00:01\",\"end\":\"24:00\"},"
                + "{\"summary\":\"Football\",\"day\":1,\"start\":\"18:00\",\"end\":\"19:00\"},"
                + "{\"summary\":\"Planning\",\"day\":0,\"start\":\"00:00\",\"end\":\"24:00\"},"
                + "{\"summary\":\"Holiday\",\"day\":0,\"start\":\"00:00\",\"end\":\"24:00\",\"allDay\":true}]");
        shadowOf(AccountManager.get(context)).addAccount(new Account("anna@gmail.com", "com.google"));
        // The cache is a static field, so it is reset here or one test's events would carry into
        // the next.
        DashBoard.dummyEventList = new ArrayList<>();
        AppHost.saveSettings(SettingActivity.CalenderInformation, "13");
    }

    // The dashboard, once the GET_ACCOUNTS permission is granted and its request answered
    private DashBoard dashBoardWithPermission() {
        DashBoard dashBoard = AppHost.launch(DashBoard.class, new Intent());
        // The first request must be for GET_ACCOUNTS. The grant is recorded on the application
        // before the callback runs, so a check made inside the callback sees it.
        assertEquals(Manifest.permission.GET_ACCOUNTS, shadowOf(dashBoard).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        dashBoard.onRequestPermissionsResult(DashBoard.REQUEST_PERMISSION_GET_ACCOUNTS,
                new String[]{Manifest.permission.GET_ACCOUNTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        return dashBoard;
    }

    // a row as the list shows it, in a recycled view
    private static String row(ListView list, int position) {
        // Building position 0 first and passing it back as the convert view runs the adapter's
        // reuse path, as a scrolling list would.
        android.view.View recycled = list.getAdapter().getView(0, null, list);
        return ((TextView) list.getAdapter().getView(position, recycled, list).findViewById(R.id.label)).getText().toString();
    }

    @Test
    public void pickedAccountsEventsOfTodayInStartOrder() throws Exception {
        DashBoard dashBoard = dashBoardWithPermission();
        Intent picker = shadowOf(dashBoard).getNextStartedActivityForResult().intent;
        // Delivers the account name as if the user had picked it in the intent the dashboard
        // started for a result.
        shadowOf(dashBoard).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "anna@gmail.com"));
        // The task is run directly rather than waiting for its timer.
        dashBoard.new RemindTask().run();
        dashBoard.new RemindTask().run(); // the page comes round again, now with the account
        AppHost.waitFor(() -> DashBoard.dummyEventList.size() > 0);
        ListView events = (ListView) dashBoard.findViewById(R.id.lv_calender);
        AppHost.waitFor(() -> events.getAdapter() != null);
        // Football is on day 1, so three rows remain. Planning comes before Holiday, though both
        // start at 00:00, in the order the server sent them. An end of 24:00 shows as 00:00.
        assertEquals(3, events.getAdapter().getCount());
        assertEquals("00:00-00:00 Planning", row(events, 0));
        assertEquals("00:00-00:00 Holiday", row(events, 1));
        assertEquals("00:01-00:00 Standup", row(events, 2));
    }

    @Test
    public void noAccountChosenAsksNothing() throws Exception {
        DashBoard dashBoard = dashBoardWithPermission();
        // After 1.5 seconds of letting background calls answer, no adapter is set and no request
        // named the calendar.
        AppHost.settle();
        assertNull(((ListView) dashBoard.findViewById(R.id.lv_calender)).getAdapter());
        for (String request : server.stub.requests()) {
            assertEquals(false, request.contains("calendar"));
        }
    }

    @Test
    public void offlineShowsTheCachedEvents() throws Exception {
        EventsDTO event = new EventsDTO();
        // Today's date in yyyy-MM-dd form lets the cached event count as today's.
        event.setDate(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
        event.setTime("09:00");
        event.setEndTime("10:00");
        event.setTitle("Planning");
        DashBoard.dummyEventList.add(event);
        // No active network makes ConnectionDetector answer false, so the page draws from the
        // cache.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DashBoard dashBoard = AppHost.launch(DashBoard.class, new Intent());
        AppHost.idle(0);
        ListView events = (ListView) dashBoard.findViewById(R.id.lv_calender);
        assertEquals(1, events.getAdapter().getCount());
        assertEquals("09:00-10:00 Planning", row(events, 0));
    }
}
