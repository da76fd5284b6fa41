/*
 * Lists train services in a ListView, one train_listview row per TrainService. Every row shares
 * the station pair given at construction and shows its own scheduled and estimated departure
 * times. Binding runs inside a try block, and any exception is printed rather than thrown. getView
 * then returns whatever convertView holds at that point.
 */
package Adapter;

import DTO.TrainService;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import rensalor.com.smartmirror.R;

import java.util.List;

import utils.Utility;

public class TrainAdapter extends BaseAdapter {
    public static int list_viewClick;
    private LayoutInflater mLayoutInflater = null;
    private Context mContext;
    private List<TrainService> trainDtos;
    private String selected_city_name;
    private int headlines;
    private String StationFrom = "";
    private String StationTo = "";
    private Typeface normal, bold;

    private Activity activity;


    /**
     * The station names are fixed for the adapter's lifetime, so a different route needs a new
     * adapter.
     */
    public TrainAdapter(Context context, Activity activity, List<TrainService> trainDtos, String StationFrom, String StationTo) {
        mContext = context;
        this.activity = activity;
        this.trainDtos = trainDtos;
        this.StationFrom = StationFrom;
        this.StationTo = StationTo;
        mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The count follows the list's size at each call, so positions passed to getView stay within
     * the list.
     */
    public int getCount() {
        return trainDtos.size();
    }

    public Object getItem(int position) {
        return position;
    }


    private class ViewHolder {
        TextView txt_station, txt_time;

        public ViewHolder(View v) {
            txt_station = (TextView) v.findViewById(R.id.txt_station);
            txt_time = (TextView) v.findViewById(R.id.txt_time);

        }

    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        normal = Utility.getMedium(mContext);
        bold = Utility.getBold(mContext);
        try {
            final TrainService item = trainDtos.get(position);
            ViewHolder vh;
            // New rows inflate train_listview once and store the holder in the tag; recycled rows
            // take it back.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.train_listview, null);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.txt_time.setTag(vh.txt_time);
            vh.txt_station.setTag(vh.txt_station);

            vh.txt_time.setTypeface(normal);
            vh.txt_station.setTypeface(normal);

            // The label is the same on every row, for example "Leeds to York".
            vh.txt_station.setText(StationFrom + " to " + StationTo);

            // A service with std 10:15 and etd 10:20 reads "10:15 ETD 10:20".
            vh.txt_time.setText(item.getStd() + " ETD " + item.getEtd());
        }catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public long getItemId(int position) {
        return position;
    }
}
