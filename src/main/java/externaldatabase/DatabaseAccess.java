/*
 * Lazily created singleton over the database that DatabaseOpenHelper opens, answering prefix
 * lookups of city names. open must run before selectCitiesLike, because the database field stays
 * null until then.
 */
package externaldatabase;

import DTO.CityListModel;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

// The offline city list of assets/databases/CityDB.db
public class DatabaseAccess {
    private static DatabaseAccess instance;
    private DatabaseOpenHelper openHelper;
    private SQLiteDatabase database;

    private DatabaseAccess(Context context) {
        openHelper = new DatabaseOpenHelper(context);
    }

    public static synchronized DatabaseAccess getInstance(Context context) {
        if (instance == null) {
            // Holding the application context keeps the singleton from retaining an activity.
            instance = new DatabaseAccess(context.getApplicationContext());
        }
        return instance;
    }

    public void open() {
        database = openHelper.getReadableDatabase();
    }

    public ArrayList<CityListModel> selectCitiesLike(String prefix) {
        ArrayList<CityListModel> cities = new ArrayList<>();
        // The bound parameter plus % matches names that start with prefix, e.g. "Lon" matches
        // "London"; an empty prefix matches every row, and results come sorted by name.
        Cursor cursor = database.rawQuery("SELECT name FROM cities WHERE name LIKE ? ORDER BY name", new String[]{prefix + "%"});
        while (cursor.moveToNext()) {
            cities.add(new CityListModel(cursor.getString(0)));
        }
        // Closing the cursor releases it once every row has been copied into the list.
        cursor.close();
        return cities;
    }
}
