/*
 * Builds the Retrofit client for the weather forecast endpoint and the OAuth 1.0 signed headers
 * its calls need. provideInterface wraps the shared OkHttp client with an interceptor that sends
 * each request's URL through ServerUtilty.url, so a saved server address reroutes the call.
 * getHeaderMaps creates a fresh nonce and timestamp on each call and signs them together with the
 * query parameters using sign and encode. The resulting header map is passed to getWeather. The
 * location and format in the signature have to match the query of the URL given to getWeather, or
 * the server cannot verify the signature.
 */
package api;

import android.app.Activity;
import android.util.Base64;

import application.MyApplication;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import rensalor.com.smartmirror.R;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Url;

import server.ServerUtilty;

public class APIRequest {

    public static final String FORECAST_RSS = "https://weather-ydn-yql.media.yahoo.com/forecastrss";

    public interface WeatherService {
        @GET
        Call<JsonObject> getWeather(@Url String url, @HeaderMap Map<String, String> headers);
    }

    public static WeatherService provideInterface() {
        // newBuilder keeps the shared client's pool and settings but adds the interceptor only to
        // this copy, so other users of the shared client are not rerouted.
        OkHttpClient client = MyApplication.getInstance().getOkHttpClient().newBuilder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // The rewrite is done at request time, so a changed server address
                        // preference applies to the next call without rebuilding the service.
                        return chain.proceed(request.newBuilder()
                                .url(ServerUtilty.url(MyApplication.getContext(), request.url().toString())).build());
                    }
                }).build();
        // Retrofit needs a base URL that ends in a slash, hence the appended one.
        return new Retrofit.Builder().baseUrl(FORECAST_RSS + "/").client(client)
                .addConverterFactory(GsonConverterFactory.create()).build().create(WeatherService.class);
    }

    // OAuth 1.0 headers (HMAC-SHA1 over the GET of forecastrss with its location and format) and the app id of Yahoo's weather API
    public static Map<String, String> getHeaderMaps(Activity activity, String city) {
        // A TreeMap keeps keys sorted, and sorted order is what the OAuth signature base string
        // requires.
        TreeMap<String, String> parameters = new TreeMap<>();
        parameters.put("oauth_consumer_key", activity.getString(R.string.yahoo_consumer_key));
        // A random 64-bit value in hex serves as the nonce, so repeated requests carry different
        // nonces.
        parameters.put("oauth_nonce", Long.toHexString(new SecureRandom().nextLong()));
        parameters.put("oauth_signature_method", "HMAC-SHA1");
        // Seconds since the epoch, as OAuth expects; integer division drops the milliseconds, so
        // 5123 ms becomes 5.
        parameters.put("oauth_timestamp", "" + System.currentTimeMillis() / 1000);
        parameters.put("oauth_version", "1.0");
        // The copy adds the query parameters, which are signed but not sent in the header.
        TreeMap<String, String> signedParameters = new TreeMap<>(parameters);
        signedParameters.put("location", city);
        signedParameters.put("format", "json");
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> entry : signedParameters.entrySet()) {
            // Joins encoded key=value pairs with & in key order, so format and location come
            // before the oauth_ keys, e.g. format=json&location=...&oauth_consumer_key=...
            signed.append(signed.length() == 0 ? "" : "&").append(encode(entry.getKey())).append("=").append(encode(entry.getValue()));
        }
        StringBuilder authorization = new StringBuilder("OAuth ");
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            // Each pair ends with a comma and a space so that the signature pair can follow last.
            authorization.append(entry.getKey()).append("=\"").append(entry.getValue()).append("\", ");
        }
        // The base string is the method, the encoded URL and the encoded parameter string joined
        // by &, so the parameters end up encoded twice, as OAuth 1.0 requires.
        authorization.append("oauth_signature=\"").append(sign("GET&" + encode(FORECAST_RSS) + "&" + encode(signed.toString()),
                activity.getString(R.string.yahoo_consumer_secret))).append("\"");
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", authorization.toString());
        headers.put("X-Yahoo-App-Id", activity.getString(R.string.yahoo_app_id));
        headers.put("Content-Type", "application/json");
        return headers;
    }

    /**
     * The HMAC-SHA1 key is the encoded consumer secret plus & with an empty token secret. The
     * digest is converted to Base64 without line breaks and then percent-encoded, so it can sit
     * inside the quoted header value.
     */
    private static String sign(String baseString, String consumerSecret) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec((encode(consumerSecret) + "&").getBytes("UTF-8"), "HmacSHA1"));
            return encode(Base64.encodeToString(mac.doFinal(baseString.getBytes("UTF-8")), Base64.NO_WRAP));
        } catch (Exception e) {
            // Checked exceptions from a missing algorithm or charset become unchecked, so callers
            // need no try block.
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String value) {
        try {
            // URLEncoder produces form encoding; the replacements turn it into RFC 3986
            // percent-encoding, e.g. "New York" becomes New%20York, * becomes %2A and ~ stays
            // literal.
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
