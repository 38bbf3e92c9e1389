/*
 * Wraps one SQLite database that ships in the assets. createDatabase copies the asset byte for
 * byte into the app's database path, openDataBase opens that copy read-only, and
 * selectRecordsFromDBList turns a raw query into rows of column strings. The calls must come in
 * that order: copy, then open, then query, then close.
 */
package com.talroria;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Gives access to a database shipped in the assets: createDatabase copies it to the app's database
 * folder on first use, openDataBase opens it, and a query returns one list of column values per
 * row.
 */
public class DBAdapter {

	/**
	 * The database last named by the constructor; getDBAdapterInstance serves it.
	 */
	private static String dbName;
	private final Context context;
	private final String name;
	private SQLiteDatabase database;

	public DBAdapter(Context context, String name) {
		this.context = context;
		this.name = name;
		// Every new adapter overwrites the shared name, so getDBAdapterInstance follows the last
		// one built and gets null before any was built.
		dbName = name;
	}

	public static DBAdapter getDBAdapterInstance(Context context) {
		return new DBAdapter(context, dbName);
	}

	public void createDatabase() throws IOException {
		File target = context.getDatabasePath(name);
		// A copy already on disk is kept, so a newer asset is never copied over it.
		if (target.exists())
			return;
		// On a first run the databases folder may not exist yet.
		target.getParentFile().mkdirs();
		InputStream input = context.getAssets().open(name);
		OutputStream output = new FileOutputStream(target);
		byte[] buffer = new byte[8192];
		int length;
		// read returns -1 at the end of the stream, which ends the loop.
		while ((length = input.read(buffer)) > 0)
			output.write(buffer, 0, length);
		output.close();
		input.close();
	}

	public void openDataBase() {
		// Opens the copied file, so createDatabase must have run first.
		database = SQLiteDatabase.openDatabase(context.getDatabasePath(name).getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
	}

	public ArrayList<ArrayList<String>> selectRecordsFromDBList(String query, String[] selectionArgs) {
		ArrayList<ArrayList<String>> rows = new ArrayList<ArrayList<String>>();
		// database is null until openDataBase has run, which makes this call throw
		// NullPointerException.
		Cursor cursor = database.rawQuery(query, selectionArgs);
		while (cursor.moveToNext()) {
			ArrayList<String> row = new ArrayList<String>();
			for (int i = 0; i < cursor.getColumnCount(); i++)
				row.add(cursor.getString(i));
			rows.add(row);
		}
		cursor.close();
		return rows;
	}

	/**
	 * Before openDataBase this does nothing.
	 */
	public void close() {
		if (database != null)
			database.close();
	}
}
