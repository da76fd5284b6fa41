/*
 * Switches the process default locale and this context's resource configuration to the given
 * language code, e.g. "en".
 */
package utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LocaleHelper {

    public static void setLocaleForAllVersions(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        // updateConfiguration makes later resource lookups through this context use the new
        // locale.
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }
}
