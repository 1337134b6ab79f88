/*
 * Stores single messages of pay_answer_detail built from PicAnswerDetail objects, keyed by msg_id
 * and grouped under a chat_id. InsertPTDetail upserts through UpdatePTAnswer, and getChatPTAnswer
 * returns one chat's messages in time order. The read-status methods query or mark the messages of
 * a chat.
 */
package com.selnono.client.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnono.client.domain.pictxt.PicAnswerDetail;

import java.util.ArrayList;
import java.util.List;

public class DocPTAnswerDeatil {

	public static final String TABLE_NAME = "pay_answer_detail";
	public static final String COLUMN_MSG_ID = "msg_id";
	public static final String COLUMN_CHAT_ID = "chat_id";
	public static final String COLUMN_SOURCE_TYPE = "source_type";
	public static final String COLUMN_DOC_READ_STATUS = "doc_read_status";
	public static final String COLUMN_PAT_READ_STATUS = "pat_read_status";
	public static final String COLUMN_MESSAGE = "message";
	public static final String COLUMN_RELATEFILE = "relate_file";
	public static final String COLUMN_CREATE_TIME = "create_time";

	private DbOpenHelper dbHelper;

	public DocPTAnswerDeatil(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/**
	 * Saving the same msg_id again overwrites the stored row with every field of the new object
	 * instead of adding a second row.
	 */
	public void InsertPTDetail(PicAnswerDetail ptad) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put(COLUMN_MSG_ID, ptad.getMsg_id());
			values.put(COLUMN_CHAT_ID, ptad.getChat_id());
			values.put(COLUMN_SOURCE_TYPE, ptad.getSource_type());
			values.put(COLUMN_DOC_READ_STATUS, ptad.getDoc_read_status());
			values.put(COLUMN_PAT_READ_STATUS, ptad.getPat_read_status());
			values.put(COLUMN_MESSAGE, ptad.getMessage());
			values.put(COLUMN_RELATEFILE, ptad.getRelate_file());
			values.put(COLUMN_CREATE_TIME, ptad.getCreate_time());
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where msg_id= ? ",
					new String[] { String.valueOf(ptad.getMsg_id()) });
			if (cursor.moveToFirst()) {
				UpdatePTAnswer(values, ptad.getMsg_id());
			} else {
				db.insert(TABLE_NAME, null, values);
			}
			cursor.close();
		}
	}

	/**
	 * Shares its name with the method in DocPTAnswer, but here the match is on msg_id, so only
	 * that one message changes.
	 */
	public void UpdatePTAnswer(ContentValues values, int msgid) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.update(TABLE_NAME, values, "msg_id =? ", new String[] { String.valueOf(msgid) });
		}
	}

	/**
	 * Returns an empty list when the chat has no messages or the database is not open. msg_id is
	 * not read back into the returned objects.
	 */
	public List<PicAnswerDetail> getChatPTAnswer(int id) {
		List<PicAnswerDetail> ptadl = new ArrayList<PicAnswerDetail>();
		SQLiteDatabase db;
		db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery(
					"select * from " + TABLE_NAME + " where chat_id= ? order by " + COLUMN_CREATE_TIME + " ",
					new String[] { String.valueOf(id) });
			// 按创建时间升序排列
			int index;
			while (cursor.moveToNext()) {
				PicAnswerDetail ptad = new PicAnswerDetail();
				index = cursor.getColumnIndex(COLUMN_CHAT_ID);
				ptad.setChat_id(cursor.getInt(index));
				index = cursor.getColumnIndex(COLUMN_DOC_READ_STATUS);
				ptad.setDoc_read_status(cursor.getInt(index));
				index = cursor.getColumnIndex(COLUMN_PAT_READ_STATUS);
				ptad.setPat_read_status(cursor.getInt(index));
				index = cursor.getColumnIndex(COLUMN_MESSAGE);
				ptad.setMessage(cursor.getString(index));
				index = cursor.getColumnIndex(COLUMN_SOURCE_TYPE);
				ptad.setSource_type(cursor.getInt(index));
				index = cursor.getColumnIndex(COLUMN_RELATEFILE);
				ptad.setRelate_file(cursor.getString(index));
				index = cursor.getColumnIndex(COLUMN_CREATE_TIME);
				ptad.setCreate_time(cursor.getLong(index));
				ptadl.add(ptad);
			}
			cursor.close();
		}
		return ptadl;
	}
	
	/**
	 * Newest create_time over all messages of all chats, or 1 when the table is empty or the
	 * database is not open.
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
	 * Returns true as soon as one row for this chat matches the unread filter, because the loop
	 * body returns on its first pass. Returns false when no row matches or the database is not
	 * open.
	 */
	public boolean hasNewAnser(int id) {
		boolean b = true;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where chat_id= ? and read_status=0",
					new String[] { String.valueOf(id) });
			while (cursor.moveToNext()) {
				cursor.close();
				return b;
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Sets pat_read_status to 1 for every message in the chat and leaves doc_read_status
	 * unchanged.
	 */
	public void updateReadStatus(int id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_PAT_READ_STATUS, 1);
		if (db.isOpen()) {
			db.update(TABLE_NAME, values, "chat_id =? ", new String[] { String.valueOf(id) });
		}
	}
}
