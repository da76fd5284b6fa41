/*
 * Wraps the app's HTTP calls to its own backend and to outside services, returning each response
 * body as a string. Each URL passes through url, which swaps in a saved address preference when
 * one is set. call then runs the request synchronously on the shared OkHttp client, so callers
 * must stay off the main thread. Query values go through encode, and UpdateSetting posts its
 * values by position under the SETTING_FIELDS names.
 */
package server;

import android.content.Context;
import android.net.Uri;

import application.MyApplication;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import rensalor.com.smartmirror.R;

import utils.Utility;

// The app's calls to its outside servers; each returns the response body
public class ServerUtilty {

    // Preference that points every outside call at another address (the stand-in servers); unset, the real addresses stay
    public static final String ServerAddress = "serverAddress";
    public static final String BASE_URL = "https://api.mysmartmirror.rensalor.com/";

    /**
     * Order matters: UpdateSetting pairs values[i] with SETTING_FIELDS[i], so inserting a name
     * shifts every later value.
     */
    private static final String[] SETTING_FIELDS = {"userID", "clockFormat", "homeLocation", "homeLatitude", "homeLongitude",
            "weatherStatus", "morningStartTime", "morningEndTime", "dayStartTime", "dayEndTime", "eveningStartTime",
            "eveningEndTime", "trainInfo", "trainFromStationCode", "trainToStationCode", "trainFrom", "trainTo",
            "roadInfo", "roadFrom", "roadFromLat", "roadFromLong", "roadTo", "roadToLat", "roadToLong", "tubeInfo",
            "calendarInfo", "newsInfo", "newsChannel", "newsHeadLines", "updateInfo", "account", "password",
            "deviceToken", "clockType", "clockFaceInfo"};

    private Context context;

    public ServerUtilty(Context context) {
        this.context = context;
    }

    public static String url(Context context, String realUrl) {
        // The empty default means no override is set.
        String address = Utility.getPref(context, ServerAddress, "");
        return address.equals("") ? realUrl : address + "/" + realUrl.replaceFirst("^https?://", "");
    }

    private String call(Request.Builder request) throws IOException {
        // try-with-resources closes the response, which releases the connection. execute blocks
        // and throws IOException on network failure. A non-2xx status is not treated as an error
        // here; its body is returned like any other.
        try (Response response = MyApplication.getInstance().getOkHttpClient().newCall(request.build()).execute()) {
            return response.body().string();
        }
    }

    private String get(String realUrl) throws IOException {
        return call(new Request.Builder().url(url(context, realUrl)));
    }

    private static String encode(String value) {
        // null becomes an empty value rather than the text null; Uri.encode percent-encodes, e.g.
        // "New York" becomes New%20York.
        return Uri.encode(value == null ? "" : value);
    }

    public String login(String email, String password) throws IOException {
        // The credentials go in a form-encoded POST body rather than in the URL.
        return call(new Request.Builder().url(url(context, BASE_URL + "login"))
                .post(new FormBody.Builder().add("email", email).add("password", password).build()));
    }

    public String getSettings(String userId) throws IOException {
        return get(BASE_URL + "getSettings?userID=" + encode(userId));
    }

    // The 35 values in SettingActivity's order (SETTING_FIELDS)
    public String UpdateSetting(String... values) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < SETTING_FIELDS.length; i++) {
            // Null values are sent as empty strings; values needs at least as many entries as
            // SETTING_FIELDS or indexing throws, and any extra entries are ignored.
            form.add(SETTING_FIELDS[i], values[i] == null ? "" : values[i]);
        }
        return call(new Request.Builder().url(url(context, BASE_URL + "updateSettings")).post(form.build()));
    }

    public String getAllStations() throws IOException {
        return get(BASE_URL + "stations");
    }

    public String getAllsuggesttedcities(String text) throws IOException {
        return get(BASE_URL + "places?text=" + encode(text));
    }

    public String getTrafficStatus(String startLong, String startLat, String endLong, String endLat) throws IOException {
        return get(BASE_URL + "traffic?startLong=" + encode(startLong) + "&startLat=" + encode(startLat)
                + "&endLong=" + encode(endLong) + "&endLat=" + encode(endLat));
    }

    public String getworldsuggesttedcities(String text) throws IOException {
        // The key is read from string resources and appended to the query.
        return get("https://maps.googleapis.com/maps/api/place/autocomplete/json?types=(cities)&input=" + encode(text)
                + "&key=" + context.getString(R.string.places_api_key));
    }

    public String getTubeStatus() throws IOException {
        return get("https://api.tfl.gov.uk/Line/Mode/tube/Status");
    }

    public String getNews(String source) throws IOException {
        return get("https://newsapi.org/v2/top-headlines?sources=" + encode(source)
                + "&apiKey=" + context.getString(R.string.news_api_key));
    }

    public String getWeatherForecast(String city) throws IOException {
        // num_of_days and tp are fixed in the query; only the city and the key vary.
        return get("https://api.worldweatheronline.com/premium/v1/weather.ashx?format=json&num_of_days=5&tp=3&q="
                + encode(city) + "&key=" + context.getString(R.string.forecast_api_key));
    }
}
