/*
 * Exercises SettingActivity with the session set to local saving ("0"). Input comes from clicks,
 * alert-dialog item picks and time-picker choices. Results are read from SharedPreference's saved
 * map, Utility preferences or the activity's static view fields. Those fields are static, so after
 * a relaunch they point to the new screen's views. Suggestion fields fill from the server
 * asynchronously, which is why the helpers wait or settle before moving on.
 */
package rensalor.com.smartmirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.ListAdapter;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import utils.AppSession;
import utils.SharedPreference;
import utils.Utility;

// The settings screen in local mode: each section saved, shown again, the time-window rules, the suggestions
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Rule
    public final AppHost.Server server = new AppHost.Server();
    private SettingActivity settings;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void openSettings() throws Exception {
        // Local mode is stored before launch because the activity reads it when it is created.
        new AppSession(context).storeSaveCloudOrLocally("0");
        settings = AppHost.launch(SettingActivity.class, new Intent());
        AppHost.settle();
    }

    /**
     * Clicks the field to open the picker, sets the time on the latest dialog and confirms with
     * the positive button, which is where the activity's time listener runs.
     */
    private void setTime(int viewId, int hour, int minute) {
        settings.findViewById(viewId).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Item is a zero-based position in the latest alert dialog's list, so 5 picks the sixth entry.
     */
    private void choose(int viewId, int item) {
        settings.findViewById(viewId).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    // Types into a suggestion field and picks the first suggestion; the adapter's labels are returned
    private String typeAndPick(AutoCompleteTextView field, String text) throws Exception {
        field.setText(text);
        // Suggestions depend on a server reply, so the wait holds until the adapter exists and has
        // at least one row.
        AppHost.waitFor(() -> field.getAdapter() != null && field.getAdapter().getCount() > 0);
        ListAdapter adapter = field.getAdapter();
        // Each suggestion row is a Map whose "Label" key holds the shown text.
        String first = ((Map<?, ?>) adapter.getItem(0)).get("Label").toString();
        // The listener is called directly with a null parent and view; the position is all this
        // pick relies on.
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
        AppHost.settle(); // the picked text asks again: let it answer before the next field
        return first;
    }

    @Test
    public void saveStoresEverySectionAndTheScreenShowsItAgain() throws Exception {
        settings.findViewById(R.id.ll_clockon).performClick(); // 24 h -> 12 h
        settings.findViewById(R.id.txt_clock_analog).performClick();
        settings.findViewById(R.id.ll_clock_three).performClick();
        settings.findViewById(R.id.txt_newsmorning).performClick();
        settings.findViewById(R.id.txt_newsevening).performClick();
        settings.findViewById(R.id.txt_trainday).performClick();
        settings.findViewById(R.id.txt_weathermorning).performClick();
        settings.findViewById(R.id.txt_tubeoff).performClick();
        // As the saved values below confirm, channel item 5 is stored as REUTERS, count item 3 as
        // "8", update item 3 as "1 minute" and temperature item 1 as Fahrenheit.
        choose(R.id.et_news, 5);
        choose(R.id.et_number, 3);
        choose(R.id.txt_updateinfo, 3);
        choose(R.id.txt_temp_info, 1);
        setTime(R.id.txt_eveningto, 22, 30);
        assertEquals("London, UK", typeAndPick(SettingActivity.txt_homelocation, "Lon"));
        assertEquals("Hammersmith, London", typeAndPick(SettingActivity.txt_Trafficstart, "Hammer"));
        typeAndPick(SettingActivity.txt_Trafficdestination, "Canary");
        // Picking a station also stores its code (WAT, WOK), and picking a road place stores its
        // coordinates (51.4927, -0.0235).
        assertEquals("London Waterloo", typeAndPick(SettingActivity.txt_Trainstart, "Waterloo"));
        typeAndPick(SettingActivity.txt_Traindestination, "Woking");
        SettingActivity.et_webpage_url.setText("https://example.com/");
        settings.findViewById(R.id.txt_save).performClick();

        assertEquals(DashBoard.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        HashMap<String, String> map = SharedPreference.loadMap(context);
        assertEquals("12", map.get(SettingActivity.ClockFormat));
        assertEquals("2", map.get(SettingActivity.ClockType));
        assertEquals("3", map.get(SettingActivity.FaceType));
        assertEquals("London, UK", map.get(SettingActivity.HomeLocation));
        assertEquals("OnF", map.get(SettingActivity.WEATHERSTATUS));
        assertEquals("13", map.get(SettingActivity.NewsInformation));
        assertEquals("2", map.get(SettingActivity.TrainInformation));
        assertEquals("1", map.get(SettingActivity.WeatherInformation));
        assertEquals("4", map.get(SettingActivity.TubeInformation));
        assertEquals("REUTERS", map.get(SettingActivity.NewsChannel));
        assertEquals("8", map.get(SettingActivity.NewsHeadLines));
        assertEquals("1 minute", map.get(SettingActivity.UpdateInfo));
        assertEquals("22:30", map.get(SettingActivity.EveningEndTime));
        assertEquals("London Waterloo", map.get(SettingActivity.TrainFrom));
        assertEquals("WAT", map.get(SettingActivity.TrainFromStationCode));
        assertEquals("WOK", map.get(SettingActivity.TrainToStationCode));
        assertEquals("51.4927", map.get(SettingActivity.RoadFromLat));
        assertEquals("-0.0235", map.get(SettingActivity.RoadToLong));
        assertEquals("https://example.com/", map.get(SettingActivity.WebPageUrl));
        // "1 minute" is read back as 60, the interval in seconds.
        assertEquals("60", "" + Utility.returnUpdateInfoTime(context));

        // Relaunching reloads the screen from the saved map, and the static views now belong to
        // the new activity.
        settings = AppHost.launch(SettingActivity.class, new Intent());
        assertEquals("London, UK", SettingActivity.txt_homelocation.getText().toString());
        assertEquals("22:30", SettingActivity.txt_eveningto.getText().toString());
        assertEquals("REUTERS", SettingActivity.et_news.getText().toString());
        assertEquals("Fahrenheit", SettingActivity.txt_temp_info.getText().toString());
        assertEquals(android.view.View.VISIBLE, SettingActivity.ll_clockoff.getVisibility());
        assertTrue(SettingActivity.toggle_weather.isChecked());
    }

    @Test
    public void laterTimeWindowsFollowTheEditedOne() {
        setTime(R.id.txt_morningfrom, 11, 0); // after the morning's end (10:00)
        assertEquals("11:00", SettingActivity.txt_morningto.getText().toString());
        assertEquals("11:00", SettingActivity.txt_dayfrom.getText().toString());
        assertEquals("11:00", SettingActivity.txt_eveningto.getText().toString());

        // An end time earlier than its start is replaced by the start, 11:00.
        setTime(R.id.txt_morningto, 9, 0); // before the morning's start: back to it
        assertEquals("11:00", SettingActivity.txt_morningto.getText().toString());

        // Moving the day's end to 18:00 carries the evening start and end along with it.
        setTime(R.id.txt_dayto, 18, 0);
        assertEquals("18:00", SettingActivity.txt_eveningfrom.getText().toString());
        assertEquals("18:00", SettingActivity.txt_eveningto.getText().toString());
        setTime(R.id.txt_eveningfrom, 17, 0); // before the day's end: moved to it
        assertEquals("18:00", SettingActivity.txt_eveningfrom.getText().toString());
    }

    @Test
    public void oneLetterOffersNothing() throws Exception {
        // Single letters are typed here, and no suggestion adapter may be set for either field.
        SettingActivity.txt_homelocation.setText("L");
        SettingActivity.txt_Trainstart.setText("W");
        AppHost.settle();
        assertNull(SettingActivity.txt_homelocation.getAdapter());
        assertNull(SettingActivity.txt_Trainstart.getAdapter());
    }

    @Test
    public void pickedStationIsTheRowThatTheNarrowedListShows() throws Exception {
        SettingActivity.txt_Trainstart.setText("St"); // in London Euston, Manchester, and at the start of Street
        AppHost.waitFor(() -> SettingActivity.txt_Trainstart.getAdapter() != null);
        ListAdapter adapter = SettingActivity.txt_Trainstart.getAdapter();
        ((Filterable) adapter).getFilter().filter("St"); // as the field narrows its list on the next key
        // The first reply may list several stations; filtering again narrows the list until only
        // one row is left.
        AppHost.waitFor(() -> adapter.getCount() == 1);
        assertEquals("Birmingham New Street", ((Map<?, ?>) adapter.getItem(0)).get("Label"));
        // The pick must resolve position 0 of the narrowed list, so the saved code is BHM and not
        // the code of the first row in the full list.
        SettingActivity.txt_Trainstart.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals("BHM", Utility.getPref(context, Utility.TrainFromStationCode, ""));
    }

    @Test
    public void homeButtonOnThisDeviceOnlyKeepsTheSettingsOffTheServer() throws Exception {
        // In local mode the home button goes to DashBoard, and the server's recorded request paths
        // show that no updateSettings call was sent.
        settings.findViewById(R.id.iv_home).performClick();
        AppHost.settle();
        assertEquals(DashBoard.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.stub.requests().stream().noneMatch(path -> path.endsWith("updateSettings")));
    }

    @Test
    public void touchBesideTheFieldsWithNoneFocused() {
        assertNull(settings.getCurrentFocus());
        long now = SystemClock.uptimeMillis(); // a touch beside the fields, none of them focused
        // The test has no assertion: it passes as long as dispatching the touch with no focused
        // view throws nothing.
        settings.findViewById(R.id.txt_save).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }
}
