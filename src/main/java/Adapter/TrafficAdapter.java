/*
 * Shows traffic items in a ListView, one activity_listview row per TrafficDTO, using the holder
 * pattern to cache each row's label. The row count follows the list's current size, and each row
 * shows only the first line of the item's description in the medium typeface.
 */
package Adapter;

import DTO.TrafficDTO;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import rensalor.com.smartmirror.R;

import java.util.ArrayList;

import utils.Utility;

public class TrafficAdapter extends BaseAdapter {
    public static int list_viewClick;
    private LayoutInflater mLayoutInflater = null;
    private Context mContext;
    private ArrayList<TrafficDTO> trafficDTOs;
    private String selected_city_name;
    private int headlines;
    private Typeface normal,bold;

    private Activity activity;


    /**
     * The list is held by reference, so items added to it appear once the ListView next asks
     * getCount and redraws.
     */
    public TrafficAdapter(Context context,Activity activity, ArrayList<TrafficDTO> data,int headlines) {
        mContext = context;
        this.activity=activity;
        this.trafficDTOs = data;
        mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return trafficDTOs.size();
    }

    public Object getItem(int position) {
        return position;
    }


    private class ViewHolder {
        TextView label;
        CheckBox checkBox;

        public ViewHolder(View v) {
            label = (TextView) v.findViewById(R.id.label);

        }

    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        normal = Utility.getMedium(mContext);
        bold = Utility.getBold(mContext);
        final TrafficDTO item = trafficDTOs.get(position);
        ViewHolder vh;
        // A recycled convertView already has its holder in the tag, so inflation happens once per
        // visible row.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.activity_listview, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.label.setTag(vh.label);
        // only the first line of the description is shown
        String[] parts = item.getDescription().split("\n");

        vh.label.setText( parts[0]+"");
        vh.label.setTypeface(normal);
        return convertView;
    }

    public long getItemId(int position) {
        return position;
    }
}
