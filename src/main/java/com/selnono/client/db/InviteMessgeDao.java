/*
 * Stores friend-request messages in the new_friends_msgs table of the shared DbOpenHelper
 * database. saveMessage updates the existing row for a sender/receiver pair through updateMessage
 * instead of adding a second one. getMessagesList reads rows back newest first, dropping those
 * with status 2 or a relate-file value shorter than three characters, and getLastTime gives the
 * newest create_time. Each method first checks that the database handle is open and otherwise does
 * nothing.
 */
package com.selnono.client.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnono.client.domain.InviteMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友申请消息DAO
 */
public class InviteMessgeDao {
	public static final String TABLE_NAME = "new_friends_msgs";
	public static final String COLUMN_NAME_ID = "id";
	public static final String COLUMN_NAME_FROM = "send_id";
	public static final String COLUMN_NAME_REASON = "reason";
	public static final String COLUMN_NAME_RECIVE = "recive_id";
	public static final String COLUMN_NAME_STATUS = "status";
	public static final String COLUMN_NAME_TIME = "create_time";
	public static final String COLUMN_NAME_TYPE = "type";
	public static final String COLUMN_NAME_RELATEFILE = "relatefile" ;

	/**
	 * Shared helper from DbOpenHelper.getInstance; every method asks it for a fresh database
	 * handle on each call.
	 */
	private DbOpenHelper dbHelper;

	public InviteMessgeDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/**
	 * 保存好友申请消息
	 */
	public synchronized Integer saveMessage(InviteMessage message) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Stays -1 when the database is not open or the id query returns no row.
		int id=-1;
		if (db.isOpen()) {
			ContentValues values = new ContentValues();

			values.put(COLUMN_NAME_FROM, message.getFrom());
			values.put(COLUMN_NAME_REASON, message.getReason());
			values.put(COLUMN_NAME_TIME, message.getTime());
			values.put(COLUMN_NAME_STATUS, message.getStatus());
			values.put(COLUMN_NAME_RECIVE, message.getRecive());
			values.put(COLUMN_NAME_TYPE, message.getType());
			values.put(COLUMN_NAME_RELATEFILE, message.getRelate_file());

			// Looks for a row with the same sender and receiver; values already holds every column
			// except id, so the same map serves both the update and the insert.
			Cursor cursor=db.rawQuery("select * from "+TABLE_NAME+" where "+COLUMN_NAME_FROM+" =? and "+COLUMN_NAME_RECIVE+ " =? ", new String[]{message.getFrom(),message.getRecive()});
			if(cursor.moveToFirst()){
				//已经存在了就更新
			updateMessage( cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID)), values);
			}else{
				//	不存在插入
				db.insert(TABLE_NAME, null, values);
			}
			cursor.close();
		// last_insert_rowid() reports the row id of the most recent insert made on this
		// connection, and that is what the method returns; selecting it from the table yields one
		// row per table row, so only the first one is read.
		Cursor cursor1=	db.rawQuery("select last_insert_rowid() from "+TABLE_NAME,null);
		if(cursor1.moveToFirst()){
			id=cursor1.getInt(0);
		}
		cursor1.close();
		}
		return id;
	}

	/**
	 * 更新消息状态
	 */
	public void updateMessage(int id, ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Matches rows whose id equals the argument; only the columns present in values are
			// overwritten, the others keep their stored contents.
			db.update(TABLE_NAME, values, COLUMN_NAME_ID + " = ?" ,
					new String[] { String.valueOf(id) });
		}
	}


	/**
	 * 删除
	 */
	public void deleteMessage(String from) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Removes every message from this sender, whatever its receiver.
			db.delete(TABLE_NAME, COLUMN_NAME_FROM + " = ?", new String[] { from });
		}
	}

	/**
	 * 获取申请列表
	 */
	public List<InviteMessage> getMessagesList() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<InviteMessage> msgs = new ArrayList<InviteMessage>();
		if (db.isOpen()) {
			// Newest create_time first; each row is filtered before it becomes an InviteMessage,
			// and the receiver column is not copied into the result.
			Cursor cursor = db.rawQuery("select * from " + TABLE_NAME +" order by "+COLUMN_NAME_TIME+" desc" , null);
			while (cursor.moveToNext()) {
				InviteMessage msg = new InviteMessage();
				int id = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID));
				String from = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_FROM));
				String reason = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_REASON));
				String relatefile=cursor.getString(cursor.getColumnIndex(COLUMN_NAME_RELATEFILE)) ;
				int type=cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_TYPE));
				// Rows whose relate-file text has fewer than three characters are skipped, e.g.
				// "ab" is dropped while "abc" is kept.
				if(relatefile.length()<3){
					continue;
				}

				long time = cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_TIME));
				int status = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_STATUS));
				// Rows with status 2 are left out of the list.
				if(status==2){
					continue;
				}
				msg.setId(id);
				msg.setFrom(from);
				msg.setReason(reason);
				msg.setTime(time);
				msg.setStatus(status);
				msg.setType(type);
				msg.setRelate_file(relatefile);
				msgs.add(msg);
			}
			cursor.close();
		}
		return msgs;
	}

	public long getLastTime(){
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		if(db.isOpen()){
			// limit 0,1 keeps only the row with the largest create_time; an empty table falls
			// through to return 1.
			Cursor cursor=db.rawQuery("select * "+" from "+TABLE_NAME+" order by "+COLUMN_NAME_TIME+" desc limit 0,1", null);
			if(cursor.moveToFirst()){
				long time=cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_TIME));
				cursor.close();
				return  time;
			}
			cursor.close();
		}
		return 1;
	}

}
