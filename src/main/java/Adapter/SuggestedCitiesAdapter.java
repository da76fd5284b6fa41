/*
 * Shows the label of each suggested city in a row inflated from activity_listview. It reuses rows
 * through a ViewHolder kept in each view's tag. The rows come only from the list given to the
 * constructor, and that list is stored by reference, not copied.
 */
package Adapter;

import DTO.SuggestedCitiesDTO;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import rensalor.com.smartmirror.R;

import java.util.ArrayList;

public class SuggestedCitiesAdapter extends BaseAdapter {
    public static int list_viewClick;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ArrayList<SuggestedCitiesDTO> suggestedCitiesDTOs;
    private String selected_city_name;

    public SuggestedCitiesAdapter(Context context, ArrayList<SuggestedCitiesDTO> eventsDTOs) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.suggestedCitiesDTOs = eventsDTOs;

    }

    public int getCount() {
        return suggestedCitiesDTOs.size();
    }

    /**
     * Returns null and an id of 0 for every position, so callers must index the DTO list
     * themselves.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Caches the label lookup so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView label;
        CheckBox checkBox;

        public ViewHolder(View v) {
            label = (TextView) v.findViewById(R.id.label);

        }

    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final SuggestedCitiesDTO item = suggestedCitiesDTOs.get(position);
        ViewHolder vh;
        // A fresh row gets a new holder stored as its tag, while a recycled row reads the holder
        // back from its tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.activity_listview, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.label.setTag(vh.label);
        vh.label.setText(item.getLabel());
        return convertView;
    }


}
