/*
 * Binds daily forecasts into a RecyclerView. Each row shows the weekday from Utility.getDayOfWeek,
 * the max and min temperatures in the unit chosen in preferences, and an icon. The icon comes from
 * a scan of the shared DashBoard.weatherCodeArrayList, so that list must be filled before rows
 * bind. updateList swaps the list reference and redraws every row.
 */
package Adapter;

import DTO.NextDaysModel;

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

public class DaysWeatherAdapter extends RecyclerView.Adapter<DaysWeatherAdapter.MyViewHolder> {
    private Context context;
    private Activity activity;
    private ArrayList<NextDaysModel> NextDaysArrayList;
    /**
     * MyViewHolder reads this field when it is built, so the constructor must set it before any
     * holder exists.
     */
    private Typeface normal;
    /**
     * Views are looked up and the typeface applied once per holder, so binding only sets text and
     * the image.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_day,txt_max_temp,txt_min_temp;
        private ImageView iv_weather;

        public MyViewHolder(View v) {
            super(v);
            txt_day = (TextView) v.findViewById(R.id.txt_day);
            txt_max_temp = (TextView) v.findViewById(R.id.txt_max_temp);
            txt_min_temp = (TextView) v.findViewById(R.id.txt_min_temp);
            iv_weather=(ImageView)v.findViewById(R.id.iv_weather);
            txt_min_temp.setTypeface(normal);
            txt_max_temp.setTypeface(normal);
            txt_day.setTypeface(normal);
        }
    }

    public DaysWeatherAdapter(Context context, Activity activity, ArrayList<NextDaysModel> NextDaysArrayList) {
        this.context = context;
        this.activity = activity;
        this.NextDaysArrayList=NextDaysArrayList;

        // With stable ids equal to positions, an id names a slot rather than a particular day.
        setHasStableIds(true);
        normal = Utility.getMedium(context);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public DaysWeatherAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params without
        // adding it to the parent; RecyclerView adds it itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_day_weather, parent, false);
        return new DaysWeatherAdapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull DaysWeatherAdapter.MyViewHolder holder, int position) {
        final NextDaysModel data = NextDaysArrayList.get(position);
        holder.txt_day.setText(Utility.getDayOfWeek(data.getDate()));
        // These two texts are replaced by the unit-specific branch just below.
        holder.txt_max_temp.setText(data.getMaxTemp());
        holder.txt_min_temp.setText(data.getMinTemp());
        // The preference defaults to TempTypes[0]. When the stored value equals it, the Celsius
        // getters get " ℃" appended, so a max of 21 shows "21 ℃". Any other value uses the
        // Fahrenheit getters with " ℉".
        if (Utility.getPref(context, Utility.TempInfo, Utility.TempTypes[0]).equals(Utility.TempTypes[0])) {
            holder.txt_max_temp.setText(data.getMaxTemp()+" "+"\u2103");
            holder.txt_min_temp.setText(data.getMinTemp()+" "+"\u2103");
        } else {
            holder.txt_max_temp.setText(data.getMaxTempF()+" "+"\u2109");
            holder.txt_min_temp.setText(data.getMinTempF()+" "+"\u2109");
        }
        holder.iv_weather.setImageResource(getWeatherIcon(data.getWeatherCode(),data.isDay()));
    }

    @Override
    public int getItemCount() {
        return  NextDaysArrayList.size();
    }

    public void updateList(ArrayList<NextDaysModel> newlist) {
        NextDaysArrayList = newlist;
        notifyDataSetChanged();
    }

    /**
     * Returns the day or night icon of the first entry whose code equals weatherCode, choosing by
     * isDay. If nothing matches, including when the list is empty, it returns
     * wsymbol_0999_unknown.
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
