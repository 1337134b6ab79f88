/*
 * Persists rows of pay_answer_conversation built from PicAnswer objects, with chat_id as the key
 * used for lookups and updates. InsertPTAnswer checks for an existing chat_id and either passes
 * the full value set to UpdatePTAnswer or inserts a new row. UpdateChatStatus and UpdatePayStatus
 * each rewrite a single column for one chat. The read methods return every conversation newest
 * first, or a single create_time with 1 as the fallback.
 */
package com.selnono.client.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnono.client.domain.pictxt.PicAnswer;

import java.util.ArrayList;
import java.util.List;

public class DocPTAnswer {
	public static final String TABLE_NAME = "pay_answer_conversation";
	public static final String COLUMN_CHAT_ID = "chat_id";
	public static final String COLUMN_PAY_ID = "main_id";
	public static final String COLUMN_PATIENT_ID = "patient_id";
	public static final String COLUMN_DOCTOR_ID = "doctor_id";
	public static final String COLUMN_CHAT_STATUS = "chat_status";
	public static final String COLUMN_FREE_CASE = "free_care";
	public static final String COLUMN_ORDER_SN = "order_sn";
	public static final String COLUMN_PRICE = "price";
	public static final String COLUMN_PATIENT_INFO = "patient_info";
	public static final String COLUMN_DOCTOR_INFO = "doctor_info";
	public static final String COLUMN_CREATE_TIME = "create_time";	
	
	private DbOpenHelper dbHelper;
	
	public DocPTAnswer(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}
	
	/**
	 * insert data, or update the existing row with the same chat id
	 * @param pta
	 */
	public void InsertPTAnswer(PicAnswer pta) {
		// The ContentValues are built once and used on both paths, so an update overwrites every
		// listed column, create_time included, with the incoming object's values.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put(COLUMN_CHAT_ID, pta.getChat_id());
			values.put(COLUMN_PATIENT_ID, pta.getPatient_id());
			values.put(COLUMN_DOCTOR_ID, pta.getDoctor_id());
			values.put(COLUMN_FREE_CASE, pta.getFree_care());
			values.put(COLUMN_CHAT_STATUS, pta.getChat_status());
			values.put(COLUMN_ORDER_SN, pta.getOrder_sn());
			values.put(COLUMN_PRICE, pta.getPrice());
			values.put(COLUMN_PATIENT_INFO, pta.getPatient_info());	
			values.put(COLUMN_DOCTOR_INFO, pta.getDoctor_info());
			values.put(COLUMN_CREATE_TIME, pta.getCreate_time());
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where chat_id= ? ",
					new String[]{String.valueOf(pta.getChat_id())});
			if (cursor.moveToFirst()) {
				UpdatePTAnswer(values,pta.getChat_id());
			} else {
				db.insert(TABLE_NAME, null, values);
			}
			cursor.close();
		}
	}
	
	/**
	 * Sets chat_status on every row with that chat_id; when no row matches, nothing changes and
	 * nothing is reported.
	 */
	public void UpdateChatStatus(int status,int chat_id) {
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_CHAT_STATUS, status);
		if (db.isOpen()) {			
			db.update(TABLE_NAME, values,  "chat_id =? ",
					new String[] { String.valueOf(chat_id) });
		}
	}
	
	/**
	 * Applies whatever columns the given values hold to the rows with this chat_id, and leaves
	 * columns absent from values unchanged.
	 */
	public void UpdatePTAnswer(ContentValues values,int chat_id){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {			
			db.update(TABLE_NAME, values,  "chat_id =? ",
					new String[] { String.valueOf(chat_id) });
		}
	}

	/**
	 * Stores status in the free_care column, the same column InsertPTAnswer fills from
	 * getFree_care.
	 */
	public void UpdatePayStatus(int status,int chat_id) {
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_FREE_CASE, status);
		if (db.isOpen()) {			
			db.update(TABLE_NAME, values,  "chat_id =? ",
					new String[] { String.valueOf(chat_id) });
		}
	}
	
	/**
	 * Newest create_time across all conversations, or 1 when the table is empty or the database is
	 * not open.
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
				cursor.close();
			}else{
				cursor.close();
			}
		}
		return ll;
	}

	/**
	 * Returns every conversation in the table, ordered by create_time descending, with no patient
	 * or doctor filter. main_id is not read back. The list is empty when there are no rows or the
	 * database is not open.
	 */
	public List<PicAnswer> getPicAnswerList(){
		List<PicAnswer> ptalist =new ArrayList<PicAnswer>();
		Cursor cursor;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			String sql ="select * from " +TABLE_NAME+" order by "+ COLUMN_CREATE_TIME+" desc ";
			cursor =db.rawQuery(sql, null);
			int index;
			while (cursor.moveToNext()) {
				PicAnswer pta =new PicAnswer();
				index =cursor.getColumnIndex(COLUMN_CHAT_ID);
				pta.setChat_id(cursor.getInt(index));
				index =cursor.getColumnIndex(COLUMN_PATIENT_ID);
				pta.setPatient_id(cursor.getInt(index));
				index =cursor.getColumnIndex(COLUMN_DOCTOR_ID);
				pta.setDoctor_id(cursor.getInt(index));
				index =cursor.getColumnIndex(COLUMN_CHAT_STATUS);
				pta.setChat_status(cursor.getInt(index));
				index =cursor.getColumnIndex(COLUMN_FREE_CASE);
				pta.setFree_care(cursor.getInt(index));
				index =cursor.getColumnIndex(COLUMN_PRICE);
				pta.setPrice(cursor.getInt(index));
				index =cursor.getColumnIndex(COLUMN_ORDER_SN);
				pta.setOrder_sn(cursor.getString(index));
				index =cursor.getColumnIndex(COLUMN_PATIENT_INFO);
				pta.setPatient_info(cursor.getString(index));
				index =cursor.getColumnIndex(COLUMN_DOCTOR_INFO);
				pta.setDoctor_info(cursor.getString(index));
				index =cursor.getColumnIndex(COLUMN_CREATE_TIME);
				pta.setCreate_time(cursor.getLong(index));
				ptalist.add(pta);
			}
			cursor.close();
		}
		return ptalist;
	}

	/**
	 * Returns the create_time of the conversation with this chat_id, or 1 when there is none. id
	 * is an int concatenated into the SQL rather than bound as an argument.
	 */
	public long getSuifangTime(int id) {
		long ll = 1l;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor;
		if (db.isOpen()) {
			String sql = "select *  from " + TABLE_NAME + " where chat_id = " + id;
			cursor = db.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(COLUMN_CREATE_TIME);
				ll = cursor.getLong(index);
				cursor.close();
			}else{
				cursor.close();
			}
		}
		return ll;
	}
}
