/*
 * Opens the app's SQLite database and reads and writes the favourite places, events and coupons,
 * plus a flag row. The constructor makes sure hgc.sqlite exists in the app's database folder,
 * copying a prebuilt file from assets when it cannot be opened. onCreate is empty, so every table
 * comes from that file. Each data method gets the helper's writable database, runs one insert,
 * count, select or delete, and closes it again. Inserts return the new row id or -1 if the insert
 * threw, and deletes return whether any row was removed.
 */
package com.selverio.hellogoldcoastapp.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.selverio.hellogoldcoastapp.model.FavoriteCoupon;
import com.selverio.hellogoldcoastapp.model.FavoriteEvent;
import com.selverio.hellogoldcoastapp.model.FavoritePlace;
import com.selverio.util.SimpleCrypto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {
	
	/**
	 * Only openDataBase assigns this, and it closes the connection at once; the data methods use
	 * getWritableDatabase instead.
	 */
	private SQLiteDatabase dataBase;
	 
    private final Context dbContext;
    
	// All Static variables
    // Database File Path (not static: the context's database folder, set in the constructor)
    public final String DATABASE_PATH;
 
    // Database Name
    private static final String DATABASE_NAME = "hgc.sqlite";
 
    // Database Version
    private static final int DATABASE_VERSION = 1;

    //Masterkey for encryption
    private String masterKey = "MASTER_KEY_PLACEHOLDER";
    
	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// getDatabasePath gives the full file path; its parent plus a slash is the folder, and
		// DATABASE_PATH + DATABASE_NAME rebuilds the file path for checkDataBase, openDataBase and
		// copyDataBase.
		DATABASE_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
		this.dbContext = context;
				// Must come after DATABASE_PATH is set, since the check builds its paths from it.
				boolean dbExists = checkDataBase();
	 
				if(dbExists){
					openDataBase();
				}
				else { 
	 
					//By calling this method an empty database will be created into the default system path
		               //of your application so we are able to overwrite that database with our database.
					try {
		    			this.getReadableDatabase();
						// The asset bytes overwrite the empty file created just above; the
						// helper's connection is then closed, and openDataBase checks that the
						// copy opens read-write.
						copyDataBase();
						this.close();
						openDataBase();
		    		} 
		    		catch (IOException e) {
		        		// The IOException is turned into an unchecked Error, so a missing or
		        		// unreadable asset ends the constructor with no checked exception for
		        		// callers to handle.
		        		throw new Error("Error copying database");
		    		}
				}
	}
	
	/**
	 * Left empty because the schema arrives with the copied asset file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Calls the empty onCreate, so a version change alters no table.
		onCreate(db);
	}

	/**
	 * Opens read-write and closes at once, so it only proves the file is a usable database; a
	 * failure reaches the caller as SQLException.
	 */
	public void openDataBase() throws SQLException{ 
        //Open the database
        String myPath = DATABASE_PATH + DATABASE_NAME;
    	dataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
    	dataBase.close();
	}
	
	/**
	 * True only when the file opens read-only. A missing folder returns false at once; an open
	 * failure is caught as SQLiteException and logged, leaving checkDB null and the result false.
	 */
	private boolean checkDataBase(){
		 
    	SQLiteDatabase checkDB = null;
 
    	try{
    		String myPath = DATABASE_PATH + DATABASE_NAME;
    		// This File is the folder, not the database file itself.
    		File dbFile = new File(DATABASE_PATH);
    		if(!dbFile.exists()) {
    			 return false;
    		}
    		checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
    	}catch(SQLiteException e){
    		//database does't exist yet.
    		Log.v("db log", "database does't exist");
    	}
 
    	if(checkDB != null){
    		checkDB.close();
    	}
 
    	return checkDB != null;
	}
	
	/**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transfering bytestream.
     * */
    private void copyDataBase() throws IOException{
 
    	//Open your local db as the input stream
    	InputStream myInput = dbContext.getAssets().open(DATABASE_NAME);
 
    	// Path to the just created empty db
    	String outFileName = DATABASE_PATH + DATABASE_NAME;
 
    	//Open the empty db as the output stream
    	OutputStream myOutput = new FileOutputStream(outFileName);
 
    	//transfer bytes from the inputfile to the outputfile
    	byte[] buffer = new byte[1024];
    	int length;
    	// read returns -1 at end of stream, which stops the loop; each pass writes only the bytes
    	// read, so the last partial 1024-byte chunk is not padded.
    	while ((length = myInput.read(buffer))>0){
    		myOutput.write(buffer, 0, length);
    	}
 
    	//Close the streams
    	myOutput.flush();
    	myOutput.close();
    	myInput.close();
 
    }
	
	/**
	 * Stores androidId encrypted with SimpleCrypto under masterKey in the key column of flag. If
	 * encryption throws, the trace is printed and the insert still runs with the initial value.
	 */
	public long addFlag(String androidId){
		String encrypted = "";
		try {
			encrypted = SimpleCrypto.encrypt(masterKey, androidId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		long id = -1;
		
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("key", encrypted);
		try{
			// Any insert failure, such as a constraint violation, is swallowed and leaves id at
			// -1.
			id = db.insertOrThrow("flag", null, cv);
		}catch(Exception e){
			
		}
		db.close();
		return id;
	}
	
	/**
	 * Copies the place's fields into favorite_places; the id column is not set here, unlike
	 * addEventToFavorites, which writes the event's own id.
	 */
	public long addPlacesToFavorites(FavoritePlace place){
		long id = -1;
		
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("title", place.getTitle());
		cv.put("ad_id", place.getAdId());
		cv.put("category", place.getCategory());
		cv.put("created", place.getCreated());
		cv.put("permalink", place.getPermalink());
		cv.put("icon", place.getIcon());
		try{
			id = db.insertOrThrow("favorite_places", null, cv);
		}catch(Exception e){
			
		}
		db.close();
		return id;
	}
	
	public long addEventToFavorites(FavoriteEvent event){
		long id = -1;
		
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		// The event's own id is stored, so isFavoriteEventExist and deleteEventFromFavorites can
		// find the row by it.
		cv.put("id", event.getId());
		cv.put("holidays", event.getHoliday());
		cv.put("start_date", event.getStartDate());
		cv.put("end_date", event.getEndDate());
		cv.put("start_time", event.getStartTime());
		cv.put("end_time", event.getEndTime());
		cv.put("title", event.getTitle());
		cv.put("posted", event.getPosted());
		cv.put("where_at", event.getWhereAt());
		cv.put("number_days", event.getNumberDays());
		cv.put("description", event.getDescription());
		cv.put("user_id", event.getUserId());
		try{
			id = db.insertOrThrow("favorite_events", null, cv);
		}catch(Exception e){
			
		}
		db.close();
		return id;
	}
	/**
	 * Writes only title into description, plus adId; coupon URLs go into the coupon table through
	 * addCouponUrl, linked by favorite_coupon_id.
	 */
	public long addCouponToFavorites(List<String> coupons, String title, String adId){
		long id = -1;
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("description", title);
		cv.put("ad_id", adId);
		try{
			id = db.insertOrThrow("favorite_coupon", null, cv);
		}catch(Exception e){
			
		}
		db.close();
		return id;
	}
	
	public long addCouponUrl(String url, String favoriteCouponId){
		long id = -1;
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("url", url);
		cv.put("favorite_coupon_id", favoriteCouponId);
		try{
			id = db.insertOrThrow("coupon", null, cv);
		}catch(Exception e){
			
		}
		db.close();
		return id;
	}
	
	/**
	 * COUNT(*) always yields one row, so moveToFirst cannot fail and column 0 holds the count; any
	 * count above zero means true. The int is placed straight into the SQL text.
	 */
	public boolean isFavoriteCouponExist(int adId){
		boolean hasRecord = false;

		String countQuery = "SELECT COUNT(*) FROM favorite_coupon WHERE ad_id = " + adId + ";";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		if(count > 0){
			hasRecord = true;
		}
		cursor.close();
		db.close();
		
		return hasRecord;
	}
	
	public boolean isFavoriteEventExist(int id){
		boolean hasRecord = false;

		String countQuery = "SELECT COUNT(*) FROM favorite_events WHERE id = " + id + ";";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		if(count > 0){
			hasRecord = true;
		}
		cursor.close();
		db.close();
		
		return hasRecord;
	}
	
	public boolean isFavoritePlaceExist(int adId){
		boolean hasRecord = false;

		String countQuery = "SELECT COUNT(*) FROM favorite_places WHERE ad_id = " + adId + ";";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		if(count > 0){
			hasRecord = true;
		}
		cursor.close();
		db.close();
		
		return hasRecord;
	}
	
	public List<FavoriteEvent> getFavoriteEvents(){
		List<FavoriteEvent> list = new ArrayList<FavoriteEvent>();

		String selectQuery = "SELECT * FROM favorite_events;";
		// Reads also go through the writable database; on an empty table moveToFirst returns false
		// and an empty list comes back.
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		
		if(cursor.moveToFirst()){
			do{
				FavoriteEvent favoriteEvent = new FavoriteEvent();
				// Columns are looked up by name on each row, so the names must match the schema in
				// the asset file.
				favoriteEvent.setId(cursor.getInt(cursor.getColumnIndex("id")));
				favoriteEvent.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
				favoriteEvent.setHoliday(cursor.getString(cursor.getColumnIndex("holidays")));
				favoriteEvent.setStartDate(cursor.getString(cursor.getColumnIndex("start_date")));
				favoriteEvent.setEndDate(cursor.getString(cursor.getColumnIndex("end_date")));
				favoriteEvent.setStartTime(cursor.getString(cursor.getColumnIndex("start_time")));
				favoriteEvent.setEndTime(cursor.getString(cursor.getColumnIndex("end_time")));
				favoriteEvent.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				favoriteEvent.setPosted(cursor.getString(cursor.getColumnIndex("posted")));
				favoriteEvent.setWhereAt(cursor.getString(cursor.getColumnIndex("where_at")));
				favoriteEvent.setNumberDays(cursor.getInt(cursor.getColumnIndex("number_days")));
				favoriteEvent.setDescription(cursor.getString(cursor.getColumnIndex("description")));
				
				list.add(favoriteEvent);
			}while(cursor.moveToNext());
		}
		cursor.close();
		db.close();
		
		return list;
	}
	
	public List<FavoritePlace> getFavoritePlaces(){
		List<FavoritePlace> list = new ArrayList<FavoritePlace>();

		String selectQuery = "SELECT * FROM favorite_places;";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		
		if(cursor.moveToFirst()){
			do{
				FavoritePlace favoritePlace = new FavoritePlace();
				favoritePlace.setId(cursor.getInt(cursor.getColumnIndex("id")));
				favoritePlace.setAdId(cursor.getInt(cursor.getColumnIndex("ad_id")));
				favoritePlace.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				favoritePlace.setCategory(cursor.getString(cursor.getColumnIndex("category")));
				favoritePlace.setCreated(cursor.getString(cursor.getColumnIndex("created")));
				favoritePlace.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
				favoritePlace.setPermalink(cursor.getString(cursor.getColumnIndex("permalink")));

				list.add(favoritePlace);
			}while(cursor.moveToNext());
		}
		cursor.close();
		db.close();
		
		return list;
	}
	
	public List<FavoriteCoupon> getFavoriteCoupons(){
		List<FavoriteCoupon> list = new ArrayList<FavoriteCoupon>();

		String selectQuery = "SELECT * FROM favorite_coupon;";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		
		if(cursor.moveToFirst()){
			do{
				FavoriteCoupon favoriteCoupon = new FavoriteCoupon();
				// Only id and description are read; ad_id is left out.
				favoriteCoupon.setFavoriteId(cursor.getInt(cursor.getColumnIndex("id")));
				favoriteCoupon.setDescription(cursor.getString(cursor.getColumnIndex("description")));
				list.add(favoriteCoupon);
			}while(cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return list;
	}
	
	public List<String> getCoupons(int favId){
		List<String> list = new ArrayList<String>();

		// Collects the url column of every coupon row linked to the given favourite coupon id.
		String selectQuery = "SELECT * FROM coupon WHERE favorite_coupon_id = " + favId + ";";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		
		if(cursor.moveToFirst()){
			do{
				list.add(cursor.getString(cursor.getColumnIndex("url")));
			}while(cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return list;
	}
	
	public int getTotalFavorites(){
		// Each subquery returns one row, so their cross join is one row whose total is the sum: 2
		// places, 1 event and 0 coupons give 3. Rows of the coupon URL table are not counted.
		String countQuery = "SELECT countx+county+countz AS total " +
				"FROM (SELECT COUNT( * ) AS countx FROM favorite_places) AS x, " +
				"(SELECT COUNT( * ) AS county FROM favorite_events) AS y, " +
				"(SELECT COUNT( * ) AS countz FROM favorite_coupon) AS z";
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		cursor.moveToFirst();
		int total = cursor.getInt(0);
		cursor.close();
		db.close();
		return total;
	}
	
	public boolean deletePlaceFromFavorites(int id){
		boolean flag = false;
		SQLiteDatabase db = this.getWritableDatabase();
		
		// Matches the row id column, not ad_id, so callers pass the id read back by
		// getFavoritePlaces.
		int result = db.delete("favorite_places", "id="+id, null);
		if(result > 0){
			flag = true;
		}
		db.close();
		return flag;
	}
	
	public boolean deleteCouponFromFavorites(int id){
		boolean flag = false;
		SQLiteDatabase db = this.getWritableDatabase();
		
		// Removes only the favorite_coupon row; its URL rows in coupon stay until deleteCoupons is
		// called with the same id.
		int result = db.delete("favorite_coupon", "id="+id, null);
		if(result > 0){
			flag = true;
		}
		db.close();
		return flag;
	}
	
	public boolean deleteCoupons(int id){
		boolean flag = false;
		SQLiteDatabase db = this.getWritableDatabase();
		
		// Deletes every coupon row of the favourite whose id is given.
		int result = db.delete("coupon", "favorite_coupon_id=?", new String[] { Integer.toString(id) });
		if(result > 0){
			flag = true;
		}
		db.close();
		return flag;
	}
	
	
	public boolean deleteEventFromFavorites(int id){
		boolean flag = false;
		SQLiteDatabase db = this.getWritableDatabase();
		
		// Matches the event's own id stored by addEventToFavorites.
		int result = db.delete("favorite_events", "id="+id, null);
		if(result > 0){
			flag = true;
		}
		db.close();
		return flag;
	}
}
