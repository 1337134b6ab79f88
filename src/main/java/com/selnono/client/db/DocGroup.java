/*
 * Stores and reads rows of the doctor_group table through the helper from
 * DbOpenHelper.getInstance, treating friend id, type id and owner id together as the identity of a
 * row. Both InsertGroup overloads query that triple first and hand an existing row to the matching
 * UpdateGroup overload, so they behave as upserts that return 0 only for a fresh insert.
 * getAllGroup reads the rows of the owner in AppConfig.userId, filters friend rows and parses
 * their relate_file JSON into DocPerson, returning a placeholder group when nothing is kept.
 * getLastTime and hasDoctor are single-row probes over the whole table.
 */
package com.selnono.client.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.selnono.client.AppConfig;
import com.selnono.client.domain.DocPerson;
import com.selnono.client.domain.MDGroups;
import com.selnono.client.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class DocGroup {
	public static final String TABLE_NAME = "doctor_group";
	public static final String COLUMN_NAME_ID = "main_id";
	public static final String COLUMN_OWNER_ID = "owner_id";
	public static final String COLUMN_TYPE_ID = "type_id";
	public static final String COLUMN_CREATE_TIME = "create_time";
	public static final String COLUMN_FRIEND_ID = "friend_id";
	public static final String COLUMN_FRIEND_STATUS = "status";
	public static final String COLUMN_GROUP_NAME = "group_name";
	public static final String COLUMN_RELATE_FILE = "relate_file";
	public static final String COLUMN_USERTAG = "user_tag";
	/**
	 * Each method asks this helper for a database on every call instead of keeping an open
	 * SQLiteDatabase in a field.
	 */
	private DbOpenHelper dbHelper;

	public DocGroup(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/**
	 * Returns 0 only when a new row was inserted. It returns -1 when the database was not open,
	 * and also when a row with the same friend, type and owner ids already existed and was updated
	 * instead. On the update path group_name is not written, because UpdateGroup takes no name, so
	 * an existing row keeps its old name.
	 */
	public int InsertGroup(int owner_id, int friend_id, int type_id, String group_name, String relate_file,
			long create_time, int status) {
		int result = -1;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put(COLUMN_OWNER_ID, owner_id);
			values.put(COLUMN_FRIEND_ID, friend_id);
			values.put(COLUMN_TYPE_ID, type_id);
			values.put(COLUMN_GROUP_NAME, group_name);
			values.put(COLUMN_FRIEND_STATUS, status);
			values.put(COLUMN_RELATE_FILE, relate_file);
			values.put(COLUMN_CREATE_TIME, create_time);
			// Uses the same three columns as UpdateGroup's where clause, so the update touches
			// exactly the rows this query found.
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where friend_id= ? and type_id=? and owner_id=? ",
					new String[]{String.valueOf(friend_id), String.valueOf(type_id),String.valueOf(owner_id)});
			if (cursor.moveToFirst()) {
				UpdateGroup(owner_id, friend_id, type_id, relate_file, create_time, status);
				cursor.close();
				return -1;
			}
			cursor.close();
			db.insert(TABLE_NAME, null, values);
			result = 0;		
		}
		return result;
	}

	/**
	 * Same upsert as the overload above, except that user_tag is written too, both on insert and
	 * through the seven-argument UpdateGroup.
	 */
	public int InsertGroup(int owner_id, int friend_id, int type_id, String group_name, String relate_file,
			long create_time, int status, String usertag) {
		int result = -1;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put(COLUMN_OWNER_ID, owner_id);
			values.put(COLUMN_FRIEND_ID, friend_id);
			values.put(COLUMN_TYPE_ID, type_id);
			values.put(COLUMN_GROUP_NAME, group_name);
			values.put(COLUMN_FRIEND_STATUS, status);
			values.put(COLUMN_RELATE_FILE, relate_file);
			values.put(COLUMN_CREATE_TIME, create_time);
			values.put(COLUMN_USERTAG,usertag);
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where friend_id= ? and type_id=? and owner_id=? ",
					new String[]{String.valueOf(friend_id), String.valueOf(type_id),String.valueOf(owner_id)});
			if (cursor.moveToFirst()) {
				UpdateGroup(owner_id, friend_id, type_id, relate_file, create_time, status, usertag);
				cursor.close();
				return -1;
			}
			db.insert(TABLE_NAME, null, values);
			cursor.close();
			result = 0;
		}
		return result;
	}

	/**
	 * Rows with friend id 0 are never changed here. Unlike UpdateGroup, the match is on type and
	 * friend only, so that friend's rows under every owner get the new status.
	 */
	public void UpdateFirendState(int friend_id, int type_id, int status) {
		if (friend_id == 0) {
			return;
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.execSQL("update " + TABLE_NAME + " set status=? where type_id = ? and friend_id=?",
					new Object[] { status, type_id, friend_id });
		}
	}

	/**
	 * owner_id is put into the values but is also in the where clause, so its stored value never
	 * changes. The affected-row count is only logged and not returned, so callers cannot tell
	 * whether any row matched.
	 */
	public void UpdateGroup(int owner_id, int friend_id, int type_id, String relate_file, long create_time, int status) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put(COLUMN_OWNER_ID, owner_id);
			values.put(COLUMN_CREATE_TIME, create_time);
			values.put(COLUMN_RELATE_FILE, relate_file);
			values.put(COLUMN_FRIEND_STATUS, status);
			int ss = db.update(TABLE_NAME, values, "friend_id = ? and type_id =? and owner_id=? ",
					new String[] { String.valueOf(friend_id), String.valueOf(type_id) , String.valueOf(owner_id)});
			AppUtils.log("update group", String.valueOf(ss));
		}
		
	}

	/**
	 * Same as the six-argument UpdateGroup, plus it overwrites user_tag, including with null if
	 * usertag is null.
	 */
	public void UpdateGroup(int owner_id, int friend_id, int type_id, String relate_file, long create_time, int status,
			String usertag) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put(COLUMN_OWNER_ID, owner_id);
			values.put(COLUMN_CREATE_TIME, create_time);
			values.put(COLUMN_RELATE_FILE, relate_file);
			values.put(COLUMN_FRIEND_STATUS, status);
			values.put(COLUMN_USERTAG, usertag);
			int ss = db.update(TABLE_NAME, values, "friend_id = ? and type_id =? and owner_id=? ",
					new String[] { String.valueOf(friend_id), String.valueOf(type_id) ,String.valueOf(owner_id)});
			AppUtils.log("update group", String.valueOf(ss));
		}
	}

	/**
	 * Renames only rows where both the friend id and the current name match. Owner and type are
	 * not part of the filter. A null oldname binds NULL, and `group_name=NULL` is never true in
	 * SQL, so nothing changes.
	 */
	public void UpdateGroupName(int friend_id, String oldname, String newname) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.execSQL("update " + TABLE_NAME + " set group_name=? where friend_id = ? and group_name=?",
					new Object[] { newname, friend_id, oldname });
		}
	}

	/**
	 * Writes only user_tag and leaves the other columns unchanged. The logged count is 0 when no
	 * row has that friend, type and owner.
	 */
	public void UpdateReMarks(String usertag, int friend_id, int typeid, int owner_id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put(COLUMN_USERTAG, usertag);
			int ss = db.update(TABLE_NAME, values, "friend_id = ? and type_id =? and owner_id=?",
					new String[] { String.valueOf(friend_id), String.valueOf(typeid), String.valueOf(owner_id) });
			AppUtils.log("update group usertag", String.valueOf(ss));
		}
	}

	/**
	 * Deletes by friend and type across all owners. uid is matched against friend_id, not
	 * owner_id.
	 */
	public void deleteUser(int uid, int type_id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.delete(TABLE_NAME, "friend_id = ? and type_id= ?", new String[] { String.valueOf(uid), String.valueOf(type_id) });
		}
	}

	/**
	 * Returns an empty list only when the database is not open. Otherwise rows come in cursor
	 * order, and friend rows are filtered before being added.
	 */
	public List<MDGroups> getAllGroup() {
		List<MDGroups> groupl = new ArrayList<MDGroups>();
		Cursor cursor;
		MDGroups mdg;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int index;
		String file;
		if (db.isOpen()) {
			String sql = "select * from " + TABLE_NAME + " where owner_id = ? ";
			// AppConfig.userId is read at call time, so the result follows whichever user is
			// current when this runs.
			cursor = db.rawQuery(sql, new String[]{ String.valueOf(AppConfig.userId) });
			while (cursor.moveToNext()) {
				mdg = new MDGroups();
				index = cursor.getColumnIndex(COLUMN_TYPE_ID);
				mdg.type_id = cursor.getInt(index);
				index = cursor.getColumnIndex(COLUMN_FRIEND_ID);
				mdg.friend_id = cursor.getInt(index);
				index = cursor.getColumnIndex(COLUMN_GROUP_NAME);
				mdg.groudp_name = cursor.getString(index);
				index = cursor.getColumnIndex(COLUMN_FRIEND_STATUS);
				mdg.status = cursor.getInt(index);
				index = cursor.getColumnIndex(COLUMN_USERTAG);
				mdg.usertag = cursor.getString(index);
				index = cursor.getColumnIndex(COLUMN_RELATE_FILE);
				file = cursor.getString(index);
				mdg.relate_file = file;
				// A friend row whose relate_file is empty or shorter than three characters is
				// dropped before the type check. Rows with friend id 0 skip both filters and are
				// kept whatever their type. Example: friend 12, type 4, relate_file "{}" (length
				// 2) is skipped.
				if (mdg.friend_id != 0 && (AppUtils.isEmpty(file) || file.length() < 3)) {
					continue;
				}
				if (mdg.friend_id != 0) {
					// only doctor entries are kept for friends
					if (mdg.type_id != 4) {
						continue;
					}
					// The stored relate_file text is parsed as a DocPerson JSON object and
					// attached to the group, while the raw string also stays in relate_file.
					if (!AppUtils.isEmpty(file)) {
						DocPerson docp = JSON.parseObject(file, DocPerson.class);
						mdg.docPerson = docp;
					}
				}
				groupl.add(mdg);
			}
			// When no row survives the filters, the method returns one entry with type 2, friend
			// id 0 and a fixed name instead of an empty list.
			if (groupl.size() == 0) {
				mdg = new MDGroups();
				mdg = new MDGroups();
				mdg.type_id = 2;
				mdg.groudp_name = "我的医生";
				mdg.friend_id = 0;
				groupl.add(mdg);
			}
			cursor.close();
		}
		return groupl;
	}

	/**
	 * Returns the largest create_time in the whole table regardless of owner. The fallback is 1,
	 * not 0, when the table is empty or the database is not open.
	 */
	public long getLastTime() {
		long ll = 1l;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor;
		if (db.isOpen()) {
			String sql = "select *  from " + TABLE_NAME + " order by " + COLUMN_CREATE_TIME + " desc limit 0,1";
			cursor = db.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(COLUMN_CREATE_TIME);
				ll = cursor.getLong(index);
			}
			cursor.close();
		}
		return ll;
	}

	/**
	 * Returns true when any row in the table, under any owner, has type 4 and status 0. The limit
	 * stops the query at the first such row.
	 */
	public boolean hasDoctor() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			String sql = "select *  from " + TABLE_NAME + " where  type_id = 4 and "+COLUMN_FRIEND_STATUS+" = 0 " + " limit 0,1";
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				cursor.close();
				return true;
			}
			cursor.close();
		}
		return false;
	}
}
