/*
 * Keeps this Application instance, its application context and a shared OkHttpClient in static
 * fields set during onCreate, so other code can reach them through the static getters. The cached
 * client from OkClientFactory is replaced at once by a client with 2000-second timeouts and no
 * cache.
 */
package application;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MyApplication extends Application {

    private static Context context;
    private static MyApplication mInstance;
    private static OkHttpClient mOkHttpClient;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("Demo", "Context Started....");
        mInstance = this;
        MyApplication.context = getApplicationContext();
        mOkHttpClient = OkClientFactory.provideOkHttpClient(this);
        mOkHttpClient = new OkHttpClient.Builder().connectTimeout(2000, TimeUnit.SECONDS)
                .readTimeout(2000, TimeUnit.SECONDS).build();

    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return context;
    }

    public static MyApplication getInstance() {
        return mInstance;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

}
