/*
 * Keeps one row per chat in the chat_answer SQLite table, matched by chat_id, through the database
 * from DbOpenHelper. InsertPTAnswer upserts a PicAnswer: it looks for a row with the same chat_id
 * and then either overwrites it through UpdatePTAnswer or inserts a new one. UpdateChatStatus and
 * UpdatePayStatus each change a single column of one chat. getPicAnswerList reads back chats whose
 * free_care is not 1, newest first, and getLastTime and getSuifangTime read create_time values.
 * Every method checks that the database is open and otherwise does nothing or returns its default.
 */
package com.selnono.client.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnono.client.domain.pictxt.PicAnswer;

import java.util.ArrayList;
import java.util.List;

public class ChatPTAnswer {
    public static final String TABLE_NAME = "chat_answer"; //表名
    public static final String COLUMN_CHAT_ID = "chat_id";
    public static final String COLUMN_PAY_ID = "main_id";//支付ID
    public static final String COLUMN_PATIENT_ID = "patient_id";
    public static final String COLUMN_DOCTOR_ID = "doctor_id";
    public static final String COLUMN_CHAT_STATUS = "chat_status";
    /**
     * The constant's name differs from the column it names; UpdatePayStatus writes this column and
     * getPicAnswerList filters on it.
     */
    public static final String COLUMN_FREE_CASE = "free_care";
    public static final String COLUMN_PATIENT_INFO = "patient_info";
    public static final String COLUMN_DOCTOR_INFO = "doctor_info";
    public static final String COLUMN_PRICE = "price";
    public static final String COLUMN_CREATE_TIME = "create_time";


    /**
     * Every method asks this helper for a database on each call instead of holding one open.
     */
    private DbOpenHelper dbHelper; //SQL数据库

    public ChatPTAnswer(Context cxt) { //构造函数

        dbHelper = DbOpenHelper.getInstance(cxt);
    }

    /**
     * Nine columns are written from the answer; source_from is not stored, which is why
     * getPicAnswerList sets it itself.
     */
    public void InsertPTAnswer (PicAnswer answer) { //插入聊天回答主表

        SQLiteDatabase dbWriter = dbHelper.getWritableDatabase();
        if (dbWriter.isOpen()) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_CHAT_ID,answer.getChat_id());
            values.put(COLUMN_PATIENT_ID, answer.getPatient_id());
            values.put(COLUMN_DOCTOR_ID, answer.getDoctor_id());
            values.put(COLUMN_CHAT_STATUS, answer.getChat_status());
            values.put(COLUMN_FREE_CASE, answer.getFree_care());
            values.put(COLUMN_PATIENT_INFO, answer.getPatient_info());
            values.put(COLUMN_DOCTOR_INFO, answer.getDoctor_info());
            values.put(COLUMN_PRICE, answer.getPrice());
            values.put(COLUMN_CREATE_TIME,answer.getCreate_time());
            // This lookup chooses between update and insert. For example, if chat 42 already has a
            // row, that row's columns are overwritten with these values; if not, a new row is
            // added.
            Cursor cursor = dbWriter.rawQuery("select * from " + TABLE_NAME + " where " + COLUMN_CHAT_ID + "= ? ", new String[]{String.valueOf(answer.getChat_id())});
            if (cursor.moveToFirst()) {
                // UpdatePTAnswer fetches its own writable database from the same helper; the
                // cursor stays open until after this branch.
                UpdatePTAnswer(values, answer.getChat_id());
            } else {
                dbWriter.insert(TABLE_NAME, null, values);
            }
            cursor.close();
        }
    }

    /**
     * Changes only chat_status on the row whose chat_id equals changeId; if no row matches,
     * nothing changes.
     */
    public void UpdateChatStatus (int status, int changeId) {
        SQLiteDatabase dbWriter = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_CHAT_STATUS, status);
        if (dbWriter.isOpen()) {
            dbWriter.update(TABLE_NAME, values, COLUMN_CHAT_ID + " =? ", new String[]{String.valueOf(changeId)});
        }
    }

    public void UpdatePTAnswer (ContentValues values, int chatId) { //更新



        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        if (writableDatabase.isOpen()) {
            writableDatabase.update(TABLE_NAME, values, COLUMN_CHAT_ID + " =? ", new String[]{String.valueOf(chatId)});
        }
    }

    /**
     * Writes payStatus into free_care, the column getPicAnswerList filters on, so a value of 1
     * hides the chat from that list.
     */
    public void UpdatePayStatus(int payStatus, int chatId) {


        SQLiteDatabase dbWriter = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_FREE_CASE,payStatus);
        if (dbWriter.isOpen()) {
            dbWriter.update(TABLE_NAME,values, COLUMN_CHAT_ID + " =? ", new String[]{String.valueOf(chatId)});
        }

    }

    /**
     * Returns the newest create_time plus one. If the newest row holds 1500, the result is 1501;
     * with an empty table or a closed database, the result is 1.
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

    public List<PicAnswer> getPicAnswerList () {

        List<PicAnswer> listCase = new ArrayList<>();

        SQLiteDatabase dbWriter = dbHelper.getReadableDatabase();
        if (dbWriter.isOpen()) {
            // The != 1 test also drops rows whose free_care is NULL, because an SQL comparison
            // with NULL is never true.
            String sql = "select * from " + TABLE_NAME  + " where " + COLUMN_FREE_CASE + " != 1 order by " + COLUMN_CREATE_TIME + " desc ";
            Cursor cursor = dbWriter.rawQuery(sql,null);
            while (cursor.moveToNext()) {
                PicAnswer answer = new PicAnswer();
                answer.setChat_id(cursor.getInt(cursor.getColumnIndex(COLUMN_CHAT_ID)));
                answer.setPatient_id(cursor.getInt(cursor.getColumnIndex(COLUMN_PATIENT_ID)));
                answer.setDoctor_id(cursor.getInt(cursor.getColumnIndex(COLUMN_DOCTOR_ID)));
                answer.setChat_status(cursor.getInt(cursor.getColumnIndex(COLUMN_CHAT_STATUS)));
                answer.setPatient_info(cursor.getString(cursor.getColumnIndex(COLUMN_PATIENT_INFO)));
                answer.setDoctor_info(cursor.getString(cursor.getColumnIndex(COLUMN_DOCTOR_INFO)));
                answer.setCreate_time(cursor.getLong(cursor.getColumnIndex(COLUMN_CREATE_TIME)));
                answer.setFree_care(cursor.getInt(cursor.getColumnIndex(COLUMN_FREE_CASE)));
                answer.setPrice(cursor.getInt(cursor.getColumnIndex(COLUMN_PRICE)));
                // Every chat read from this table is marked with source 1, since the value is not
                // a stored column.
                answer.setSource_from(1);
                listCase.add(answer);
            }
            cursor.close();
        }

        return listCase;
    }

    /**
     * Returns the create_time of the chat with this id, or 1 when no row matches or the database
     * is closed. chatId is an int, so joining it into the SQL gives a plain number.
     */
    public long getSuifangTime(int chatId) {
        long suifang_time = 1l;
        SQLiteDatabase dbWriter = dbHelper.getReadableDatabase();
        if (dbWriter.isOpen()) {
            String sql = "select * " +
                    " from " + TABLE_NAME + " where chat_id = " + chatId;
            Cursor cursor = dbWriter.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                suifang_time = cursor.getLong(cursor.getColumnIndex(ChatPTAnswer.COLUMN_CREATE_TIME));
                cursor.close();
                // The early return gives the same value as falling through to the final return.
                return suifang_time;
            }else{
                cursor.close();
            }
        }
        return suifang_time;
    }

}
