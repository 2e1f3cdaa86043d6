package com.norranix.app.engpoetry;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens the bundled poem database, copying it from assets on first use, and returns each list row
 * as an "@"-separated string that PoemListAdapter splits back apart.
 */
public class PoemDatabase {

	private SQLiteDatabase database;

	private static Context appContext;

	// Our <code>DatabaseHelper</code> object.  it copies the database from assets folder and 
	// opens it for our use.
	public static class DatabaseHelper extends SQLiteOpenHelper {
		// Our context.
		private final Context context;

		// Our actual <code>SQLiteDatabase</code> object.
		private SQLiteDatabase openedDatabase;

		/**
		 * Constructor -
		 *
		 * Takes in our context then saves a reference to it and
		 * create a new <code> DatabaseHelper</code> object using 
		 * the <code>SQLiteOpenHelper</code>'s constructor.
		 * <p>
		 * This is where you would pass other arguments if you were
		 * not opening the default database version 1.  If you were, then
		 * you would need to change the version number here.  Also if you
		 * needed to perform special operations during upgrade, then these
		 * would be performed by overriding the <code>onUpgrade</code> method.
		 * </p>

		 *
		 * @param context -- context 
		 */
		public DatabaseHelper(Context context) {
			super(context, "poetrydb", null, 1);		
			this.context = context;
		}

		/**
		 * isDatabaseValid -- 
		 *
		 * Checks that the database exists and that its version is correct.
		 * <p>
		 * If we actually wanted to verify that things like certain
		 * tables were in the database then we would do that here.
		 * </p>
		 * Database Version = 1
		 *
		 * @return boolean - true means the database is valid
		 */
		private boolean isDatabaseValid() { 
			boolean valid = false;


			SQLiteDatabase checkDb = null;
			try {
				// Opened read-only so that checking for the file never creates or changes it. If
				// the file is absent, SQLiteException is thrown and checkDb stays null.
				checkDb = SQLiteDatabase.openDatabase(
						databasePath + "poetrydb",
						null,
						SQLiteDatabase.OPEN_READONLY |
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				
				// A file whose stored version is not 1 counts as invalid, so prepareDatabase
				// copies the asset over it again.
				if (checkDb.getVersion() == 1) {
					valid = true;
				} else {
					checkDb.close();
					return false;
				}
			} catch (SQLiteException e) {
				// the database is not there
			}

			if (checkDb != null) {
				checkDb.close();
			}

			// At this point validity depends only on whether the open succeeded, because the
			// wrong-version case has already returned.
			valid = (checkDb == null ? false : true);

			return valid;
		}

		/**
		 * copyDatabaseFromAssets -- 
		 *
		 * Since there is no way to create a <assets> database, we need to copy it to the 
		 * emulators or the users device.
		 *  
		 *
		 * @return void
		 */
		private void copyDatabaseFromAssets() throws IOException {
			// Copies the asset byte for byte over any existing file, in 1024-byte chunks. A read
			// result of 0 or -1 ends the loop.
			InputStream fromAssets = context.getAssets().open("poetrydb");

			String databaseFileName = databasePath + "poetrydb";
			OutputStream databaseOutput = new FileOutputStream(databaseFileName);

			byte[] buffer = new byte[1024];

			try {
				while (true) {
					int length = fromAssets.read(buffer);
					if (length > 0) {
						databaseOutput.write(buffer, 0, length);
					} else {
						break;
					}
				}

				databaseOutput.flush();
			} finally {
				databaseOutput.close();
				fromAssets.close();
			}
		}

		/**
		 * prepareDatabase -- 
		 *
		 * If the call to <code>isDatabaseValid</code> return false then we copy
		 * <assets> database to this application's database folder.
		 *  
		 *
		 * @return void
		 */ 
		public void prepareDatabase() throws IOException {
			// Check if the database is there 
			boolean isDatabase = isDatabaseValid();
			// The asset is copied only when the file is missing or has the wrong version. A valid
			// existing file is kept, so stored ratings and view times survive restarts.
			if (!isDatabase) {
				// go create an empty database 
				getReadableDatabase().close();
				// getReadableDatabase has just made the helper create the databases folder and an
				// empty file, which gives FileOutputStream a directory to write into.
				// Closing it makes the helper open the copy afresh rather than reuse that empty file.
				try {
					copyDatabaseFromAssets();
				} catch (IOException e) { 
					throw new Error("Error copying database");
				}
			}
		}

		/**
		 * openDatabase - 
		 *
		 * Locates the database in the application folder on the machine,
		 * opens it and closes it again.
		 * 
		 * @throws SQLException if an error happens
		 */
		public void openDatabase() {
			// Open the database
			openedDatabase = SQLiteDatabase.openDatabase(databasePath + "poetrydb",
					null,
					SQLiteDatabase.OPEN_READONLY | 
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);	

			// This open serves only to confirm the copied file can be opened. Its handle is closed
			// straight away, and queries go through getWritableDatabase instead.
			if (openedDatabase != null) {
				openedDatabase.close();
			}
		}

		/* (non-Javadoc)
		 * @see android.database.sqlite.SQLiteOpenHelper#close()
		 */
		@Override
		public synchronized void close() {
			if (openedDatabase != null) {
				openedDatabase.close();
			}

			super.close();
		}

		/**
		 * onCreate -
		 * This method is automagically called when a database is 
		 * going to be created for the first time, unlike the case
		 * since our database already exists and comes from the <assets> folder.
		 * 
		 * 
		 * Overriding the <code>SQLiteOpenHelper.onCreate</code> 
		 * abstract method.
		 *    
		 * @param db
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {

		}

		/** (non-Javadoc)
		 * onUpgrade -- 
		 * 
		 * This method is automagically called when the database version
		 * has been incremented.
		 * 
		 * Overriding the SQLiteOpenHelper.onUpgrade abstract method.
		 * 
		 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * Both the check and the copy build the file path from this folder, so it has to be the folder
	 * SQLiteOpenHelper uses for "poetrydb".
	 */
	private static String databasePath = "data/data/com.norranix.app.engpoetry/databases/";
	
	public PoemDatabase (Context context) {

		PoemDatabase.appContext = context;
		databasePath = context.getDatabasePath("poetrydb").getParent() + "/";
		
		DatabaseHelper dbHelper = new DatabaseHelper(context);
		
		try {
			dbHelper.prepareDatabase();
			
		} catch (IOException e) {
			// Any failure to prepare the file stops construction, so an instance always has a
			// database to query.
			throw new Error("Unable to create database");
		}
		
		try {
			dbHelper.openDatabase();	
		} catch (SQLException sqle) {
			throw sqle;
		}
		
		// This opens the copied file through the helper. onCreate is empty because the asset
		// already holds the tables.
		database = dbHelper.getWritableDatabase();
		
		//Ensure Database version
		if (database.getVersion() != 1) {
			// Stores version 1 so that isDatabaseValid accepts this file on later starts and no
			// new copy is made.
			database.setVersion(1);
		}

	}

	public String getPoemText(int id) {
		Cursor cursor = database.query("poetrybase", new String[]{"poemtext"}, "_id = '" + id + "'", null, null, null, null);
		// Assumes the id exists. If no row matches, getString on the empty cursor throws.
		cursor.moveToFirst();
		String returnText = cursor.getString(0);
		cursor.close();
		return returnText;
	}

	public List<String> getAuthors() {
		List<String> authorList = new ArrayList<String>();
		Cursor cursor = database.query(true, "poetrybase", new String[]{"author"}, null, null, "author",null, "author", null);
		if (cursor.moveToFirst()) {
			do {
				// The row format is name@author@@1. With the name repeated, the id and name slots
				// both hold the author, the author slot is empty, and icon 1 marks an author row.
				authorList.add(cursor.getString(0) + "@" + cursor.getString(0) + "@@1");
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return authorList;
	}

	public List<String> getPoemsByAuthor(String author) {
		List<String> authorsPoems = new ArrayList<String>();
		Cursor cursor = database.query("poetrybase", new String[]{"_id", "poemname"}, "author = ?", new String[]{author}, null, null, "poemname");
		if (cursor.moveToFirst()) {
			do {
				// The row format is id@poemname@@2, with an empty author slot and icon 2 marking a
				// poem.
				authorsPoems.add(cursor.getInt(0) + "@" + cursor.getString(1) + "@@2");
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return authorsPoems;
	}
	
	public List<String> searchPoems(boolean searchpoemname, boolean searchauthor, boolean searchpoemtext, String searchstring) {
		List<String> foundPoems = new ArrayList<String>();
		String queryString = "";
		List<String> queryArgs = new ArrayList<String>();
		if (searchpoemname == true) {
			queryString += "poemname LIKE ?";
			queryArgs.add("%" + searchstring + "%");
		}
		if (searchauthor == true) {
			if (queryString.isEmpty() == false) {
				queryString += " OR ";
			}
			queryString += "author LIKE ?";
			queryArgs.add("%" + searchstring + "%");
		}
		if (searchpoemtext == true) {
			if (queryString.isEmpty() == false) {
				queryString += " OR ";
			}
			queryString += "poemtext LIKE ?";
			queryArgs.add("%" + searchstring + "%");
		}
		// When no field is selected, no query runs and an empty list is returned.
		if (searchpoemname == true || searchauthor == true || searchpoemtext == true) {
			Cursor cursor = database.query("poetrybase", new String[]{"_id", "author", "poemname"}, queryString, queryArgs.toArray(new String[0]), null, null, null);
			if (cursor.moveToFirst()) {
				do {
					// The row format is id@poemname@author@2. Every selected field uses the same
					// "%term%" pattern, and the clauses are joined with OR.
					foundPoems.add(cursor.getInt(0) + "@" + cursor.getString(2) + "@" + cursor.getString(1) + "@2");
				} while (cursor.moveToNext());
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return foundPoems;
	}

	public void setRating(int poemid, float rating) {
		// The float is written as text such as "4.5". SQLite column affinity decides how it is
		// stored.
		database.execSQL("UPDATE poetrybase SET rating='" + rating + "' WHERE _id=" + poemid);
	}

	public String getPoemName(int id) {
		Cursor cursor = database.query("poetrybase", new String[]{"poemname"}, "_id = '" + id + "'", null, null, null, null);
		cursor.moveToFirst();
		String returnText = cursor.getString(0);
		cursor.close();
		return returnText;
	}

	public List<String> getTopRated() {
		List<String> topRatedList = new ArrayList<String>();
		Cursor cursor = database.query("poetrybase", new String[]{"_id", "poemname", "author", "rating"}, "rating > 0", null, null, null, "rating DESC, author ASC");
		if (cursor.moveToFirst()) {
			do {
				// The name slot carries the rating as a prefix, for example "4.5 - Ozymandias".
				// Unrated poems, with rating 0 or less, are left out.
				topRatedList.add(cursor.getInt(0) + "@" + cursor.getFloat(3) +" - " +cursor.getString(1) + "@" + cursor.getString(2) + "@2");
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return topRatedList;
	}
	
	public int getRandomId() {
		Cursor cursor = database.query("poetrybase", new String[]{"_id"}, null, null, null, null, null);
		// Returns a number from 1 to the row count. For 500 rows, Math.random() below 1 gives 1
		// through 500.
		int returnValue = (int) (Math.random() * cursor.getCount()) + 1;
		cursor.close();
		return returnValue;
	}

	public String getAuthor(int id) {
		Cursor cursor = database.query("poetrybase", new String[]{"author"}, "_id = '" + id + "'", null, null, null, null);
		cursor.moveToFirst();
		String returnText = cursor.getString(0);
		cursor.close();
		return returnText;
	}
	
	public float getRating(int id) {
		Cursor cursor = database.query("poetrybase", new String[]{"rating"}, "_id = '" + id + "'", null, null, null, null);
		cursor.moveToFirst();
		float returnValue = cursor.getFloat(0);
		cursor.close();
		return returnValue;
	}
	
	public List<String> getRecentlyViewed() {
		List<String> recentlyViewedList = new ArrayList<String>();
		// Returns at most 25 rows, newest first, ordered by the millisecond timestamps that
		// updateLastViewed writes.
		Cursor cursor = database.query("poetrybase", new String[]{"_id", "poemname", "author"}, "lastview is not NULL", null, null, null, "lastview DESC", "25");
		if (cursor.moveToFirst()) {
			do {
				recentlyViewedList.add(cursor.getInt(0) + "@" + cursor.getString(1) + "@" + cursor.getString(2) + "@2");
			} while (cursor.moveToNext());
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return recentlyViewedList;
	}
	
	public void updateLastViewed(int id) {
		// Stores epoch milliseconds, so ordering by lastview DESC puts the most recent views
		// first.
		long timestamp = System.currentTimeMillis();
		database.execSQL("UPDATE poetrybase SET lastview='" + timestamp + "' WHERE _id=" + id);
	}

}
