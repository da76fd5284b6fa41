/*
 * Binds hourly forecasts into a RecyclerView. Each row shows the time, the temperature in the unit
 * chosen in preferences, and an icon from a scan of the shared DashBoard.weatherCodeArrayList,
 * which must be filled before binding. Holders set the typeface from the adapter's field once,
 * when they are created. updateList replaces the list reference and redraws all rows.
 */
package Adapter;

import DTO.NextHoursModel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import rensalor.com.smartmirror.DashBoard;
import rensalor.com.smartmirror.R;

import java.util.ArrayList;

import utils.Utility;

public class HoursWeatherAdapter extends RecyclerView.Adapter<HoursWeatherAdapter.MyViewHolder> {
    private Context context;
    private Activity activity;
    private ArrayList<NextHoursModel> NextHoursArrayList;
    /**
     * This field must be assigned before onCreateViewHolder runs, because the holder constructor
     * applies it.
     */
    private Typeface normal;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_time,txt_temp;
        private ImageView iv_weather;

        public MyViewHolder(View v) {
            super(v);
            txt_time = (TextView) v.findViewById(R.id.txt_time);
            txt_temp = (TextView) v.findViewById(R.id.txt_temp);
            iv_weather=(ImageView)v.findViewById(R.id.iv_weather);
            txt_time.setTypeface(normal);
            txt_temp.setTypeface(normal);
        }
    }

    public HoursWeatherAdapter(Context context, Activity activity, ArrayList<NextHoursModel> NextHoursArrayList) {
        this.context = context;
        this.activity = activity;
        this.NextHoursArrayList=NextHoursArrayList;
        // Ids are positions, so after updateList an id refers to whatever hour now sits in that
        // slot.
        setHasStableIds(true);
        normal = Utility.getMedium(context);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public HoursWeatherAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only for layout params.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_hour_weather, parent, false);
        return new HoursWeatherAdapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull HoursWeatherAdapter.MyViewHolder holder, int position) {
        final NextHoursModel data = NextHoursArrayList.get(position);
        // With the preference unset or equal to TempTypes[0], a temp of 14 shows "14 ℃". Any other
        // stored value switches to getTempF with " ℉".
        if (Utility.getPref(context, Utility.TempInfo, Utility.TempTypes[0]).equals(Utility.TempTypes[0])) {
            holder.txt_temp.setText(data.getTemp()+" "+"\u2103");
        } else {
            holder.txt_temp.setText(data.getTempF()+" "+"\u2109");
        }
        holder.txt_time.setText(data.getTime());
        holder.iv_weather.setImageResource(getWeatherIcon(data.getWeatherCode(),data.isDay()));

    }

    @Override
    public int getItemCount() {
        return  NextHoursArrayList.size();
    }

    public void updateList(ArrayList<NextHoursModel> newlist) {
        NextHoursArrayList = newlist;
        notifyDataSetChanged();

    }
    /**
     * A linear scan in list order: the first matching code wins, and isDay picks its day or night
     * icon. With no match, it returns the unknown-weather drawable.
     */
    private int getWeatherIcon(String weatherCode,boolean isDay){
        for (int i=0;i<DashBoard.weatherCodeArrayList.size();i++){
            if(weatherCode.equals(DashBoard.weatherCodeArrayList.get(i).getWeatherCode())){
                if(isDay) {
                    return DashBoard.weatherCodeArrayList.get(i).getDayWeatherIcon();
                }
                return DashBoard.weatherCodeArrayList.get(i).getNightWeatherIcon();
            }
        }
        return R.drawable.wsymbol_0999_unknown;
    }
}
