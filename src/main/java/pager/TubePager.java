/*
 * Shows a status list of Tube lines, fetched from a server, in a list or a grid depending on
 * orientation. onCreateView inflates the layout and, on Lollipop or later, starts a GetTubesStatus
 * fetch when online, or reuses DashBoard.dummyTubeList when offline. GetTubesStatus parses the
 * JSON reply into the static tubelist off the UI thread, then binds a fresh TubeAdapter to both
 * views and publishes the list back to DashBoard. callAsynchronousTask repeats the fetch every
 * minute.
 */
package pager;

import Adapter.TubeAdapter;

import DTO.TubeDTO;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import rensalor.com.smartmirror.DashBoard;
import rensalor.com.smartmirror.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import server.ServerUtilty;

import utils.ConnectionDetector;
import utils.SharedPreference;
import utils.Utility;

public class TubePager extends Fragment {

	private Context context;
	private Activity activity;
	private HashMap<String, String> userMap = new HashMap<String, String>();
	public static TubeAdapter tubeAdapter = null;
	/**
	 * Static, so one list is shared by all instances and outlives the fragment; doInBackground
	 * refills it and DashBoard.dummyTubeList ends up pointing to the same object.
	 */
	public static ArrayList<TubeDTO> tubelist = new ArrayList<TubeDTO>();
	private TextView txt_tube, txt_notavailable;
	private LinearLayout ll_tube, ll_notavailable;
	private ListView lv_tube;
	private Typeface bold, normal;
	private GridView gv_tube;
	/**
	 * Chooses which of gv_tube and lv_tube is visible; both always get the same adapter.
	 */
	boolean landscape;
	
	public TubePager() {}

	@SuppressLint("ValidFragment")
	public TubePager(Context context, Activity activity, boolean landscape) {
		this.context = context;
		this.activity = activity;
		this.landscape = landscape;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pager_tube, container, false);
		// Retained so the fragment instance, and the fields set by the constructor, are kept
		// across configuration changes.
		setRetainInstance(true);
		// These window flags keep the display on and past the lock screen while this page is
		// shown.
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		this.userMap = SharedPreference.loadMap(context);
		normal = Utility.getMedium(context);
		bold = Utility.getBold(context);
		ll_tube = (LinearLayout) view.findViewById(R.id.ll_tube);
		ll_notavailable = (LinearLayout) view.findViewById(R.id.ll_notavailable);
		txt_notavailable = (TextView) view.findViewById(R.id.txt_notavailable);
		txt_tube = (TextView) view.findViewById(R.id.txt_tube);
		lv_tube = (ListView) view.findViewById(R.id.lv_tube);
		gv_tube = (GridView) view.findViewById(R.id.gv_tube);

		txt_tube.setTypeface(normal);
		txt_tube.setText(Html.fromHtml("<u>Tube</u>"));
		txt_tube.setTextColor(getResources().getColor(R.color.colorLightBlue));

		txt_notavailable.setTypeface(normal);

        if(landscape)
        {
            gv_tube.setVisibility(View.VISIBLE);
            lv_tube.setVisibility(View.GONE);
        }
        else
        {
            lv_tube.setVisibility(View.VISIBLE);
            gv_tube.setVisibility(View.GONE);
        }


		// Below Lollipop the tube section is hidden and only the not-available message is shown,
		// so no fetch runs.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (new ConnectionDetector(activity).isConnectingToInternet()) {
				new GetTubesStatus().execute();
			} else {
				// The offline fallback shows whatever list the last successful fetch stored, and
				// nothing when it is null or empty.
				if (DashBoard.dummyTubeList != null) {
					if (DashBoard.dummyTubeList.size() > 0){
						tubeAdapter = new TubeAdapter(context,activity,DashBoard.dummyTubeList, 3, landscape);
						lv_tube.setAdapter(tubeAdapter);
                        gv_tube.setAdapter(tubeAdapter);
                    }
				}
			}
		} else {
			ll_tube.setVisibility(View.GONE);
			ll_notavailable.setVisibility(View.VISIBLE);
			txt_notavailable.setText(getResources().getString(R.string.not_available));
		}
		return view;
	}
	
	private TimerTask doAsynchronousTask;

	public void callAsynchronousTask() {
		// The Handler binds to the looper of the calling thread, so the posted Runnable starts
		// each AsyncTask there rather than on the Timer's own thread.
		final Handler handler = new Handler();
		Timer timer = new Timer();
		doAsynchronousTask = new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						try {
							if (new ConnectionDetector(activity).isConnectingToInternet()) {
								new GetTubesStatus().execute();
							}
						} catch (Exception e) {
						}
					}
				});
			}
		};
		// First run is immediate (delay 0), then every 60000 ms; exceptions inside the posted
		// Runnable are swallowed so one failed tick does not stop later ones.
		timer.schedule(doAsynchronousTask, 0, 60000); //execute in every 1 min
	}

	@SuppressWarnings("deprecation")
	private class GetTubesStatus extends AsyncTask<String, Void, Void> {

		String response = "", Status = "", responsemsg = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {

			try {

				response = new ServerUtilty(getActivity()).getTubeStatus();
				Log.i("response videos", response);

				JSONArray jsonArray = null;
				try {
					jsonArray = new JSONArray(response);
					// The old list is cleared only when the reply holds at least one element, so
					// an empty array leaves the previous entries in place for onPostExecute.
					if(jsonArray.length() > 0)
					if(tubelist.size() > 0)
						tubelist.clear();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Each top-level object is one line, and each entry of its lineStatuses array adds
				// one TubeDTO, so a line with two statuses appears twice under the same name.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					String itemName = obj.getString("name");
					Log.i("Name", itemName);
					JSONArray jsonArray1 = obj.getJSONArray("lineStatuses");
					if (jsonArray1 != null) {
						for (int j = 0; j < jsonArray1.length(); j++) {
							JSONObject obj1 = jsonArray1.getJSONObject(j);
							if (obj1 != null) {
								TubeDTO data = new TubeDTO();
								String status = obj1.getString("statusSeverityDescription");
								// optString tolerates a missing reason, while a missing name or
								// statusSeverityDescription throws and ends parsing for the
								// remaining items.
								String reason = obj1.optString("reason");
								
								data.setName(itemName);
								data.setStatus(status);
								data.setReason(reason);
								
								tubelist.add(data);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void feed) {
			super.onPostExecute(feed);
			try {
				// A new adapter is built each time instead of updating the old one, and an empty
				// list keeps whatever adapter is already bound.
				if(tubelist != null){
					if(tubelist.size() > 0){
						tubeAdapter = new TubeAdapter(context,activity,tubelist,3, landscape);
						lv_tube.setAdapter(tubeAdapter);
                        gv_tube.setAdapter(tubeAdapter);
                        tubeAdapter.notifyDataSetChanged();
						// Stores this list as the offline fallback used by onCreateView.
						DashBoard.dummyTubeList = tubelist;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
