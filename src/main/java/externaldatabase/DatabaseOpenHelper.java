/*
 * Opens the app's city database, CityDB.db, through SQLiteAssetHelper, which supplies it from the
 * packaged assets at version 1 with the default cursor factory.
 */
package externaldatabase;

import android.content.Context;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DatabaseOpenHelper extends SQLiteAssetHelper {
  private static final String DATABASE_NAME = "CityDB.db";
  private static final int DATABASE_VERSION = 1;

  public DatabaseOpenHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }
}
