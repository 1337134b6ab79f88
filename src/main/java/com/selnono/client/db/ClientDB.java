/*
 * Caches one profile row per user id in the client_info table, using the helper from
 * DbOpenHelper.getInstance. InsertPerson acts as an upsert: it looks the user up by user_id and
 * either hands off to UpdatePerson or inserts a new row. Both paths build their values through
 * getConValues, so writes always cover the same column set. GetdatePerson reads those columns back
 * into a ClientPerson. Every method first checks that the database is open and silently does
 * nothing when it is not.
 */
package com.selnono.client.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnono.client.domain.ClientPerson;

public class ClientDB {
	private DbOpenHelper dbHelper;
	public static final String TABLE_NAME = "client_info";
	/**
	 * No query in this class uses this column; rows are matched by user_id throughout.
	 */
	public static final String COLUMN_NAME_ID = "main_id";
	public static final String COLUMN_NAME_USERID = "user_id";
	public static final String COLUMN_NAME_MOBILE = "mobile";
	public static final String COLUMN_NAME_PASSWD = "passwd";
	public static final String COLUMN_NAME_REALNAME = "realname";
	
	public static final String COLUMN_NAME_SEX = "sex";
	public static final String COLUMN_NAME_SIGN = "sign";
	public static final String COLUMN_NAME_LOGO = "logo";
	public static final String COLUMN_NAME_BIRTHDAY = "birthday";
	
	public static final String COLUMN_NAME_BOOLDTYPE = "blood_type";
	public static final String COLUMN_NAME_ALLERGIES = "allergies";
	
	public static final String COLUMN_NAME_TRADE = "trade";
	public static final String COLUMN_NAME_PROVICE = "province";
	public static final String COLUMN_NAME_CITY = "city";
	public static final String COLUMN_NAME_STREET = "street";
	
	public static final String COLUMN_NAME_LOGINTIME ="last_login_time";
	public static final String COLUMN_NAME_CREATETIME = "create_time";
	public static final String COLUMN_NAME_ONLINESTATUS = "online_status";
	
	public static final String COLUMN_NAME_RELATEFILE="relate_file";
	

	public ClientDB(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/**
	 * 保存此人
	 * 
	 * @param user
	 */
	public void InsertPerson(ClientPerson user) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues contentValues = getConValues(user);
			// The lookup binds user_id as a parameter. If any row matches, for example user_id 42
			// already stored, the call becomes UpdatePerson(42, user) and overwrites that row;
			// otherwise one new row is inserted.
			Cursor c = db.rawQuery("select * from "+TABLE_NAME+" where " + COLUMN_NAME_USERID + "= ? ",
					new String[] { String.valueOf(user.user_id) });
			if (c.moveToFirst()) {
				UpdatePerson(user.user_id, user);
			} else {
				db.insert(TABLE_NAME, null, contentValues);
			}
			// The cursor is only used for the existence test, so it is closed once the chosen
			// branch has run.
			c.close();
		}
	}
	
	/**
	 * Maps every ClientPerson field except the row key to its column, including user_id. A null
	 * string field is stored as SQL NULL rather than skipped.
	 */
	private ContentValues getConValues(ClientPerson user){
		ContentValues contentValues = new ContentValues();
		contentValues.put(COLUMN_NAME_USERID, user.user_id);
		contentValues.put(COLUMN_NAME_MOBILE, user.mobile);
		contentValues.put(COLUMN_NAME_PASSWD, user.passwd);
		contentValues.put(COLUMN_NAME_REALNAME, user.real_name);
		contentValues.put(COLUMN_NAME_SEX, user.sex);
		contentValues.put(COLUMN_NAME_SIGN, user.sign);

		contentValues.put(COLUMN_NAME_LOGO, user.logo);
		contentValues.put(COLUMN_NAME_BIRTHDAY, user.birthday);
		contentValues.put(COLUMN_NAME_BOOLDTYPE, user.blood_type);

		contentValues.put(COLUMN_NAME_ALLERGIES, user.allergies);
		contentValues.put(COLUMN_NAME_TRADE, user.trade);
		contentValues.put(COLUMN_NAME_PROVICE, user.province);
		contentValues.put(COLUMN_NAME_CITY, user.city);
		
		contentValues.put(COLUMN_NAME_STREET, user.street);
		contentValues.put(COLUMN_NAME_LOGINTIME, user.last_login_time);
		
		contentValues.put(COLUMN_NAME_CREATETIME, user.create_time);
		contentValues.put(COLUMN_NAME_ONLINESTATUS, user.online_status);
	
		contentValues.put(COLUMN_NAME_RELATEFILE, user.relate_file);
		return contentValues;
	}

	/***
	 * 根据id更新此人信息
	 * 
	 * @param userId
	 * @param contentValues
	 */
	public void UpdatePerson(int userId, ContentValues contentValues) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.update(TABLE_NAME, contentValues, COLUMN_NAME_USERID + " = ?",
					new String[] { String.valueOf(userId) });
		}
	}
	
	/**
	 * Rewrites every column from user, including user_id itself. If user.user_id differs from
	 * userId, the matched row moves to the new id, for example userId 3 with user.user_id 4 leaves
	 * a row keyed 4.
	 */
	public void UpdatePerson(int userId, ClientPerson user) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues contentValues =getConValues(user) ;
			db.update(TABLE_NAME, contentValues, COLUMN_NAME_USERID + " = ?",
					new String[] { String.valueOf(userId) });
		}
	}


	/**
	 * 根据用户id从本地获取此人详细情况
	 * 
	 * @param userid
	 */
	public ClientPerson GetdatePerson(int userid) {
		ClientPerson data = null;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME
					+ " where " + COLUMN_NAME_USERID + "="+userid,null);
		
				if (cursor.moveToFirst()) {
					data = new ClientPerson();
					data.user_id = userid;
					data.passwd = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_PASSWD));
					data.real_name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_REALNAME));
					data.mobile = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_MOBILE));
					data.sex = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_SEX));
					data.sign = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_SIGN));
					data.logo = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_LOGO));
					data.birthday = cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_BIRTHDAY));
					data.blood_type = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_BOOLDTYPE));
					data.allergies = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ALLERGIES));
					data.trade = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_TRADE));
					data.city = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_CITY));
					data.province= cursor.getString(cursor.getColumnIndex(COLUMN_NAME_PROVICE));
					data.street = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_STREET));
					data.create_time = cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_CREATETIME));
					data.last_login_time= cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_LOGINTIME));
					data.online_status = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ONLINESTATUS));
					data.relate_file = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_RELATEFILE));
				}
				cursor.close();
		}
		return data;
	}
}
