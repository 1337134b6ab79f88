/*
 * Reads every row of the contacts table into a map keyed by user name. The database comes from the
 * shared DbOpenHelper instance that the constructor fetches, and only the username and nick
 * columns are copied into each User.
 */
package com.selnono.client.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnono.client.domain.User;

import java.util.HashMap;
import java.util.Map;

/**
 * Contacts of the chat account (table uers), by user name.
 */
public class UserDao {
	public static final String TABLE_NAME = "uers";
	public static final String COLUMN_NAME_ID = "username";
	public static final String COLUMN_NAME_NICK = "nick";

	private DbOpenHelper dbHelper;

	public UserDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	public Map<String, User> getContactList() {
		Map<String, User> users = new HashMap<String, User>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// If the database is not open, the map comes back empty rather than null.
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME, null);
			while (cursor.moveToNext()) {
				User user = new User();
				user.setUsername(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID)));
				user.setNick(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NICK)));
				// Rows with the same username overwrite each other, so the last row read wins.
				users.put(user.getUsername(), user);
			}
			cursor.close();
		}
		return users;
	}
}
