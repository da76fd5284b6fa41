/*
 * Shows upcoming departures between two saved stations in a fragment. onCreateView loads the user
 * map, and getStations takes the station names from it and the station codes from preferences.
 * With both codes set, it fetches departures through GetTrainDetails when online, or shows
 * DashBoard.dummyTrainList when offline. GetTrainDetails requests the board in the background,
 * then on the UI thread caches the services on DashBoard and binds a TrainAdapter.
 * callAsynchronousTask repeats the fetch each minute until onDestroy cancels it.
 */
package pager;

import Adapter.TrainAdapter;

import DTO.StationBoard;
import DTO.TrainService;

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
import android.widget.ListView;
import android.widget.TextView;

import rensalor.com.smartmirror.DashBoard;
import rensalor.com.smartmirror.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import server.StationBoardRequest;

import utils.ConnectionDetector;
import utils.SharedPreference;
import utils.Utility;

public class TrainPager extends Fragment {

	private Activity activity;
	private Context context;
	private HashMap<String, String> userMap = new HashMap<String, String>();
	/**
	 * The names come from the user map and the codes from preferences; all start empty and are
	 * filled by getStations.
	 */
	private String StationFrom = "", StationTo = "", StationFromCode = "",StationToCode = "";
	private TextView txt_station, txt_nextTrain;
	private ListView lv_trains;
	private List<TrainService> stationBoardlist = new ArrayList<TrainService>();
	public static TrainAdapter trainAdapter;
	private Typeface bold, normal;

	public TrainPager() {
	}

	@SuppressLint("ValidFragment")
	public TrainPager(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pager_train, container, false);
		// Retains the instance, with its station fields and list, across activity re-creation; the
		// window flags keep the screen on, wake it and dismiss the keyguard.
		setRetainInstance(true);
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		this.userMap = SharedPreference.loadMap(context);
		normal = Utility.getMedium(context);
		bold = Utility.getBold(context);
		txt_nextTrain = (TextView) view.findViewById(R.id.txt_nextTrain);
		lv_trains = (ListView) view.findViewById(R.id.lv_trains);
		
		txt_nextTrain.setTypeface(normal);
		txt_nextTrain.setText(Html.fromHtml("<u>Next Train</u>"));
		txt_nextTrain.setTextColor(getResources().getColor(R.color.colorLightBlue));
		
		// A fetch or cached display needs both map keys and two non-empty codes; otherwise the
		// list stays empty.
		if (getStations()) {
			if(!StationFromCode.equals("") && !StationToCode.equals("")){
				if (new ConnectionDetector(activity).isConnectingToInternet()) {
					new GetTrainDetails().execute();
				} else {
					if (DashBoard.dummyTrainList != null) {
						if (DashBoard.dummyTrainList.size() > 0) {
							// The offline path shows cached services labelled with the current
							// station names.
							trainAdapter = new TrainAdapter(context,activity,DashBoard.dummyTrainList,StationFrom,StationTo);
							lv_trains.setAdapter(trainAdapter);
						}
					}
				}
			}
		}
		return view;
	}
	
	private TimerTask doAsynchronousTask;
	
	/**
	 * The Handler binds to the calling thread's looper, so call this from the UI thread. Each tick
	 * runs immediately, then every 60000 ms, re-reads the stations and fetches when online. Unlike
	 * onCreateView, it does not test for empty codes, and it swallows exceptions.
	 */
	public void callAsynchronousTask() {
	    final Handler handler = new Handler();
	    Timer timer = new Timer();
	    doAsynchronousTask = new TimerTask() {       
	        public void run() {        
	            handler.post(new Runnable() {
	                public void run() {       
	                	try {
	                		if(getStations()){
                				if (new ConnectionDetector(activity).isConnectingToInternet()) {
                					new GetTrainDetails().execute();
                				}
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
		if (doAsynchronousTask != null) {
			doAsynchronousTask.cancel();
		}
	}

	/**
	 * Returns false and leaves the fields untouched unless the user map has both trainFrom and
	 * trainTo; missing preference codes become empty strings.
	 */
	private boolean getStations(){
		if(userMap.containsKey("trainFrom")){
			if(userMap.containsKey("trainTo")){
				StationFromCode = Utility.getPref(context, Utility.TrainFromStationCode,"");
				StationToCode= Utility.getPref(context, Utility.TrainToStationCode,"");
				StationFrom = userMap.get("trainFrom");
				StationTo = userMap.get("trainTo");
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	
	public class GetTrainDetails extends AsyncTask<String, Void, Void> {

		String response = "", Time = "", delay = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			// A non-empty list is replaced by a new object rather than cleared, which leaves the
			// adapter's current list intact.
			if(stationBoardlist.size() > 0){
				stationBoardlist = new ArrayList<TrainService>();
			}
			try {
				
				StationBoard stationBoard = new StationBoard();
				
				// Requests departures from the from-station, filtered by the to-station code.
				stationBoard = new StationBoardRequest().getResults(StationFromCode,"YOUR_ACCESS_TOKEN",StationBoardRequest.STATION_BOARD_REQUEST.DEPARTURE,StationToCode);
				stationBoardlist = stationBoard.getTrainServices();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void feed) {
			super.onPostExecute(feed);
			Log.i("stationBoardlist.size()",""+stationBoardlist.size());
			// Only a non-empty result replaces the adapter and the DashBoard cache, which shares
			// this same list object.
			if (stationBoardlist != null) {
				if (stationBoardlist.size() > 0){
					DashBoard.dummyTrainList = stationBoardlist;
					
					trainAdapter = new TrainAdapter(context, activity, stationBoardlist,StationFrom,StationTo);
					lv_trains.setAdapter(trainAdapter);
				}
			}
		}
	}
}
