/*
 * Keeps local copies of HealthPerview records in the medialrecord table, keyed locally by main_id
 * and optionally linked to a server record by server_id. SaveRecord chooses between insert and
 * update: a record without a server id is matched on its local id, one with a server id is matched
 * on server_id through UpdateRecord. getAllRecord returns the records whose user matches
 * AppConfig.userId, newest first and without status 2. getLastTime reports the latest upload time
 * over the whole table. Each method acts only when the shared database handle is open.
 */
package com.selnono.client.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnono.client.AppConfig;
import com.selnono.client.net.bean.HealthPerview;

import java.util.ArrayList;
import java.util.List;

public class MedicalRecord {
    public static final String TABLE_NAME = "medialrecord";
    public static final String COLUMN_NAME_ID = "main_id";
    public static final String COLUMN_NAME_SERVERID = "server_id";//解释诊断编号
    public static final String COLUMN_NAME_UID = "user_id";//用户编号
    public static final String COLUMN_NAME_CREATETIME = "create_time";//创建时间
    public static final String COLUMN_NAME_UPLOADTIME = "upload_time";//服务器器上传时间
    public static final String COLUMN_NAME_STATUS = "status";//解释诊断状态
    public static final String COLUMN_NAME_HOSPNAME = "hospital_name";//医院名字
    public static final String COLUMN_NAME_DEPARTMENT = "department";//科室
    public static final String COLUMN_NAME_DOCNAME = "doctor_name";//所看病的医生名字

    public static final String COLUMN_NAME_DIAGNOSE = "diagnose";//诊断


    public static final String COLUMN_NAME_RELATEFILE = "relate_file";
    public static final String COLUMN_NAME_SELFDES = "self_description";//自我解释



    /**
     * Shared helper from DbOpenHelper.getInstance; a database handle is requested on each call.
     */
    private DbOpenHelper dbHelper;

    public MedicalRecord(Context context) {
        dbHelper = DbOpenHelper.getInstance(context);
    }

    /**
     * Deletes the row whose local main_id equals mid; server_id plays no part in the match.
     */
    public void DeleteRecord(int mid) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.delete(TABLE_NAME, COLUMN_NAME_ID + "=?", new String[]{String.valueOf(mid)});
        }
    }

    public void SaveRecord(HealthPerview hp) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // One ContentValues serves the insert and both update paths; it never contains
            // main_id, so an update keeps the row's local key.
            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME_UID, hp.getUser_id());
            values.put(COLUMN_NAME_SERVERID, hp.getMedical_id());
            values.put(COLUMN_NAME_STATUS, hp.getStatus());
            values.put(COLUMN_NAME_UPLOADTIME, hp.getUpload_time());
            values.put(COLUMN_NAME_CREATETIME, hp.getCreate_time());
            values.put(COLUMN_NAME_HOSPNAME, hp.getHospital_name());
            values.put(COLUMN_NAME_DEPARTMENT, hp.getDepartment());
            values.put(COLUMN_NAME_DOCNAME, hp.getDoctor_name());
            values.put(COLUMN_NAME_DIAGNOSE, hp.getDiagnose());
            values.put(COLUMN_NAME_SELFDES, hp.getSelf_description());
            values.put(COLUMN_NAME_RELATEFILE, hp.getRelate_file());

            // With a server id of 0 the local id decides: mid 0 inserts a new row, otherwise the
            // row with that main_id is overwritten, e.g. medical_id 0 and mid 5 updates row 5.
            if (hp.getMedical_id() == 0) {
                if (hp.getMid() == 0) {
                    db.insert(TABLE_NAME, null, values);
                } else {
                    db.update(TABLE_NAME, values, COLUMN_NAME_ID + " = ?",
                            new String[] { String.valueOf(hp.getMid()) });
                }


            } else {
                // For a nonzero server id, an existing row with that server_id is updated and
                // otherwise a row is inserted, so saving server record 42 twice updates it instead
                // of adding a duplicate.
                Cursor ci = db.rawQuery("select * from " + TABLE_NAME + " where "
                        + COLUMN_NAME_SERVERID + " =?", new String[]{String.valueOf(hp.getMedical_id())});

                if (ci.moveToFirst()) {
                    UpdateRecord(values, hp.getMedical_id());
                } else {
                    db.insert(TABLE_NAME, null, values);
                }
                ci.close();

            }


        }
    }

    /**
     * Updates every row whose server_id equals sid; SaveRecord calls it only after its query has
     * found such a row.
     */
    public void UpdateRecord(ContentValues values,int sid){

        SQLiteDatabase db=dbHelper.getWritableDatabase();
        if(db.isOpen()){
            db.update(TABLE_NAME, values, COLUMN_NAME_SERVERID + " = ?", new String[]{String.valueOf(sid)});
        }


    }



    public List<HealthPerview> getAllRecord() {
        List<HealthPerview> list = new ArrayList<HealthPerview>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // Filters on the value of AppConfig.userId at call time, so records stored under other
            // user ids are not returned; rows come newest create_time first.
            Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where "+COLUMN_NAME_UID+" = ? "+" order by " + COLUMN_NAME_CREATETIME + " desc", new String[]{String.valueOf(AppConfig.userId)});
            while (cursor.moveToNext()) {
                HealthPerview per = new HealthPerview();
                // Status is read first so that status-2 rows can be skipped before the remaining
                // columns are copied.
                per.setStatus(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_STATUS)));
                if(per.getStatus()==2){
                    continue;
                }
                per.setMid(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID)));
                per.setMedical_id(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_SERVERID)));
                per.setUser_id(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_UID)));
                per.setCreate_time(cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_CREATETIME)));
                per.setUpload_time(cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_UPLOADTIME)));
                per.setDepartment(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DEPARTMENT)));
                per.setDiagnose(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DIAGNOSE)));
                per.setDoctor_name(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DOCNAME)));
                per.setHospital_name(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_HOSPNAME)));
                per.setRelate_file(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_RELATEFILE)));
                per.setSelf_description(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_SELFDES)));

                list.add(per);
            }
            return list;
        }

        return  list;
    }
    public long getLastTime(){
        SQLiteDatabase db=dbHelper.getReadableDatabase();
        if(db.isOpen()){
            // Unlike getAllRecord this query has no user filter, so the result is the largest
            // upload_time over every stored user; an empty table yields 1.
            Cursor cursor=db.rawQuery("select * "+" from "+TABLE_NAME+" order by "+COLUMN_NAME_UPLOADTIME+" desc limit 0,1", null);
            if(cursor.moveToFirst()){
                long time=cursor.getLong(cursor.getColumnIndex(COLUMN_NAME_UPLOADTIME));
                cursor.close();
                return  time;
            }
        }
        return 1;
    }





}
