/*
 * Shows a traffic list in a fragment: when online it fetches traffic entries for a start and end
 * point kept in preferences, and when offline it reuses the last list cached on DashBoard.
 * GetTrafficStatus fetches and parses on a background thread, then on the UI thread builds a
 * TrafficAdapter, binds it to the list view and stores the list in DashBoard.dummyTrafficList, the
 * same cache the offline path reads. callAsynchronousTask repeats the fetch every minute until
 * onDestroy cancels it.
 */
package pager;

import Adapter.TrafficAdapter;

import DTO.TrafficDTO;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

/**
 * Implements OnClickListener so that a tap on parent_layout reaches onClick.
 */
public class TrafficPager extends Fragment implements View.OnClickListener {

	private Activity activity;
	private Context context;
	private HashMap<String, String> userMap = new HashMap<String, String>();
	private ArrayList<TrafficDTO> trafficList = new ArrayList<TrafficDTO>();
	public static TrafficAdapter trafficAdapter;
	private ListView lv_traffic;
	private TextView txt_traffic;
	private Typeface bold, normal;
	private LinearLayout trafficfragment;
	private LinearLayout parent_layout;

	public TrafficPager() {}

	/**
	 * context and activity are set only by this constructor; the no-argument constructor leaves
	 * both null.
	 */
	@SuppressLint("ValidFragment")
	public TrafficPager(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pager_traffic, container, false);
		// Keeps this fragment instance, with its fields and list, when the activity is re-created.
		setRetainInstance(true);
		// These three window flags keep the screen lit, wake it and dismiss the keyguard while
		// this page is shown.
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getActivity().getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getActivity().getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		this.userMap = SharedPreference.loadMap(context);
		normal = Utility.getMedium(context);
		bold = Utility.getBold(context);
		parent_layout = (LinearLayout) view.findViewById(R.id.parent_layout);
		txt_traffic = (TextView) view.findViewById(R.id.txt_traffic);
		lv_traffic = (ListView) view.findViewById(R.id.lv_traffic);

		txt_traffic.setTypeface(normal);
		txt_traffic.setText(Html.fromHtml("<u>Traffic</u>"));
		txt_traffic.setTextColor(getResources().getColor(R.color.colorLightBlue));

		parent_layout.setOnClickListener(this);

		// Online, fresh data is fetched; offline, the cached list from the last successful fetch
		// is shown, but only if it exists, has entries and activity was set.
		if (new ConnectionDetector(activity).isConnectingToInternet()) {
			new GetTrafficStatus().execute();
		} else {
			if (DashBoard.dummyTrafficList != null) {
				if (DashBoard.dummyTrafficList.size() > 0) {
					if (activity != null) {
						trafficAdapter = new TrafficAdapter(context, activity, DashBoard.dummyTrafficList, 3);
						lv_traffic.setAdapter(trafficAdapter);
						trafficAdapter.notifyDataSetChanged();
					}
				}
			}
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.parent_layout:
				// The hosting activity must be a DashBoard, or this cast throws.
				DashBoard dash=(DashBoard) getActivity();
				dash.setSettingIconVisible();
				break;
		}
	}

	private TimerTask doAsynchronousTask;

	/**
	 * The Handler binds to the looper of the thread that calls this method, so the Timer's
	 * background thread posts each run back to that thread, where AsyncTask.execute is called;
	 * call it from the UI thread. The first run is immediate (delay 0), then one follows every
	 * 60000 ms; offline ticks are skipped and errors in a run are swallowed.
	 */
	public void callAsynchronousTask() {
		final Handler handler = new Handler();
		Timer timer = new Timer();
		doAsynchronousTask = new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						try {
							if (new ConnectionDetector(activity).isConnectingToInternet()) {
								new GetTrafficStatus().execute();
							}
						} catch (Exception e) {}
					}
				});
			}
		};
		timer.schedule(doAsynchronousTask, 0, 60000); //execute in every 1 min
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops further scheduled runs; null means callAsynchronousTask was never
		// called.
		if (doAsynchronousTask != null) {
			doAsynchronousTask.cancel();
		}
	}

	private class GetTrafficStatus extends AsyncTask<String, Void, Void> {

		String resp = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {

			try {
				// Missing coordinates default to empty strings and are still sent.
				String startLat = Utility.getPref(context, Utility.TrafficStartLat, "");
				String startLong = Utility.getPref(context, Utility.TrafficStartLong, "");
				String endLat = Utility.getPref(context, Utility.TrafficEndLat, "");
				String endLong = Utility.getPref(context, Utility.TrafficEndLong, "");

				Log.i("startLat", Utility.TrafficStartLat);
				Log.i("startLong", Utility.TrafficStartLong);
				Log.i("endLat", Utility.TrafficEndLat);
				Log.i("endLong", Utility.TrafficEndLong);

				// Longitude comes before latitude for each point in this call.
				resp = new ServerUtilty(getActivity()).getTrafficStatus(startLong, startLat, endLong, endLat);
				Log.i("response TrafficStatus", resp);

				JSONArray jsonArray = null;
				try {
					jsonArray = new JSONArray(resp);
					// A non-empty old list is replaced by a new object instead of being cleared,
					// so the list already held by the adapter and the DashBoard cache is not
					// changed here; an empty array keeps the previous list.
					if (jsonArray.length() > 0)
						if (trafficList.size() > 0)
							trafficList = new ArrayList<TrafficDTO>();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Each array element contributes its "gdp" string as one entry's description. Any
				// exception here or above lands in the outer catch, keeping whatever entries were
				// added so far.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					TrafficDTO data = new TrafficDTO();
					data.setDescription(jsonObj.getString("gdp"));
					trafficList.add(data);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void feed) {
			super.onPostExecute(feed);

			// Runs on the UI thread; an empty result leaves the current adapter in place. The same
			// list object becomes the offline cache.
			if (trafficList != null) {
				if (trafficList.size() > 0)
					if (activity != null) {
						trafficAdapter = new TrafficAdapter(context, activity, trafficList, 3);
						lv_traffic.setAdapter(trafficAdapter);
						DashBoard.dummyTrafficList = trafficList;
					}
			}
		}
	}
}
