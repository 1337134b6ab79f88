/*
 * Stores the single messages of chats in chat_answer_detail, one row per msg_id, and links them to
 * chats by chat_id. InsertPTDetail upserts by msg_id through UpdatePTAnswer. getChatPTAnswer lists
 * one chat's messages of source types 1 to 3, oldest first. getLastTime gives the newest
 * create_time plus one across all chats, and hasNewAnser and updateReadStatus check and set a
 * chat's read flags. Each method works only while the database reports it is open.
 */
package com.selnono.client.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnono.client.domain.pictxt.PicAnswerDetail;

import java.util.ArrayList;
import java.util.List;

public class ChatPTAnswerDetail {
    public static final String TABLE_NAME = "chat_answer_detail"; //表名
    public static final String COLUMN_MSG_ID = "msg_id";
    public static final String COLUMN_CHAT_ID = "chat_id";
    public static final String COLUMN_SOURCE_TYPE = "source_type";
    public static final String COLUMN_DOCREAD_STATUS = "doc_read_status";
    public static final String COLUMN_PATREAD_STATUS = "pat_read_status";
    public static final String COLUMN_MESSAGE = "message";
    public static final String COLUMN_RELATEFILE = "relate_file";
    public static final String COLUMN_CREATE_TIME = "create_time";


    private DbOpenHelper dbHelper; //SQL数据库

    public ChatPTAnswerDetail(Context cxt) { //构造函数

        dbHelper = DbOpenHelper.getInstance(cxt);
    }

    /**
     * Storing the same msg_id twice keeps one row: the second call overwrites the first with its
     * eight values.
     */
    public void InsertPTDetail(PicAnswerDetail picAnswerDetail) { //插入消息详情


        SQLiteDatabase dbWriter = dbHelper.getWritableDatabase();
        if (dbWriter.isOpen()) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_MSG_ID, picAnswerDetail.getMsg_id());
            values.put(COLUMN_CHAT_ID, picAnswerDetail.getChat_id());
            values.put(COLUMN_SOURCE_TYPE, picAnswerDetail.getSource_type());
            values.put(COLUMN_DOCREAD_STATUS, picAnswerDetail.getDoc_read_status());
            values.put(COLUMN_PATREAD_STATUS, picAnswerDetail.getPat_read_status());
            values.put(COLUMN_MESSAGE, picAnswerDetail.getMessage());
            values.put(COLUMN_RELATEFILE, picAnswerDetail.getRelate_file());
            values.put(COLUMN_CREATE_TIME, picAnswerDetail.getCreate_time());
            Cursor cursor = dbWriter.rawQuery("select * from " + TABLE_NAME + " where " + COLUMN_MSG_ID + "= ? ", new String[]{String.valueOf(picAnswerDetail.getMsg_id())});
            if (cursor.moveToFirst()) {
                // The update is matched on msg_id, not chat_id, so only this one message row
                // changes.
                UpdatePTAnswer(values, picAnswerDetail.getMsg_id());
            } else {
                dbWriter.insert(TABLE_NAME, null, values);
            }
            cursor.close();
        }
    }

    /**
     * changeId is compared with msg_id; if no row matches, nothing changes.
     */
    public void UpdatePTAnswer (ContentValues values, int changeId) { //更新

        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        if (writableDatabase.isOpen()) {
            writableDatabase.update(TABLE_NAME, values, COLUMN_MSG_ID + " =? ", new String[]{String.valueOf(changeId)});
        }
    }

    public List<PicAnswerDetail> getChatPTAnswer (int chatId) {

        List<PicAnswerDetail> listDetail = new ArrayList<>();

        SQLiteDatabase db =  dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // Messages with any other source_type are left out. Ordering by create_time ascending
            // puts the oldest message first.
            String sql = "select * from " + TABLE_NAME + " where " +
                    COLUMN_CHAT_ID + "=? " + "and " + COLUMN_SOURCE_TYPE + " in (1,2,3) order by " + COLUMN_CREATE_TIME + " ";
            Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(chatId)});
            while (cursor.moveToNext()) {
                PicAnswerDetail picAnswerDetail = new PicAnswerDetail();
                picAnswerDetail.setChat_id(cursor.getInt(cursor.getColumnIndex(COLUMN_CHAT_ID)));
                picAnswerDetail.setDoc_read_status(cursor.getInt(cursor.getColumnIndex(COLUMN_DOCREAD_STATUS)));
                picAnswerDetail.setPat_read_status(cursor.getInt(cursor.getColumnIndex(COLUMN_PATREAD_STATUS)));
                picAnswerDetail.setMessage(cursor.getString(cursor.getColumnIndex(COLUMN_MESSAGE)));
                picAnswerDetail.setSource_type(cursor.getInt(cursor.getColumnIndex(COLUMN_SOURCE_TYPE)));
                picAnswerDetail.setRelate_file(cursor.getString(cursor.getColumnIndex(COLUMN_RELATEFILE)));
                picAnswerDetail.setCreate_time(cursor.getLong(cursor.getColumnIndex(COLUMN_CREATE_TIME)));
                listDetail.add(picAnswerDetail);
            }
            cursor.close();
        }
        return listDetail;
    }

    /**
     * Works like ChatPTAnswer.getLastTime but over all messages of every chat. If the newest holds
     * 1500, the result is 1501; if there is no row or the database is closed, the result is 1.
     */
    public long getLastTime() {
        long chatTime = 1l;
        SQLiteDatabase dbWriter = dbHelper.getReadableDatabase();
        if (dbWriter.isOpen()) {
            long timeNow;
            String sql = "select *  from " + TABLE_NAME +
                    " order by " + COLUMN_CREATE_TIME + " desc limit 0,1";
            Cursor cursor = dbWriter.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                timeNow = cursor.getLong(cursor.getColumnIndex(COLUMN_CREATE_TIME));
                chatTime = timeNow + 1;
                cursor.close();
            }else {
                cursor.close();
            }
        }
        return chatTime;
    }

    /**
     * A single matching row is enough, so the answer comes from the first moveToNext. It returns
     * false when there is no match or the database is closed.
     */
    public boolean hasNewAnser(int chatId) {
        SQLiteDatabase dbWriter = dbHelper.getWritableDatabase();
        if (dbWriter.isOpen()) {
            String sql = "select * from " + TABLE_NAME +
                    " where " + COLUMN_CHAT_ID + "=? and read_status=0";
            Cursor cursor = dbWriter.rawQuery(sql ,new String[]{String.valueOf(chatId)});
            if (cursor.moveToNext()) {
                cursor.close();
                return true;
            }
            cursor.close();
        }
        return false;
    }

    /**
     * Sets pat_read_status to 1 on every message of the chat; doc_read_status is left as it is.
     */
    public void updateReadStatus (int chatId ) {
        SQLiteDatabase dbWriter = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_PATREAD_STATUS,1);
        if (dbWriter.isOpen()) {
            dbWriter.update(TABLE_NAME,values, COLUMN_CHAT_ID + " =? ", new String[]{String.valueOf(chatId)});
        }
    }


}
