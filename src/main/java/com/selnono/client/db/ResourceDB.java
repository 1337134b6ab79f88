/*
 * Records files in the doctor_file_record table. Rows come either from a list of name/value pairs
 * whose names serve as column names, or from a ResourcePost copied field by field. deletetable
 * empties the table, and getLastTime reads one column by position from the row with the largest
 * main_id.
 */
package com.selnono.client.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnono.client.net.bean.ResourcePost;

import java.util.List;

import org.apache.http.NameValuePair;

public class ResourceDB {
	public static final String TABLE_NAME = "doctor_file_record";

	public static final String COLUMN_NAME_ID = "main_id";//主键
	public static final String COLUMN_NAME_TYPE = "type";//文件类型
	public static final String COLUMN_NAME_SIZE = "size";//文件大小
	public static final String COLUMN_NAME_APPPATH = "app_path";//app目录下文件路径
	public static final String COLUMN_NAME_SERVERPATH = "service_path";//服务器端文件路径
	public static final String COLUMN_NAME_USERID = "user_id";//用户id
	public static final String COLUMN_NAME_UPLOADTIME = "upload_time";//上传时间
	public static final String COLUMN_NAME_DESCRIPTION = "description";//描述
	public static final String COLUMN_NAME_MD5= "md5";//md5
	public static final String COLUMN_NAME__SUFFIX="suffix";//后缀名字
	private DbOpenHelper dbHelper;
	/**
	 * Column names in a fixed order: user id, type, suffix, size, md5, upload time, app path,
	 * description, server path.
	 */
	String[] reStrings;


	public ResourceDB(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
		reStrings=new String[]{COLUMN_NAME_USERID,COLUMN_NAME_TYPE,COLUMN_NAME__SUFFIX,COLUMN_NAME_SIZE,COLUMN_NAME_MD5,COLUMN_NAME_UPLOADTIME,COLUMN_NAME_APPPATH,COLUMN_NAME_DESCRIPTION,COLUMN_NAME_SERVERPATH};

	}
	public void deletetable(){
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		if (db.isOpen()) {
			// Removes every row while leaving the table itself in place.
			db.execSQL("delete from  " + TABLE_NAME);
		}
	}
/*插入记录：使用列表中除最后三项之外的键值对作为列值
 */
	public void InsertRes(List<NameValuePair> list) {
		SQLiteDatabase db= dbHelper.getWritableDatabase();
		if(db.isOpen()){
			ContentValues values=new ContentValues();
			// The last three pairs are left out, e.g. a list of 10 pairs writes only the first 7;
			// with fewer than three pairs the loop does not run. Pair names are used unchanged as
			// column names.
			int len=list.size()-3;
			for(int i=0;i<len;i++){
				values.put(list.get(i).getName(),list.get(i).getValue());
			}
			db.insert(TABLE_NAME,null,values);
		}
	}
	public void InsertWithString(ResourcePost post){

		SQLiteDatabase db= dbHelper.getWritableDatabase();
		if(db.isOpen()){
			ContentValues values=new ContentValues();
			// service_path is not put here, so that column gets whatever default the table
			// defines.
			values.put(COLUMN_NAME_USERID,post.getUser_id());
			values.put(COLUMN_NAME_TYPE,post.getType());
			values.put(COLUMN_NAME__SUFFIX,post.getSuffix());
			values.put(COLUMN_NAME_SIZE,post.getSize());
			values.put(COLUMN_NAME_MD5,post.getMd5());
			values.put(COLUMN_NAME_UPLOADTIME,post.getUpload_time());
			values.put(COLUMN_NAME_APPPATH,post.getApp_path());
			values.put(COLUMN_NAME_DESCRIPTION,post.getDescription());
			db.insert(TABLE_NAME,null,values);
		}

	}
public long  getLastTime(){
	SQLiteDatabase db=dbHelper.getReadableDatabase();
	if(db.isOpen()){
		// Takes the row with the largest main_id; because select * is read by position 6, the
		// value depends on the column order of the table's schema rather than on a column name. An
		// empty table yields 1.
		Cursor cursor=db.rawQuery("select * "+" from "+TABLE_NAME+" order by "+COLUMN_NAME_ID+" desc limit 0,1", null);
		if(cursor.moveToFirst()){
			// 按列序号读取第 7 列
			long time=cursor.getLong(6);
			cursor.close();
			return  time;
		}
		cursor.close();
	}
	return 1;

}

}
