/*
 * Robolectric tests run on a settings screen opened in local-only mode. They cover the city
 * dialog's filtered suggestions, the bold current choice in the choice adapters, and the two
 * message popups, the payment-due one leading to the payment screen. Rows are read through a
 * recycled view, and the asynchronous filter is awaited with AppHost.waitFor.
 */
package rensalor.com.smartmirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import Adapter.ChooseChannelAdapter;
import Adapter.ChooseNumberAdapter;
import Adapter.SuggestedCitiesAdapter;
import DTO.CityListModel;
import DTO.SuggestedCitiesDTO;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import dialogue.SelectCityDialog;
import utils.AppSession;
import utils.Utility;

// The offline city search, the choice lists, the message popups and the payment screen
@RunWith(RobolectricTestRunner.class)
public class ChoicesAndPopupsTest {
    @Rule
    public final AppHost.Server server = new AppHost.Server();
    private SettingActivity settings;

    @Before
    public void openSettings() throws Exception {
        // "0" is the local-only choice, the value the sign-in screen's local button stores; it is
        // set before the screen opens.
        new AppSession(org.robolectric.RuntimeEnvironment.getApplication()).storeSaveCloudOrLocally("0");
        settings = AppHost.launch(SettingActivity.class, new Intent());
    }

    // a row as the list shows it, in a recycled view
    private static String row(ListAdapter adapter, int position, int id) {
        // The row at position 0 is built first and handed back as the convert view, so the
        // adapter's reuse path fills the row being read.
        return ((TextView) adapter.getView(position, adapter.getView(0, null, null), null).findViewById(id)).getText().toString();
    }

    // bold as setTypeface(null, Typeface.BOLD) makes it: a bold face, or the default one drawn bold
    private static boolean bold(android.view.View row) {
        // Both checks are needed because a face without a bold variant is drawn with fake bold
        // instead.
        TextView text = (TextView) row;
        return (text.getTypeface() != null && (text.getTypeface().getStyle() & android.graphics.Typeface.BOLD) != 0)
                || text.getPaint().isFakeBoldText();
    }

    @Test
    public void cityDialogOffersTheCitiesThatBeginWithTheTypedLetters() throws Exception {
        // The dialog gets an empty city list yet finds London below, so its suggestions come from
        // its own data.
        SelectCityDialog dialog = new SelectCityDialog(new ArrayList<CityListModel>());
        dialog.show(settings.getSupportFragmentManager(), "city");
        // Running the main looper commits the dialog's fragment transaction, so getView below is
        // not null.
        AppHost.idle(0);
        AutoCompleteTextView field = (AutoCompleteTextView) dialog.getView().findViewById(R.id.auto_complete);
        ListAdapter cities = field.getAdapter();

        field.setText("Lon");
        // Filtering publishes its result later on the main thread, hence the wait rather than an
        // immediate read.
        AppHost.waitFor(() -> cities.getCount() > 0);
        // Matching is by prefix: "Lon" gives London then Londonderry, and "Man" gives only
        // Manchester.
        assertEquals(2, cities.getCount());
        assertEquals("London", row(cities, 0, R.id.txt_cityname));
        assertEquals("Londonderry", row(cities, 1, R.id.txt_cityname));

        field.setText("Man");
        AppHost.waitFor(() -> cities.getCount() == 1);
        assertEquals("Manchester", row(cities, 0, R.id.txt_cityname));

        ((android.widget.Filterable) cities).getFilter().filter("");
        // The empty constraint filtered just above, straight through the adapter, must clear every
        // suggestion.
        AppHost.waitFor(() -> cities.getCount() == 0);
        assertEquals(0, cities.getCount());
    }

    @Test
    public void choiceListsShowTheCurrentChoiceInBold() {
        String[] channels = {"BBC NEWS", "CNN NEWS", "BILD"};
        // The current choice is matched by its text, so row 1 is bold and row 0 is not.
        ChooseChannelAdapter channelAdapter = new ChooseChannelAdapter(settings, channels, "CNN NEWS");
        assertEquals(3, channelAdapter.getCount());
        assertTrue(bold(channelAdapter.getView(1, null, null)));
        assertFalse(bold(channelAdapter.getView(0, null, null)));

        ChooseNumberAdapter numberAdapter = new ChooseNumberAdapter(settings, new String[]{"5", "6", "7"}, "7");
        assertEquals("7", ((TextView) numberAdapter.getView(2, null, null)).getText().toString());
        assertTrue(bold(numberAdapter.getView(2, null, null)));
        assertFalse(bold(numberAdapter.getView(0, null, null)));

        ArrayList<SuggestedCitiesDTO> suggested = new ArrayList<>();
        for (String label : new String[]{"Hammersmith", "Kensington", "Westminster"}) {
            SuggestedCitiesDTO city = new SuggestedCitiesDTO();
            city.setLabel(label);
            suggested.add(city);
        }
        SuggestedCitiesAdapter suggestions = new SuggestedCitiesAdapter(settings, suggested);
        assertEquals("Westminster", row(suggestions, 2, R.id.label));
    }

    @Test
    public void popupsAndSubscribeNowOpensTheUnpaidPaymentScreen() throws Exception {
        // The third argument is the message and the fourth the title, as the two checks show.
        Utility.showPopup(settings, settings, "Please check the station names.", "Train");
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Train", ((TextView) popup.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("Please check the station names.", ((TextView) popup.findViewById(R.id.txt_content)).getText().toString());
        popup.findViewById(R.id.btn_ok).performClick();
        assertFalse(popup.isShowing());

        // The popup's content is the service_expire string, a space, then the fourth argument.
        Utility.showPopupForPaymentDue(settings, settings, "", "1 December 2026");
        Dialog due = ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.service_expire) + " 1 December 2026",
                ((TextView) due.findViewById(R.id.txt_content)).getText().toString());
        TextView subscribe = (TextView) due.findViewById(R.id.btn_ok);
        assertEquals("Subscribe Now", subscribe.getText().toString());
        // The session stores no paid status, so the screen opened by AppHost.next reports the
        // subscription as not paid.
        subscribe.performClick();
        Activity payment = AppHost.next(settings);
        assertEquals(PaymentActivity.class, payment.getClass());
        assertEquals("Your subscription is not paid.", ((TextView) payment.findViewById(R.id.txt_payment_status)).getText().toString());
    }
}
