/*
 * Supplies rows for a calendar ListView, reporting the headlines count given at construction as
 * the row count, not the list size. Each new row inflates activity_listview once and caches its
 * label in a ViewHolder stored as the view's tag. Recycled rows reuse that holder and only refill
 * the label for the new position. An event's text appears only when Utility.checktimings accepts
 * its date.
 */
package Adapter;

import DTO.EventsDTO;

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

public class CalenderAdapter  extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ArrayList<EventsDTO> eventsDTOs;
    private int headlines;
    private Typeface normal,bold;

    /**
     * The list is kept by reference and indexed by position in getView, so it must hold at least
     * headlines entries.
     */
    public CalenderAdapter(Context context, ArrayList<EventsDTO> data,int headlines) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.eventsDTOs = data;
        this.headlines=headlines;
    }

    public int getCount() {
        return headlines;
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
        final EventsDTO item = eventsDTOs.get(position);
        ViewHolder vh;
        // Inflation and findViewById happen only for brand-new rows; a recycled row gets its
        // holder back from the tag set here.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.activity_listview, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.label.setTag(vh.label);

        // When checktimings accepts the date, an event 09:00 to 10:00 titled Standup reads
        // "09:00-10:00 Standup". Otherwise the label is cleared, so a recycled row never keeps a
        // previous event's text.
        if(Utility.checktimings(item.getDate())){
            vh.label.setText( item.getTime()+"-"+item.getEndTime()+" "+item.getTitle());
        } else {
            vh.label.setText("");
        }
        vh.label.setTypeface(normal);
        return convertView;
    }

    public long getItemId(int position) {
        return position;
    }
}
