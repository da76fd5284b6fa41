/*
 * Builds OkHttpClient instances that use a 50 MB disk cache under the app's cache directory and
 * 60-second read and connect timeouts; the private constructor leaves only the static method.
 */
package application;

import android.app.Application;
import android.support.annotation.NonNull;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class OkClientFactory {

    private static final int DISK_CACHE_SIZE = 50 * 1024 * 1024;//50MB

    private OkClientFactory() {
        // No instances.
    }

    @NonNull
    public static OkHttpClient provideOkHttpClient(Application app) {
        // Each call creates a new Cache object over the same "http" subdirectory.
        File cacheDir = new File(app.getCacheDir(), "http");
        Cache cache = new Cache(cacheDir, DISK_CACHE_SIZE);
        return new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .cache(cache)
                .build();
    }

}
