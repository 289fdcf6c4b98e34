/*
 * Shows a month grid of events downloaded as XML, a list of titles for a tapped day, and a dialog
 * that saves an event as a favorite in the local database. onCreate starts GetXml, which fetches
 * and parses each item into a map off the main thread. Its onPostExecute turns the maps into
 * FavoriteEvent objects in listEvent, builds the CalendarAdapter over the shared month Calendar,
 * and posts an EventCalendar that hands the month's day strings to the adapter and dismisses the
 * spinner. CalendarInit, posted three seconds after creation, wires the grid and list taps, and
 * next and previous move month and redraw. The goto methods switch screens from the bottom bar.
 */
package com.selverio.hellogoldcoastapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selverio.hellogoldcoastapp.adapter.CalendarAdapter;
import com.selverio.hellogoldcoastapp.dao.DatabaseHandler;
import com.selverio.hellogoldcoastapp.model.FavoriteEvent;
import com.selverio.util.BadgeView;
import com.selverio.util.Utils;
import com.selverio.util.XMLParser;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.conn.HttpHostConnectException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CalendarActivity extends Activity {
	/**
	 * All downloaded events; onPostExecute appends to it without clearing, and getEventsByDate and
	 * getEvents search it.
	 */
	private List<FavoriteEvent> listEvent = new ArrayList<FavoriteEvent>();
	
	/**
	 * Events of the last tapped day; rows of the title list are indexed into it, so it must change
	 * together with listTitleAdapter.
	 */
	private List<FavoriteEvent> listEventTemp = new ArrayList<FavoriteEvent>();
	
	public CalendarAdapter adapter;
	public Handler handler;
	/**
	 * Day-of-month strings for the shown month, refilled by EventCalendar and passed to the
	 * adapter.
	 */
	public ArrayList<String> items = new ArrayList<String>();
	/**
	 * Read by getEvents and the grid tap handler; next and previous change it in place, and
	 * onPostExecute replaces it with a new instance before building the adapter.
	 */
	private Calendar month;
	private ArrayAdapter<String> listTitleAdapter;

	private TextView title;
	
	private LinearLayout calendar;
	private GridView gridview;
	
	private ProgressDialog progressDialog;
	
	static final String URL = "http://www.city-guide.example/mobile/php/index_wip2.php?action=get_event_list";
	/**
	 * Tag names of each item element and of its child elements in the downloaded XML.
	 */
	static final String KEY_ITEM = "item";
	static final String KEY_ID = "id";
	static final String KEY_HOLIDAYS = "holidays";
	static final String KEY_STARTDATE = "start_date";
	static final String KEY_ENDDATE = "end_date";
	static final String KEY_STARTTIME = "start_time";
	static final String KEY_ENDTIME = "end_time";
	static final String KEY_TITLE = "title";
	static final String KEY_POSTED = "posted";
	static final String KEY_WHEREAT = "where_at";
	static final String KEY_NUMBERDAYS = "number_days";
	static final String KEY_DESCRIPTION = "description";
	static final String KEY_USERID = "user_id";
	
	private DatabaseHandler dbh;
	
	private BadgeView badge;
	private ImageView badgeHolder;
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_activity);
        
        calendar = (LinearLayout)findViewById(R.id.calendar);
        calendar.setVisibility(View.INVISIBLE);
        
        month = Calendar.getInstance();
        
        // Without a network only an alert is shown, so the calendar stays invisible.
        if(isNetworkConnected()) {
        	new GetXml().execute(URL);
        } else {
        	new AlertDialog.Builder(this)
	     	.setTitle("Alert")
			.setMessage("Unable to retrieve events list. Internet connection not found!")
			.setCancelable(false)
			.setNegativeButton("Ok", null)
			.show();
        }
        
        gridview = (GridView) findViewById(R.id.gridView);
        
        // CalendarInit runs on the main thread 3 seconds after creation. It sets month (the Calendar
        // the grid shares) to today and wires the grid and list, whenever the download finishes.
        final Handler initHandler = new Handler();
        final Runnable calendarInit = new CalendarInit();
        initHandler.removeCallbacks(calendarInit);
        initHandler.postDelayed(calendarInit, 3000);
        
        dbh = new DatabaseHandler(this);	
		
		badgeHolder = (ImageView)findViewById(R.id.badge_holder);
		badgeHolder.setVisibility(View.GONE);
		
		badge = new BadgeView(this, badgeHolder);
		badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        
		// Shows the badge at once from the database count, independent of the download.
		updateFavoriteCounter();
    }   
    
    /**
     * Matches the whole start date case-insensitively, so the caller must build the same
     * yyyy-MM-dd form with a zero-padded day; returns a new list, empty when nothing matches.
     */
    public List<FavoriteEvent> getEventsByDate(String _startDate) {
    	List<FavoriteEvent> list = new ArrayList<FavoriteEvent>();
    	for(FavoriteEvent fe : listEvent) {
    		if(_startDate.equalsIgnoreCase(fe.getStartDate())) {
    			list.add(fe);
    		}
    	}
    	return list;
    }
    
    /**
     * Builds a "year-MM" key from month and collects the third dash-separated part of each
     * matching start date. With year Y and zero-based MONTH 2 the key is "Y-03", and a start date
     * "Y-03-15" contributes "15". Every start date needs at least three dash-separated parts, or
     * the indexing throws.
     */
    public List<String> getEvents() {
    	String _year = Integer.toString(month.get(Calendar.YEAR));    	
    	String _month = Integer.toString(month.get(Calendar.MONTH)+1);
    	
    	if((month.get(Calendar.MONTH)+1) < 10) {
    		// Zero-based MONTH 2 gives "3" and then "03", matching the two-digit month in start
    		// dates.
    		_month = "0" + _month;
    	}
    	
    	String yearMonth = _year+"-"+_month;
    	
    	List<String> list = new ArrayList<String>();
    	for(FavoriteEvent fe : listEvent) {
    		String[] startDateArr = fe.getStartDate().split("-");
    		String startDate = startDateArr[0]+"-"+startDateArr[1];
    		if(yearMonth.equalsIgnoreCase(startDate)) {
    			list.add(startDateArr[2]);
    		}
    	}
    	
		return list;
    }

    public void next(View view) {
    	// At the last month of the year, moves to the first month of the next year on day 1;
    	// otherwise the month is advanced, the day clamped so that 31 January goes to February.
    	if (month.get(Calendar.MONTH) == month.getActualMaximum(Calendar.MONTH)) {        	
    		month.set((month.get(Calendar.YEAR) + 1),month.getActualMinimum(Calendar.MONTH),1);
    	} else {
    		month.add(Calendar.MONTH, 1);
    	}
    	// adapter and handler are only set by onPostExecute after a non-empty download, so this
    	// needs that to have happened first.
    	List<String> list = getEvents();
    	Runnable ec = new EventCalendar(list);
        refreshCalendar(ec);
    }
    
    public void previous(View view) {
    	// In the first month it jumps to day 1 of the last month of the previous year; otherwise
    	// the month is stepped back.
    	if (month.get(Calendar.MONTH) == month.getActualMinimum(Calendar.MONTH)) {        	
            month.set((month.get(Calendar.YEAR) - 1),month.getActualMaximum(Calendar.MONTH),1);
        } else {
            month.add(Calendar.MONTH, -1);
        }
        List<String> list = getEvents();
    	Runnable ec = new EventCalendar(list);
        refreshCalendar(ec);
    }
    
    /**
     * refreshDays and notifyDataSetChanged redraw the days at once, while the runnable is queued
     * on handler, so the event days are applied after this call returns; the title shows the full
     * month name and four-digit year.
     */
    public void refreshCalendar(Runnable runnable)
    {
        TextView title = (TextView) findViewById(R.id.title);
         
        adapter.refreshDays();
        adapter.notifyDataSetChanged();
        handler.post(runnable);
        
        title.setText(DateFormat.format("MMMM yyyy", month));
    }
    
    public void onBackPressed() {
    	// Asks before finishing; "No" just closes the dialog.
    	new AlertDialog.Builder(this)
		.setMessage("Are you sure you want to exit?")
		.setCancelable(false)
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				finish();
			}
		})
		.setNegativeButton("No", null)
		.show();
    }
    
    /**
     * Passes a fixed "date" extra, finishes this screen so switching replaces it rather than
     * stacking, and removes the transition animation.
     */
    public void gotoGuide(View view) {
    	Intent i = new Intent(view.getContext(), GuideActivity.class);
    	
    	String date = "2012-9-4";
    	i.putExtra("date", date);

		startActivity(i);
		finish();
		overridePendingTransition(0, 0);
    }
    
    /**
     * Restarts this same screen, which downloads the events again.
     */
    public void gotoCalendar(View view) {
    	Intent i = new Intent(view.getContext(), CalendarActivity.class);
    	
    	String date = "2012-9-4";    	
    	i.putExtra("date", date);

		startActivity(i);
		finish();
		overridePendingTransition(0, 0);
    }

    public void gotoNearBy(View view) {
    	Intent i = new Intent(view.getContext(), NearbyActivity.class);

		startActivity(i);
		finish();
		overridePendingTransition(0, 0);
    }
    
    public void gotoFavorites(View view) {
    	Intent i = new Intent(view.getContext(), MyFavoritesActivity.class);

		startActivity(i);
		finish();
		overridePendingTransition(0, 0);
    }
    
    public void gotoVisitorInfo(View view) {
    	Intent i = new Intent(view.getContext(), VisitorInfoActivity.class);

		startActivity(i);
		finish();
		overridePendingTransition(0, 0);
    }
    
    /**
     * Unlike the other goto methods it does not finish, so back returns here.
     */
    public void gotoAboutHGC(View view) {
		Intent i = new Intent(this, AboutHGCActivity.class);
		startActivity(i);
		overridePendingTransition(0, 0);
	}
    
    /**
     * Any non-null active network info counts as connected.
     */
    private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo ni = cm.getActiveNetworkInfo();
	    
	    if (ni == null) {
	      return false;
	    }
	    
	    return true;
	}
    
    public void updateFavoriteCounter() {
		// A count of zero hides the badge holder; any other count is shown as text on the badge.
		String count = Integer.toString(dbh.getTotalFavorites());

		if(!count.equals("0")) {
			badgeHolder.setVisibility(View.VISIBLE);
			badge.setText(count);
			badge.show();
		} else {
			badgeHolder.setVisibility(View.GONE);
		}
	}
    
    // Rotating or closing the screen while it loads must not leave the spinner's window behind.
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	if (progressDialog != null)
    		progressDialog.dismiss();
    }

    /**
     * Downloads the event list and returns one map per item element, keyed by the KEY constants.
     */
    private class GetXml extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>>
	{
		@Override
		protected void onPreExecute() {
			// Created on the main thread before the download; it is dismissed by EventCalendar
			// after a non-empty download, by onPostExecute when the result is empty, or in
			// onDestroy.
			progressDialog = new ProgressDialog(CalendarActivity.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("Loading...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(String... params) {
			ArrayList<HashMap<String, String>> _menuItems = new ArrayList<HashMap<String, String>>();
			
			XMLParser parser = new XMLParser();
			String xml = null;
			
			try {
				// The URL constant is used and params are ignored; a failed host connection leaves
				// xml null and takes the alert branch below.
				xml = parser.getXmlFromUrl(URL);
			} catch (HttpHostConnectException e1) {
				e1.printStackTrace();
			}
			
			if(xml != null) {
				NodeList nl = parser.getDomElement(xml).getElementsByTagName(KEY_ITEM);

				// looping through all <item> nodes
				for (int i = 0; i < nl.getLength(); i++) {
					// creating new HashMap
					HashMap<String, String> map = new HashMap<String, String>();
					Element e = (Element) nl.item(i);

					// adding each child node to HashMap key => value
					map.put(KEY_ID, parser.getValue(e, KEY_ID));
					// Every value but id is URL-decoded, where '+' becomes a space and %-escapes
					// become characters.
					map.put(KEY_HOLIDAYS, 
							URLDecoder.decode(parser.getValue(e, KEY_HOLIDAYS)));
					map.put(KEY_STARTDATE, 
							URLDecoder.decode(parser.getValue(e, KEY_STARTDATE)));
					map.put(KEY_ENDDATE, 
							URLDecoder.decode(parser.getValue(e, KEY_ENDDATE)));
					map.put(KEY_STARTTIME, 
							URLDecoder.decode(parser.getValue(e, KEY_STARTTIME)));
					map.put(KEY_ENDTIME, 
							URLDecoder.decode(parser.getValue(e, KEY_ENDTIME)));
					map.put(KEY_TITLE, 
							URLDecoder.decode(parser.getValue(e, KEY_TITLE)));
					map.put(KEY_POSTED, 
							URLDecoder.decode(parser.getValue(e, KEY_POSTED)));
					map.put(KEY_WHEREAT, 
							URLDecoder.decode(parser.getValue(e, KEY_WHEREAT)));
					map.put(KEY_NUMBERDAYS, 
							URLDecoder.decode(parser.getValue(e, KEY_NUMBERDAYS)));
					map.put(KEY_DESCRIPTION, 
							URLDecoder.decode(parser.getValue(e, KEY_DESCRIPTION)));
					map.put(KEY_USERID, 
							URLDecoder.decode(parser.getValue(e, KEY_USERID)));

					// adding HashList to ArrayList
					_menuItems.add(map);
				}
			} else {
				// dialogs must be shown on the UI thread
				runOnUiThread(new Runnable() {
					public void run() {
						new AlertDialog.Builder(CalendarActivity.this)
						.setMessage("Internet Connection not found! Please try again.")
						.setCancelable(false)
						.setNegativeButton("Ok", null)
						.show();
					}
				});
			}
            // An empty list is returned on failure, which onPostExecute treats like a list with no
            // items.
            return _menuItems;
        }
		
		@Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
            super.onPostExecute(result);
            
            month = Calendar.getInstance();
           
            // An empty result, from a failed download or from no items, leaves the calendar
            // hidden and only dismisses the spinner.
            if(result.size() != 0) {
            	FavoriteEvent fe;
            	for(HashMap<String, String> val : result) {
                	fe = new FavoriteEvent();
                	// id, number_days and user_id go through Integer.parseInt, so a non-numeric
                	// value throws NumberFormatException on the main thread.
                	fe.setId(Integer.parseInt(val.get("id")));
                	fe.setHoliday(val.get("holidays"));
                	fe.setStartDate(val.get("start_date"));
                	fe.setEndDate(val.get("end_date"));
                	fe.setStartTime(val.get("start_time"));
                	fe.setEndTime(val.get("end_time"));
                	fe.setTitle(val.get("title"));
                	fe.setPosted(val.get("posted"));
                	fe.setWhereAt(val.get("where_at"));
                	fe.setNumberDays(Integer.parseInt(val.get("number_days")));
                	fe.setDescription(val.get("description"));
                	fe.setUserId(Integer.parseInt(val.get("user_id")));
                	listEvent.add(fe);            		
            	}
            	
            	if(month!=null) {
    				adapter = new CalendarAdapter(CalendarActivity.this, month);
    				if(adapter!=null)
    				{
    					gridview.setAdapter(adapter);
    					List<String> list = getEvents();
    					Runnable ec = new EventCalendar(list);
    					// handler is first created here, which is what lets next, previous and
    					// refreshCalendar post to it later.
    					handler = new Handler();
    					handler.post(ec);
    					// The calendar only becomes visible once events have been loaded.
    					calendar.setVisibility(View.VISIBLE);
    				}
    				
    			} else {
    				progressDialog.dismiss();
    				new AlertDialog.Builder(CalendarActivity.this)
					.setMessage("Internet Connection not found. Please try again.")
					.setCancelable(false)
					.setNegativeButton("Ok", null)
					.show();
    			}
            } else {
            	progressDialog.dismiss();
            }
		}
	}
    
    private class CalendarInit implements Runnable {
        public void run() {      
        	// Holds the titles of the tapped day's events for the list under the grid.
        	listTitleAdapter = new ArrayAdapter<String>(CalendarActivity.this, R.layout.list_events);
       
        	ListView listEvents = (ListView)findViewById(R.id.listEvents);
        	
    		
    		title  = (TextView)findViewById(R.id.title);
        	gridview = (GridView) findViewById(R.id.gridView);
        	
        	// Today is formatted as yyyy-MM-dd and split back into numbers; month is then set to
        	// today, which undoes any navigation done before the three seconds passed.
        	Date now = new Date();
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    		String date = sdf.format(now);
    		
    		int yearNow = Integer.parseInt(date.split("-")[0]);
    		int monthNow = Integer.parseInt(date.split("-")[1]);
    		int dayNow = Integer.parseInt(date.split("-")[2]);
    		
    		month.set(yearNow, monthNow-1, dayNow);
    		gridview.setPadding(0, 0, -5, 0);
    		title.setText(DateFormat.format("MMMM yyyy", month));
    		
    		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    			public void onItemClick(AdapterView<?> parent, View v,
    					int position, long id) {
    				TextView date = (TextView)v.findViewById(R.id.date);

    				// Blank grid cells have empty text and are ignored; instanceof also rules out
    				// a missing date view.
    				if (date instanceof TextView && !date.getText().equals("")) {	

    					String day = date.getText().toString();
    					// A one-digit day such as "7" becomes "07", so the built date has the same
    					// two-digit day as the start dates.
    					if(day.length()==1) {
    						day = "0"+day;
    					}
    					
    					// Reads the month field at tap time, so the date follows navigation and
    					// the instance onPostExecute created.
    					String selectedDate = DateFormat.format("yyyy-MM", month)+"-"+day;
    					listEventTemp = getEventsByDate(selectedDate);

    					listTitleAdapter.clear();
    					
    					for(FavoriteEvent fe : listEventTemp) {	
    						listTitleAdapter.add(fe.getTitle());
    					}
    					
    					listTitleAdapter.notifyDataSetChanged();
    					
    					return;
    				}
    			}
    		});
    		
    		listEvents.setAdapter(listTitleAdapter);
    		listEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             public void onItemClick(AdapterView<?> parent, View view, final int position, long rowId) {
            	 // position indexes listEventTemp, which lines up with the title rows because both
            	 // were filled in the same loop.
            	 String description = listEventTemp.get(position).getDescription();
         		 String startDate = listEventTemp.get(position).getStartDate();
         		 String startTime = listEventTemp.get(position).getStartTime();
         		 String endTime = listEventTemp.get(position).getEndTime();
         		 String place = listEventTemp.get(position).getWhereAt();
         		 
         		// The end time is trimmed, and a " to " part is added only when it is non-empty;
         		// an empty start time stays empty, so an event with neither shows a bare "Time: "
         		// line.
         		endTime = endTime.trim();
         		
         		if(!endTime.equals("")) {
         			endTime = " to "+Utils.convertTime(endTime);
         		}
         		
         		if(!startTime.equals("")) {
         			startTime = Utils.convertTime(startTime);
         		}
         		 
 				String summary = description +
 						"\n\nDate: "+startDate+"\nTime: "+startTime+endTime+"\nPlace: "+place;

             	final AlertDialog.Builder ad = new AlertDialog.Builder(CalendarActivity.this);
     			ad.setTitle(listEventTemp.get(position).getTitle());
     			ad.setMessage(summary);
     			ad.setCancelable(false);
     			ad.setNegativeButton("Add to Favorites", new DialogInterface.OnClickListener() {
     				public void onClick(DialogInterface dialog, int id) {
     					// A separate DatabaseHandler instance is opened here rather than the dbh
     					// field.
     					DatabaseHandler dbh = new DatabaseHandler(CalendarActivity.this);
     					
     					int eventId = listEventTemp.get(position).getId();					
     					// The id check keeps the same event from being saved twice.
     					if(dbh.isFavoriteEventExist(eventId)) {
     		    			new AlertDialog.Builder(CalendarActivity.this)
     		    			.setTitle("Alert")
     		    			.setMessage("Event already saved. Please try again.")
     		    			.setCancelable(false)
     		    			.setNegativeButton("Ok", null)
     		    			.show();
     		    		} else {
     		    			long result = dbh.addEventToFavorites(listEventTemp.get(position));
     		    			// A result of -1 is treated as a failed insert; any other value counts
     		    			// as saved and refreshes the badge.
     		    			if(result != -1) {
     		    				updateFavoriteCounter();
     		    				new AlertDialog.Builder(CalendarActivity.this)
     		    				.setTitle("Info")
     		    				.setMessage("Event added successfully on your favourites.")
     		    				.setCancelable(false)
     		    				.setNegativeButton("Ok", null)
     		    				.show();
     		    			} else {
     		    				new AlertDialog.Builder(CalendarActivity.this)
     		    				.setTitle("Alert")
     		    				.setMessage("Problem occured. Please try again.")
     		    				.setCancelable(false)
     		    				.setNegativeButton("Ok", null)
     		    				.show();
     		    			}
     					}
     				}
     			});
     			
     			// "Ok" only closes the details dialog.
     			ad.setPositiveButton("Ok", null);
     			ad.show();
             }
         });
        }
    }
    
    /**
     * Runs on the main thread through handler and applies one month's day strings to the adapter.
     */
    private class EventCalendar implements Runnable {
    	private List<String> dateList = new ArrayList<String>();
    	
    	public EventCalendar(List<String> list)
        {
        	dateList = list;
        }
    	
		public void run() {
			// items is cleared before copying so days from the previous month do not remain.
			items.clear();
			for(String val : dateList) {
				items.add(val);
			}
    	
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
			
			// Dismisses the spinner here, so each month change also calls dismiss on the already
			// closed dialog.
			progressDialog.dismiss();
		}
    }
}
