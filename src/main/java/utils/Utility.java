/*
 * Static helpers for an Android app, covering settings storage, on-screen messages and dialogs,
 * date and time string handling, screen brightness, weather icons and plain-text logging. Settings
 * go to the default SharedPreferences under the key constants declared at the top. The selection
 * dialog writes some of those keys, and returnUpdateInfoTime later reads the UpdateInfo key back.
 * Most date and time helpers work on strings in the pattern constants below and compare them
 * against the device clock in the default time zone. The only mutable state the methods share is
 * the static curBrightnessValue, which getCurrentBrightness overwrites on each successful read.
 */
package utils;

import DTO.WeatherCodeModel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.imankur.analogclockview.AnalogClock;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import rensalor.com.smartmirror.PaymentActivity;
import rensalor.com.smartmirror.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utility {

    /**
     * Compile-time switch; no method shown here reads it.
     */
    private static final boolean DEBUG = false;

    /**
     * Preference key names and the folder name, shared so that writers and readers of the same
     * setting use one spelling; the stored key text is what persists, so changing a value orphans
     * earlier saved settings.
     */
    public static String FOLDER_NAME = "SmartLife",
            NewsChannels = "Channel",
            HeadlinesCount = "Headlines",
            TempInfo = "TempInfo",
            UpdateInfo = "UpdateInfo",
            GoogleAccountName = "googleAccountName",
            SettingOpened = "settingOpened",
            checkForStart = "checkkForStart",
            checkIfTimeChanged = "checkIfTimeChanged",
    TrainFromStationCode = "TrainFromStationCode",
            TrainToStationCode = "TrainToStationCode",
            TrafficStartLat = "TrafficStartLat",
            TrafficEndLat = "TrafficEndLat",
            TrafficStartLong = "TrafficStartLong",
            TrafficEndLong = "TrafficEndLong";
    /**
     * Display choices for the temperature unit setting, in the order the UI offers them.
     */
    public static String[] TempTypes = {"Celsius", "Fahrenheit"};

    /**
     * Input pattern for four-digit times such as "0930"; pairs with WeatherTimeOutputFormat when
     * passed to the three-argument parseDate.
     */
    public static String WeatherTimeInputFormat = "HHmm";
    public static String WeatherTimeOutputFormat = "hh:mm a";
    /**
     * Date-only pattern, also used by currentDate to get today's date for getDateCompare.
     */
    public static String Input_Date_Format1 = "yyyy-MM-dd";
    /**
     * Date plus four-digit time separated by a space; isTimeGreater builds strings in this shape
     * after padding the time.
     */
    public static String Input_Date_Format2 = "yyyy-MM-dd HHmm";
    /**
     * Last brightness read by getCurrentBrightness; keeps its previous value, starting at 0, when
     * a read fails.
     */
    public static float curBrightnessValue = 0;

    /**
     * Builds a new Typeface from the bundled asset on every call, so callers that style many views
     * should keep the result; returns null if the asset cannot be loaded, because the exception is
     * printed and swallowed.
     */
    public static Typeface getBold(Context context) {
        Typeface font = null;
        try {

            font = Typeface.createFromAsset(context.getAssets(), "fonts/estre_1.ttf");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return font;
    }

    /**
     * Instance fields; every method shown here is static and uses only its parameters and the
     * static fields.
     */
    Context context;
    Locale myLocale;


    /**
     * Same loading and null-on-failure behaviour as getBold, for a different asset; showPopup and
     * showPopupForPaymentDue use this one.
     */
    public static Typeface getMedium(Context context) {
        Typeface font = null;
        try {

            font = Typeface.createFromAsset(
                    context.getAssets(), "fonts/FRABK_0.TTF");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return font;
    }

    private Typeface normal;

    private Typeface bold;

    /**
     * Same loading and null-on-failure behaviour as getBold, for a third asset.
     */
    public static Typeface getlight(Context context) {
        Typeface font = null;
        try {

            font = Typeface.createFromAsset(context.getAssets(), "fonts/pf_residence_medium.otf");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return font;
    }


    /**
     * Stores a string in the default shared preferences; commit writes synchronously before
     * returning, so a later getPref in the same flow sees the value.
     */
    public static void setPref(Context context, String key, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns the stored string, or the value argument when the key is absent; SharedPreferences
     * throws ClassCastException if the key was stored with another type.
     */
    public static String getPref(Context context, String key, String value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(key, value);
    }

    /**
     * Integer overload of setPref; the overload picked depends on the static type of value, so the
     * same key must always be written and read with the same type.
     */
    public static void setPref(Context context, String key, Integer value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Integer overload; the value argument is unboxed as the default returned when the key is
     * absent.
     */
    public static Integer getPref(Context context, String key, Integer value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt(key, value);
    }

    /**
     * Boolean overload, committed synchronously like the others.
     */
    public static void setPref(Context context, String key, Boolean value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Boolean overload; returns value when the key has not been stored yet.
     */
    public static Boolean getPref(Context context, String key, Boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(key, value);
    }

    /**
     * Shows a Crouton banner in the confirmation style on the given activity.
     */
    public static void ShowToast(Activity context, String message) {
        // Clears queued and visible banners first so only the newest message is shown rather than
        // waiting behind earlier ones.
        Crouton.cancelAllCroutons();
        Crouton.makeText(context, message, Style.CONFIRM).show();
    }

    /**
     * Same as ShowToast but in the alert style, for errors.
     */
    public static void ShowRedToast(Activity context, String message) {
        Crouton.cancelAllCroutons();
        Crouton.makeText(context, message, Style.ALERT).show();
    }


    /**
     * True only when an active network exists and reports itself connected; reading network state
     * needs the ACCESS_NETWORK_STATE permission.
     */
    public static boolean isDeviceOnline(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Any status other than SUCCESS, such as missing or outdated Play services, returns false.
     */
    public static boolean isGooglePlayServicesAvailable(Activity context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * Opens a single-choice list titled "Select " plus dialogTitle; tapping an item writes
     * dialogTitle plus the item into aboveTextView, stores the item under the preference chosen by
     * tag and closes the dialog. The tags "1" to "4" map to NewsChannels, HeadlinesCount,
     * UpdateInfo and TempInfo; any other tag only updates the text. Exceptions while building or
     * showing the dialog are printed and swallowed.
     */
    public static void showDialog(final String[] itemArray, final String dialogTitle, final TextView aboveTextView, Activity context, String preSelection, final String tag, final Context pContext) {
        int preSelected = 0;

        // Case-insensitive search for the current value; the last match wins and index 0 is used
        // when nothing matches.
        for (int k = 0; k < itemArray.length; k++) {
            if (itemArray[k].equalsIgnoreCase(preSelection)) {
                preSelected = k;
            }
        }

        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Select " + dialogTitle);
            // No item is checked when the list is built; the preselection is applied after show(),
            // once the dialog's ListView exists.
            builder.setSingleChoiceItems(itemArray, -1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    System.out.println(itemArray[item].toString());
                    aboveTextView.setText(dialogTitle + itemArray[item].toString());

                    // tag is compared with equals, so it must not be null; each branch stores the
                    // item text itself, which returnUpdateInfoTime later matches against the
                    // string_info array for tag "3".
                    if (tag.equals("1")) {
                        setPref(pContext, Utility.NewsChannels, itemArray[item].toString());
                    }

                    if (tag.equals("2")) {
                        setPref(pContext, Utility.HeadlinesCount, itemArray[item].toString());
                    }
                    if (tag.equals("3")) {
                        setPref(pContext, Utility.UpdateInfo, itemArray[item].toString());
                    }
                    if (tag.equals("4")) {
                        setPref(pContext, Utility.TempInfo, itemArray[item].toString());
                    }
                    // cancel rather than dismiss also fires any cancel listener; the choice is
                    // already stored by this point.
                    dialog.cancel();
                }

            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog dialogNew = builder.create();
            dialogNew.show();

            // getListView only returns the list after the dialog has been created and shown, which
            // is why this follows show().
            ListView listView = dialogNew.getListView();
            listView.setItemChecked(preSelected, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Prefixes today's date to a "HH:mm" time and returns it as "yyyy-MM-dd,HH:mm"
    public static String parseDate(String time) {
        // Today's date and the time are joined with no separator to match the input pattern;
        // "07:30" becomes today's date followed by "07:30", and the output puts a comma between
        // them. When parsing fails the result stays empty.
        Date finalDate = new Date();
        String finalDateString = new SimpleDateFormat("yyyy-MM-dd").format(finalDate);
        String requiredDate = finalDateString + time;

        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-ddHH:mm");
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd,HH:mm");
        String result = "";
        try {
            result = outputFormat.format(inputFormat.parse(requiredDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Adds one calendar day to a "yyyy-MM-dd,HH:mm" string, the format parseDate(String) produces;
     * Calendar.add carries over month and year ends. If x cannot be parsed the calendar keeps the
     * current time, so the result is now plus one day.
     */
    public static String increasedate(String x) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd,HH:mm");
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(dateFormat.parse(x));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        cal.add(Calendar.DATE, 1);
        x = dateFormat.format(cal.getTime());
        return x;
    }

    /**
     * check valid date on basis of System dates
     */


    public static boolean checktimings(String Date) {
        final String NEW_FORMAT = "yyyy-MM-dd";
        String oldDateString = Date;
        String newDateString = "";

        // Formats today's date in the device time zone and compares it as text, so the argument
        // must match exactly: same pattern, zero padding and separators.
        SimpleDateFormat sdf = new SimpleDateFormat(NEW_FORMAT);
        newDateString = sdf.format(Calendar.getInstance().getTime());
        if (newDateString.equals(oldDateString)) {

            return true;
        }

        return false;
    }

    /**
     * Shows the reason_dialog layout with the given title and message in the medium font, sized
     * from the activity's display, and closes on OK.
     */
    public static void showPopup(Context context, final Activity activity, String message, String Title) {
        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.reason_dialog);
        Typeface font = Utility.getMedium(context);

        TextView ok = (TextView) dialog.findViewById(R.id.btn_ok);
        TextView body = (TextView) dialog.findViewById(R.id.txt_content);
        TextView title = (TextView) dialog.findViewById(R.id.txt_title);

        ok.setTypeface(font);
        body.setTypeface(font);
        title.setTypeface(font);

        body.setText(message);
        title.setText(Title);
        DisplayMetrics metrics = new DisplayMetrics();
        // Display size comes from the activity's window manager, which is why an Activity is
        // needed alongside the Context.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);


        int height = metrics.heightPixels;
        System.out.println(height);
        int width = metrics.widthPixels;
        System.out.println(width);

        // The window attributes are changed after show(); the copy taken from the live window
        // keeps every other attribute.
        dialog.show();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = width;
        params.height = height;

        // Final size is two thirds of the screen width and half the height; on a 1080x1920 display
        // that is 720x960.
        int dialogWidth = width * 2 / 3;
        int dialogHeight = height / 2;
        params.width = dialogWidth;
        params.height = dialogHeight;

        System.out.println(width);
        System.out.println(height);

        dialog.getWindow().setAttributes(params);

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Variant of showPopup for an expired subscription: the title is blanked, the body reads the
     * service_expire string plus expiryDate, and OK becomes a "Subscribe Now" button leading to
     * payment.
     */
    public static void showPopupForPaymentDue(Context context, final Activity activity, String title, String expiryDate) {
        final Dialog dialog = new Dialog(context);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.reason_dialog);
        Typeface font = Utility.getMedium(context);

        TextView ok = (TextView) dialog.findViewById(R.id.btn_ok);
        TextView body = (TextView) dialog.findViewById(R.id.txt_content);
        TextView subscriptionTitle = (TextView) dialog.findViewById(R.id.txt_title);
        // Single space between the resource text and the date; expiryDate is shown exactly as
        // passed in.
        String subTitle = activity.getResources().getString(R.string.service_expire) + " " + expiryDate;

        ok.setTypeface(font);
        body.setTypeface(font);
        subscriptionTitle.setTypeface(font);

        ok.setText("Subscribe Now");
        ok.setTextColor(activity.getResources().getColor(R.color.colorLightBlue));
        body.setText(subTitle);
        subscriptionTitle.setText("");
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        System.out.println(height);
        int width = metrics.widthPixels;
        System.out.println(width);

        dialog.show();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = width;
        params.height = height;

        int dialogWidth = width * 2 / 3;
        // A third of the height here, so a 1080x1920 display gives 720x640.
        int dialogHeight = height / 3;
        params.width = dialogWidth;
        params.height = dialogHeight;

        System.out.println(width);
        System.out.println(height);

        dialog.getWindow().setAttributes(params);

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Closes the dialog, opens PaymentActivity and finishes the calling activity, so
                // back navigation does not return to it.
                Intent intent = new Intent(activity, PaymentActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        });
    }

    /**
     * Appends text plus a line separator to sdcard/log.file, creating the file if missing; the
     * writer is opened in append mode and closed on each call, and any IO failure is printed and
     * ignored.
     */
    public static void appendLog(String text) {

        File logFile = new File("sdcard/log.file");
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            //BufferedWriter for performance, true to set append to file flag
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            buf.append(text);
            buf.newLine();
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Same append behaviour as appendLog, but to sdcard/MySmartLife.file.
     */
    public static void appendLogVisibility(String text) {

        File logFile = new File("sdcard/MySmartLife.file");
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            //BufferedWriter for performance, true to set append to file flag
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            buf.append(text);
            buf.newLine();
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hour from the first two characters of a zero-padded time, so "0930" and "09:30" both give 9;
     * shorter or non-numeric input throws.
     */
    public static int getHoursOnly(String time) {
        return Integer.parseInt(time.substring(0, 2));
    }

    /**
     * Both strings are parsed as "HH:mm" on the same base day, so only time of day is compared, at
     * minute precision. True only when the current minute is strictly later: given "14:05", this
     * returns false at 14:05 and true from 14:06. Unparsable input returns false.
     */
    public static boolean checkTimingsWithCurrent(String given) {
        String pattern = "HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        String currentTime = new SimpleDateFormat("HH:mm").format(new Date());

        Date date1 = null;
        try {
            date1 = sdf.parse(given);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }

        Date date2 = null;
        try {
            date2 = sdf.parse(currentTime);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        if (date2.after(date1)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Turns the stored UpdateInfo choice into a number by its position in the string_info array:
     * entries 0 to 5 become 10, 15, 30, 60, 120 and 300. With nothing stored the default is entry
     * 0, giving 10.
     */
    public static int returnUpdateInfoTime(Context context) {
        final String[] stringInfo;
        stringInfo = context.getResources().getStringArray(R.array.string_info);

        String time = Utility.getPref(context, Utility.UpdateInfo, stringInfo[0]);

        // Each branch reads the next array index only if earlier ones did not match, so the array
        // needs six entries for an unmatched value to reach the end.
        if (time.equals(stringInfo[0])) {
            time = "10";
        } else if (time.equals(stringInfo[1])) {
            time = "15";
        } else if (time.equals(stringInfo[2])) {
            time = "30";
        } else if (time.equals(stringInfo[3])) {
            time = "60";
        } else if (time.equals(stringInfo[4])) {
            time = "120";
        } else if (time.equals(stringInfo[5])) {
            time = "300";
        }
        // A stored value that matches no entry is parsed as it stands: a numeric string passes
        // through and anything else throws NumberFormatException.
        return Integer.parseInt(time);
    }

    /**
     * Reads the system brightness setting into the shared static field and returns it; if the
     * setting is not found, the last value read is returned, or 0 if none has been read yet.
     */
    static public float getCurrentBrightness(Context context) {
        try {
            curBrightnessValue = android.provider.Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return curBrightnessValue;
    }

    /**
     * Writes the system brightness setting directly; writing Settings.System needs the
     * WRITE_SETTINGS permission, and the value is not range-checked here.
     */
    public static void setBrightness(Context context, int brightness) {
        android.provider.Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
    }

    /**
     * Uses the decor view's window token so the keyboard is hidden whichever view currently has
     * focus.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                activity.getWindow().getDecorView().getWindowToken(), 0);
    }


    /**
     * Marks the first view as selected with the light blue background and the second as unselected
     * with white; callers swap the arguments to move the selection.
     */
    public static void setTextViewBackgroundAccoSelection(TextView selectedBackroundTextView, TextView unSelectedBackroundTextView, Context Pcontext) {
        selectedBackroundTextView.setBackgroundColor(ContextCompat.getColor(Pcontext, R.color.colorLightBlue));
        unSelectedBackroundTextView.setBackgroundColor(ContextCompat.getColor(Pcontext, R.color.colorWhite));

    }

    /**
     * The first image shows the selected radio icon and the other five the unselected one, so
     * callers pass the chosen face first.
     */
    public static void setClockFaceSelection(ImageView imageView, ImageView imageView2, ImageView imageView3, ImageView imageView4, ImageView imageView5, ImageView imageView6, Context Pcontext) {
        imageView.setImageResource(R.drawable.icon_radio_select);
        imageView2.setImageResource(R.drawable.icon_radio_unselect);
        imageView3.setImageResource(R.drawable.icon_radio_unselect);
        imageView4.setImageResource(R.drawable.icon_radio_unselect);
        imageView5.setImageResource(R.drawable.icon_radio_unselect);
        imageView6.setImageResource(R.drawable.icon_radio_unselect);


    }

    /**
     * Shows only the first clock and removes the other five from layout with GONE; callers pass
     * the clock to display first.
     */
    public static void setClockVisibility(AnalogClock remanentBackground, AnalogClock minimalBlue, AnalogClock minimalGreen, AnalogClock minimalBlack, AnalogClock modernBlue, AnalogClock modernBlack, Context Pcontext) {
        remanentBackground.setVisibility(View.VISIBLE);
        minimalBlue.setVisibility(View.GONE);
        minimalGreen.setVisibility(View.GONE);
        minimalBlack.setVisibility(View.GONE);
        modernBlue.setVisibility(View.GONE);
        modernBlack.setVisibility(View.GONE);
    }

    /**
     * Formats the current moment in the given pattern using the default locale and time zone.
     */
    private static String currentDate(String format) {
        return new SimpleDateFormat(format).format(new Date());
    }

    /**
     * Returns Date.compareTo of the given "yyyy-MM-dd" date against today at midnight: negative if
     * earlier than today, 0 for today, positive for a later day.
     */
    public static int getDateCompare(String date2) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date d1 = null;
        try {
            d1 = simpleDateFormat.parse(date2);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Date d2 = null;
        try {
            // Today is formatted and parsed back so both sides are midnight values and the time of
            // day drops out.
            d2 = simpleDateFormat.parse(currentDate(Input_Date_Format1));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d1.compareTo(d2);
    }

    /**
     * Pads time to four digits, joins it to date as "yyyy-MM-dd HHmm" and returns true only when
     * that moment is strictly after the current minute. For example, date today with "900" becomes
     * "0900" and is true before 09:00 and false from 09:00 on.
     */
    public static boolean isTimeGreater(String time, String date) {

        String datetime = date + " " + addZerosBeforeTime(time);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Input_Date_Format2);
        Date d1 = null;
        try {
            d1 = simpleDateFormat.parse(datetime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Date d2 = null;
        try {
            // The current time passes through the same format, so seconds are dropped and a time
            // in the current minute counts as equal, not greater.
            d2 = simpleDateFormat.parse(currentDate(Input_Date_Format2));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (d1.compareTo(d2) > 0) {
            return true;
        } else if (d1.compareTo(d2) == 0) {
            return false;
        } else if (d1.compareTo(d2) < 0) {
            return false;
        }
        return false;
    }

    /**
     * Left-pads a time to four characters: "5" becomes "0005", "30" becomes "0030", "930" becomes
     * "0930"; empty or longer strings are returned unchanged.
     */
    public static String addZerosBeforeTime(String time) {
        if (time.length() == 1) {
            time = "000" + time;
        } else if (time.length() == 2) {
            time = "00" + time;
        } else if (time.length() == 3) {
            time = "0" + time;
        }
        return time;
    }

    /**
     * Reformats a date or time string from one pattern to another; for example "1430" with "HHmm"
     * and "hh:mm a" gives "02:30 PM", with the AM/PM marker from the default locale. On a parse
     * failure the original string is returned unchanged.
     */
    public static String parseDate(String Date, String inputFormat, String outputFormat) {
        SimpleDateFormat inputFormatDate = new SimpleDateFormat(inputFormat);
        SimpleDateFormat outputFormatDate = new SimpleDateFormat(outputFormat);
        try {
            Date = outputFormatDate.format(inputFormatDate.parse(Date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return Date;
    }

    /**
     * Returns the localized weekday name for a "yyyy-MM-dd" date in the default locale.
     */
    public static String getDayOfWeek(String Date) {
        Calendar calendar = Calendar.getInstance();
        Date date = null;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd").parse(Date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.setTime(date);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        DateFormatSymbols dfs = new DateFormatSymbols();
        // The weekday array is indexed by the Calendar day constants, which run from SUNDAY at 1
        // to SATURDAY at 7, so day is used directly as the index.
        String[] weeks = dfs.getWeekdays();
        return weeks[day];
    }

    /**
     * Celsius to Fahrenheit as C * 1.8 + 32, rounded to the nearest whole degree: 21.5 gives 70.7,
     * returned as 71.0.
     */
    public static float convertCelciusToFahrenite(float temperature) {
        float resultTemp = temperature * 1.8F + 32;
        resultTemp = Math.round(resultTemp);
        return resultTemp;
    }
    /**
     * Builds a fresh list pairing each condition code string with a day icon and a night icon;
     * callers look up an entry by code and pick the icon with isDay. Several codes share the same
     * icons.
     */
    public static ArrayList<WeatherCodeModel> getWeatherCodesList(Activity activity)
    {
        ArrayList<WeatherCodeModel> weatherCodes = new ArrayList<>();

        weatherCodes.add(new WeatherCodeModel("395", R.drawable.wsymbol_0012_heavy_snow_showers, R.drawable.wsymbol_0028_heavy_snow_showers_night));
        weatherCodes.add(new WeatherCodeModel("392", R.drawable.wsymbol_0016_thundery_showers, R.drawable.wsymbol_0032_thundery_showers_night));
        weatherCodes.add(new WeatherCodeModel("389", R.drawable.wsymbol_0024_thunderstorms, R.drawable.wsymbol_0040_thunderstorms_night));
        weatherCodes.add(new WeatherCodeModel("386", R.drawable.wsymbol_0016_thundery_showers, R.drawable.wsymbol_0032_thundery_showers_night));
        weatherCodes.add(new WeatherCodeModel("377", R.drawable.wsymbol_0021_cloudy_with_sleet, R.drawable.wsymbol_0037_cloudy_with_sleet_night));
        weatherCodes.add(new WeatherCodeModel("374", R.drawable.wsymbol_0013_sleet_showers, R.drawable.wsymbol_0029_sleet_showers_night));
        weatherCodes.add(new WeatherCodeModel("371", R.drawable.wsymbol_0012_heavy_snow_showers, R.drawable.wsymbol_0028_heavy_snow_showers_night));
        weatherCodes.add(new WeatherCodeModel("368", R.drawable.wsymbol_0011_light_snow_showers, R.drawable.wsymbol_0027_light_snow_showers_night));
        weatherCodes.add(new WeatherCodeModel("365", R.drawable.wsymbol_0013_sleet_showers, R.drawable.wsymbol_0029_sleet_showers_night));
        weatherCodes.add(new WeatherCodeModel("362", R.drawable.wsymbol_0013_sleet_showers, R.drawable.wsymbol_0029_sleet_showers_night));
        weatherCodes.add(new WeatherCodeModel("359", R.drawable.wsymbol_0018_cloudy_with_heavy_rain, R.drawable.wsymbol_0034_cloudy_with_heavy_rain_night));
        weatherCodes.add(new WeatherCodeModel("356", R.drawable.wsymbol_0010_heavy_rain_showers, R.drawable.wsymbol_0026_heavy_rain_showers_night));
        weatherCodes.add(new WeatherCodeModel("353", R.drawable.wsymbol_0009_light_rain_showers, R.drawable.wsymbol_0025_light_rain_showers_night));
        weatherCodes.add(new WeatherCodeModel("350", R.drawable.wsymbol_0021_cloudy_with_sleet, R.drawable.wsymbol_0037_cloudy_with_sleet_night));
        weatherCodes.add(new WeatherCodeModel("338", R.drawable.wsymbol_0020_cloudy_with_heavy_snow, R.drawable.wsymbol_0036_cloudy_with_heavy_snow_night));
        weatherCodes.add(new WeatherCodeModel("335", R.drawable.wsymbol_0012_heavy_snow_showers, R.drawable.wsymbol_0028_heavy_snow_showers_night));
        weatherCodes.add(new WeatherCodeModel("332", R.drawable.wsymbol_0020_cloudy_with_heavy_snow, R.drawable.wsymbol_0036_cloudy_with_heavy_snow_night));
        weatherCodes.add(new WeatherCodeModel("329", R.drawable.wsymbol_0020_cloudy_with_heavy_snow, R.drawable.wsymbol_0036_cloudy_with_heavy_snow_night));
        weatherCodes.add(new WeatherCodeModel("326", R.drawable.wsymbol_0011_light_snow_showers, R.drawable.wsymbol_0027_light_snow_showers_night));
        weatherCodes.add(new WeatherCodeModel("323", R.drawable.wsymbol_0011_light_snow_showers, R.drawable.wsymbol_0027_light_snow_showers_night));
        weatherCodes.add(new WeatherCodeModel("320", R.drawable.wsymbol_0019_cloudy_with_light_snow, R.drawable.wsymbol_0035_cloudy_with_light_snow_night));
        weatherCodes.add(new WeatherCodeModel("317", R.drawable.wsymbol_0021_cloudy_with_sleet, R.drawable.wsymbol_0037_cloudy_with_sleet_night));
        weatherCodes.add(new WeatherCodeModel("314", R.drawable.wsymbol_0021_cloudy_with_sleet, R.drawable.wsymbol_0037_cloudy_with_sleet_night));
        weatherCodes.add(new WeatherCodeModel("311", R.drawable.wsymbol_0021_cloudy_with_sleet, R.drawable.wsymbol_0037_cloudy_with_sleet_night));
        weatherCodes.add(new WeatherCodeModel("308", R.drawable.wsymbol_0018_cloudy_with_heavy_rain, R.drawable.wsymbol_0034_cloudy_with_heavy_rain_night));
        weatherCodes.add(new WeatherCodeModel("305", R.drawable.wsymbol_0010_heavy_rain_showers, R.drawable.wsymbol_0026_heavy_rain_showers_night));
        weatherCodes.add(new WeatherCodeModel("302", R.drawable.wsymbol_0010_heavy_rain_showers, R.drawable.wsymbol_0026_heavy_rain_showers_night));
        weatherCodes.add(new WeatherCodeModel("296", R.drawable.wsymbol_0018_cloudy_with_heavy_rain, R.drawable.wsymbol_0034_cloudy_with_heavy_rain_night));
        weatherCodes.add(new WeatherCodeModel("293", R.drawable.wsymbol_0017_cloudy_with_light_rain, R.drawable.wsymbol_0033_cloudy_with_light_rain_night));
        weatherCodes.add(new WeatherCodeModel("284", R.drawable.wsymbol_0021_cloudy_with_sleet, R.drawable.wsymbol_0037_cloudy_with_sleet_night));
        weatherCodes.add(new WeatherCodeModel("281", R.drawable.wsymbol_0021_cloudy_with_sleet, R.drawable.wsymbol_0037_cloudy_with_sleet_night));
        weatherCodes.add(new WeatherCodeModel("266", R.drawable.wsymbol_0017_cloudy_with_light_rain, R.drawable.wsymbol_0033_cloudy_with_light_rain_night));
        weatherCodes.add(new WeatherCodeModel("263", R.drawable.wsymbol_0009_light_rain_showers, R.drawable.wsymbol_0025_light_rain_showers_night));
        // Fog and mist entries use the same drawable for day and night.
        weatherCodes.add(new WeatherCodeModel("260", R.drawable.wsymbol_0007_fog, R.drawable.wsymbol_0007_fog));
        weatherCodes.add(new WeatherCodeModel("248", R.drawable.wsymbol_0007_fog, R.drawable.wsymbol_0007_fog));
        weatherCodes.add(new WeatherCodeModel("230", R.drawable.wsymbol_0020_cloudy_with_heavy_snow, R.drawable.wsymbol_0036_cloudy_with_heavy_snow_night));
        weatherCodes.add(new WeatherCodeModel("227", R.drawable.wsymbol_0019_cloudy_with_light_snow, R.drawable.wsymbol_0035_cloudy_with_light_snow_night));
        weatherCodes.add(new WeatherCodeModel("200", R.drawable.wsymbol_0016_thundery_showers, R.drawable.wsymbol_0032_thundery_showers_night));
        weatherCodes.add(new WeatherCodeModel("185", R.drawable.wsymbol_0021_cloudy_with_sleet, R.drawable.wsymbol_0037_cloudy_with_sleet_night));
        weatherCodes.add(new WeatherCodeModel("182", R.drawable.wsymbol_0021_cloudy_with_sleet, R.drawable.wsymbol_0037_cloudy_with_sleet_night));
        weatherCodes.add(new WeatherCodeModel("179", R.drawable.wsymbol_0013_sleet_showers, R.drawable.wsymbol_0029_sleet_showers_night));
        weatherCodes.add(new WeatherCodeModel("176", R.drawable.wsymbol_0009_light_rain_showers, R.drawable.wsymbol_0025_light_rain_showers_night));
        weatherCodes.add(new WeatherCodeModel("143", R.drawable.wsymbol_0006_mist, R.drawable.wsymbol_0006_mist));
        weatherCodes.add(new WeatherCodeModel("122", R.drawable.wsymbol_0004_black_low_cloud, R.drawable.wsymbol_0004_black_low_cloud));
        weatherCodes.add(new WeatherCodeModel("119", R.drawable.wsymbol_0003_white_cloud, R.drawable.wsymbol_0004_black_low_cloud));
        weatherCodes.add(new WeatherCodeModel("116", R.drawable.wsymbol_0002_sunny_intervals, R.drawable.wsymbol_0008_clear_sky_night));
        weatherCodes.add(new WeatherCodeModel("113", R.drawable.wsymbol_0001_sunny, R.drawable.wsymbol_0008_clear_sky_night));
        return weatherCodes;
    }
    /**
     * Reads the whole weathercodes.json asset into a string decoded as UTF-8; the buffer is sized
     * from available() and filled by one read. Returns null if the asset cannot be opened or read.
     */
    public static String loadJSONFromAsset(Activity activity) {
        String json = null;
        try {
            InputStream is = activity.getAssets().open("weathercodes.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }
    /**
     * Treats a four-digit "HHmm" time as an integer and counts 04:00 through 20:00 inclusive as
     * day: "0400" and "2000" give true, "2001" and "0359" give false. Non-numeric input throws
     * NumberFormatException.
     */
    public static boolean isDay(String time) {
        if ((Integer.parseInt(time) <= 2000) && (Integer.parseInt(time) >= 400)) {
            return true;
        }
        return false;
    }

}
