/*
 * Lists number strings from an array, one channel_listview row per entry, with any entry equal to
 * boldtext drawn in bold.
 */
package Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import rensalor.com.smartmirror.R;

public class ChooseNumberAdapter extends BaseAdapter {
    Context context;
    String[] numbers ;
    LayoutInflater inflater;
    String boldtext;

    public ChooseNumberAdapter(Context applicationContext, String[] numbers,String boldtext) {
        this.context = applicationContext;
        this.boldtext=boldtext;
        this.numbers=numbers;
        inflater = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        return numbers.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflating anew on each call, instead of reusing the passed view, keeps a bold typeface
        // from leaking into rows that should be plain.
        view = inflater.inflate(R.layout.channel_listview, null);
        TextView names = (TextView) view.findViewById(R.id.textView);
        names.setText(numbers[i]);
        // The match is exact and case-sensitive; a null boldtext leaves every row plain, and
        // repeated matches are all bolded.
        if(numbers[i].equals(boldtext)){
            names.setTypeface(null, Typeface.BOLD);
        }
        return view;
    }
}
