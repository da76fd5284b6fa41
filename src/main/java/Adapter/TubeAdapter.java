/*
 * Adapts a list of TubeDTO items to rows of the tube_listview layout for an AdapterView: the count
 * and items come straight from the list, and an item's id is its position. getView reuses a
 * recycled row when it is given one. It then sets the name, status, reason and reason visibility
 * on every call, so no text from a row's earlier item can remain.
 */
package Adapter;

import DTO.TubeDTO;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import rensalor.com.smartmirror.R;

import java.util.ArrayList;

import utils.Utility;

public class TubeAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private ArrayList<TubeDTO> tubeDTOs;
    private boolean landscape;

    /**
     * The list is held as given, not copied, so the caller's later changes show the next time rows
     * are asked for. The layout inflater is fetched once, here.
     */
    public TubeAdapter(Context context, Activity activity, ArrayList<TubeDTO> data, int headlines, boolean landscape) {
        mContext = context;
        this.tubeDTOs = data;
        this.landscape = landscape;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return tubeDTOs.size();
    }

    public Object getItem(int position) {
        return tubeDTOs.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with attachToRoot false leaves adding the row to the AdapterView that asked
        // for it.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.tube_listview, parent, false);
        }
        TubeDTO item = tubeDTOs.get(position);
        TextView txt_name = (TextView) convertView.findViewById(R.id.txt_name);
        TextView txt_status = (TextView) convertView.findViewById(R.id.txt_status);
        TextView txt_reason = (TextView) convertView.findViewById(R.id.txt_reason);
        txt_name.setText(item.getName());
        txt_status.setText(item.getStatus());
        txt_reason.setText(item.getReason());
        // the grid's cells are narrow: the reason is shown in the list only
        txt_reason.setVisibility(landscape || item.getReason().equals("") ? View.GONE : View.VISIBLE);
        txt_name.setTypeface(Utility.getMedium(mContext));
        return convertView;
    }
}
