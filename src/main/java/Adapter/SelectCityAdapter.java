/*
 * Shows city names in a list and swaps its rows for cities matched in a database as the user
 * types. getView, getCount and getItem all read cityListArrayList, and the inner filter replaces
 * that field with each query result. Android's Filter runs performFiltering off the UI thread and
 * publishResults on it, so the field is only reassigned on the UI thread.
 */
package Adapter;

import DTO.CityListModel;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import externaldatabase.DatabaseAccess;

import rensalor.com.smartmirror.R;
import rensalor.com.smartmirror.SettingActivity;

import java.util.ArrayList;

public class SelectCityAdapter extends ArrayAdapter<CityListModel> {

    private Activity activity;

    private int layoutResourceId;
    /**
     * Starts as the list given to the constructor; after any filtering it holds that filter's
     * result list instead.
     */
    private ArrayList<CityListModel> cityListArrayList;
    private Context context;
    /**
     * One filter instance serves every getFilter call, so callers share its results.
     */
    private ListFilter listFilter = new ListFilter();
    public DatabaseAccess databaseAccess;

    public SelectCityAdapter(Context context, int layoutResourceId, ArrayList<CityListModel> cityListArrayList) {
        super(context, layoutResourceId, cityListArrayList);
        this.context = context;
        this.activity = activity;
        this.layoutResourceId = layoutResourceId;
        this.cityListArrayList = cityListArrayList;
        // The database handle is only set when a context is given, yet the filter calls it for any
        // non-empty prefix.
        if(context != null){
            databaseAccess = DatabaseAccess.getInstance(context);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        try{
            if (view == null) {
                // A row is inflated only when there is no recycled view, and that step needs the
                // context to be a SettingActivity.
                LayoutInflater inflater = ((SettingActivity) context).getLayoutInflater();
                view = inflater.inflate(layoutResourceId, parent, false);
            }

            // Reads the current field, so after a filter the position indexes the filtered list.
            CityListModel cityListModel = cityListArrayList.get(position);
            TextView txt_cityname = (TextView) view.findViewById(R.id.txt_cityname);
            txt_cityname.setText(cityListModel.getName());
        } catch (NullPointerException e){
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
        return view;
    }

    // the rows are the filter's last results, not the list the adapter was made with
    @Override
    public int getCount() {
        return cityListArrayList.size();
    }

    @Override
    public CityListModel getItem(int position) {
        return cityListArrayList.get(position);
    }

    @Override
    public Filter getFilter() {
        return listFilter;
    }


    public class ListFilter extends Filter {
        private Object lock = new Object();

        /**
         * An empty or null prefix gives an empty list rather than every city, so clearing the text
         * clears the rows.
         */
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            if (prefix == null || prefix.length() == 0) {
                synchronized (lock) {
                    results.values = new ArrayList<CityListModel>();
                    results.count = 0;
                }
            } else {
                // Lowercases the prefix before the lookup, so typing "Ber" queries with "ber".
                String prefixString = prefix.toString().toLowerCase();
                databaseAccess.open();
                ArrayList<CityListModel> filteredItems = databaseAccess.selectCitiesLike(prefixString);
                results.values = filteredItems;
                results.count = filteredItems.size();
            }

            return results;
        }

        /**
         * Installs the result list as the adapter's data; with 0 matches the view is invalidated
         * instead of just redrawn.
         */
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            if (results.values != null) {
                cityListArrayList = (ArrayList<CityListModel>) results.values;
            } else {
                cityListArrayList = null;
            }
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }
}
