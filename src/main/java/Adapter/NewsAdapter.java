/*
 * Supplies news headline rows to a ListView. The row count comes from the static
 * NewsPager.NumberOfHeadlines on each call, not from the list or the headlines argument. Rows
 * follow the holder pattern: news_listview is inflated once per new row, and its label is cached
 * in the tag. Each bind sets the title and logs it.
 */
package Adapter;

import DTO.NewsDTO;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import rensalor.com.smartmirror.R;

import java.util.ArrayList;

import pager.NewsPager;

import utils.Utility;

public class NewsAdapter extends BaseAdapter {
    public static int list_viewClick;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ArrayList<NewsDTO> newsDTOs;
    private int headlines;
    private String selected_city_name;
    private Typeface normal,bold;

    public NewsAdapter(Context context, ArrayList<NewsDTO> data,int headlines) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.newsDTOs = data;
        this.headlines=headlines;
    }

    /**
     * The count is read live, so changing NewsPager.NumberOfHeadlines changes the row count at the
     * next layout. newsDTOs must hold at least that many items, because getView indexes it by
     * position.
     */
    public int getCount() {
        return NewsPager.NumberOfHeadlines;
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
        final NewsDTO item = newsDTOs.get(position);
        ViewHolder vh;
        // Only new rows inflate; a recycled row already carries its ViewHolder in the tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.news_listview, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.label.setTag(vh.label);
        // Appending "" makes the text a String, so a null title shows as the word null.
        vh.label.setText(item.getTitle()+"");
        vh.label.setTypeface(normal);
        // One log line is written per bind, and scrolling rebinds recycled rows, so a title can be
        // logged many times.
        Log.i("NewsBean's Title", item.getTitle());
        return convertView;
    }

    public long getItemId(int position) {
        return position;
    }
}
