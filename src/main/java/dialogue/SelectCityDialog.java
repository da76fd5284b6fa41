/*
 * Shows a dialog whose auto-complete text field suggests cities from a list handed in at
 * construction. onCreateView inflates the layout, finds the field and attaches an adapter built on
 * that list.
 */
package dialogue;

import Adapter.SelectCityAdapter;

import DTO.CityListModel;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import rensalor.com.smartmirror.R;

import java.util.ArrayList;

public class SelectCityDialog extends DialogFragment implements View.OnClickListener {
    private AutoCompleteTextView auto_complete;
    private  SelectCityAdapter selectCityAdapter;
    /**
     * Starts empty so the adapter still gets a non-null list when the no-argument constructor is
     * used, as when the framework recreates the fragment.
     */
    private ArrayList<CityListModel> citiesList = new ArrayList<>();

    public SelectCityDialog() {
    }

    @SuppressLint("ValidFragment")
    public SelectCityDialog(ArrayList<CityListModel> cities) {
        // Keeps a reference to the caller's list rather than a copy.
        this.citiesList = cities;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_select_city, container, false);

        auto_complete = (AutoCompleteTextView) (view.findViewById(R.id.auto_complete));

        auto_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Built only after the constructor has set citiesList, so the adapter gets the caller's
        // list.
        selectCityAdapter = new SelectCityAdapter(getActivity(), R.layout.listitem_selectcity, citiesList);
        auto_complete.setAdapter(selectCityAdapter);
        return view;
    }

    @Override
    public void onClick(View v) {

    }
}
