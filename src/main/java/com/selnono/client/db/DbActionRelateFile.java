/*
 * Keeps link records between an action, identified by action_id plus action_mainid, and a related
 * file, each with a user id and a status, in the relateaction table. InsertRetl saves a record. It
 * updates the row whose main_id matches when the entity carries a positive one, and inserts
 * otherwise. updateRetl and the setStatus overloads change rows in place, with the match key
 * ranging from main_id alone to user plus action ids. getActionRelate and haveTempRelateFile look
 * at records for one action pair. The getStatus overloads return the first matching row's status,
 * or a default when nothing matches.
 */
package com.selnono.client.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnono.client.domain.ActionRelateFileEntity;

import java.util.ArrayList;
import java.util.List;

public class DbActionRelateFile {

	private  DbOpenHelper dbHelper;
	public static final String TABLE_NAME = "relateaction";
	/**
	 * Row key used by InsertRetl's lookup, updateRetl, the single-id setStatus and
	 * deleteActionRelate.
	 */
	public static final String COLUMN_NAME_ID = "main_id";
	public static final String COLUMN_UID = "user_id";
	public static final String COLUMN_ACTION_ID = "action_id";
	public static final String COLUMN_ACTION_MAINID="action_mainid";
	public static final String COLUMN_ACTION_STATUS="action_status";
	public static final String COLUMN_RELATEFILE ="relate_file";

	
	public DbActionRelateFile(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}
	/**
	 * 保存关联记录，已存在则更新
	 * 
	 * @param relateAction
	 */
	public void InsertRetl(ActionRelateFileEntity relateAction) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues contentValues = new ContentValues();
			contentValues.put(COLUMN_UID, relateAction.getUser_id());
			contentValues.put(COLUMN_ACTION_ID, relateAction.getAction_id());
			contentValues.put(COLUMN_ACTION_MAINID, relateAction.getAction_mainid());
			contentValues.put(COLUMN_ACTION_STATUS, relateAction.getAction_status());
			contentValues.put(COLUMN_RELATEFILE, relateAction.getRelate_file());
			// A main_id of zero or less is treated as a new record and goes straight to insert.
			// The values never include main_id, so a positive id with no matching row (say 7) is
			// inserted as a fresh row that does not carry 7.
			if(relateAction.getMain_id()>0){
				Cursor c = db.rawQuery("select * from " + TABLE_NAME
						+ " where " + COLUMN_NAME_ID + " = ? ",
						new String[] { String.valueOf(relateAction.getMain_id())});
				// A non-zero count means a row with this main_id exists, so its five data columns
				// are rewritten through updateRetl.
				if (c.getCount() > 0) {
					updateRetl(contentValues, relateAction.getMain_id());
				} else {
					db.insert(TABLE_NAME, null, contentValues);
				}
				c.close();
		    }else{
		    	db.insert(TABLE_NAME, null, contentValues);
		    }
			
		}
	}
	
	/**
	 * 根据id修改此条关联记录的内容
	 * 
	 * @param contentValues
	 * @param id
	 */
	public void updateRetl(ContentValues contentValues, int id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.update(TABLE_NAME, contentValues, COLUMN_NAME_ID + "= ? ",
					new String[] { String.valueOf(id) });
		}
	}

	 /**
	  * Returns null, not an empty list, when no row matches or the database is closed, so callers
	  * must check for null. The list is created only when the count is positive, which is why the
	  * loop never adds to a null list. user_id is not copied into the returned entities.
	  */
	 public List<ActionRelateFileEntity> getActionRelate(int action_id,int action_mainid){
		 List<ActionRelateFileEntity> actionRelatelist=null;
		 SQLiteDatabase db = dbHelper.getReadableDatabase();
		 if (db.isOpen()) {
			 Cursor cursor=db.rawQuery("select * from "+TABLE_NAME+" where "+COLUMN_ACTION_ID+
					 "= ? and "+COLUMN_ACTION_MAINID+"= ?", new String[]{String.valueOf(action_id),String.valueOf(action_mainid)});
			 if(cursor.getCount()>0){
				    actionRelatelist=new ArrayList<ActionRelateFileEntity>();
			 }
			 while(cursor.moveToNext()){
                  ActionRelateFileEntity actionRelate=new ActionRelateFileEntity();
                  actionRelate.setMain_id(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID)));
                  actionRelate.setAction_id(cursor.getInt(cursor.getColumnIndex(COLUMN_ACTION_ID)));
                  actionRelate.setAction_status(cursor.getInt(cursor.getColumnIndex(COLUMN_ACTION_STATUS)));
                  actionRelate.setAction_mainid(cursor.getInt(cursor.getColumnIndex(COLUMN_ACTION_MAINID)));
                  actionRelate.setRelate_file(cursor.getString(cursor.getColumnIndex(COLUMN_RELATEFILE)));
                  actionRelatelist.add(actionRelate);
			 }
			 cursor.close();
		 }
		return actionRelatelist;
	 }

    /**
     * Targets the one row with this main_id.
     */
    public void setStatus(int id,int status){
    	ContentValues contentValues=new ContentValues();
    	contentValues.put(COLUMN_ACTION_STATUS, status);
    	SQLiteDatabase db = dbHelper.getWritableDatabase();
    	if (db.isOpen()) {
			db.update(TABLE_NAME, contentValues, COLUMN_NAME_ID + "= ? ",
					new String[] { String.valueOf(id) });
    	}
    }
    
    /**
     * Sets the status on every row for this user and action, across all action_mainid values.
     */
    public void setStatus(int uid,int actionid,int status){
    	ContentValues contentValues=new ContentValues();
    	contentValues.put(COLUMN_ACTION_STATUS, status);
    	SQLiteDatabase db = dbHelper.getWritableDatabase();
    	if (db.isOpen()) {
			db.update(TABLE_NAME, contentValues, COLUMN_UID + "= ? and "+
					COLUMN_ACTION_ID+"= ? ",
					new String[] { String.valueOf(uid),String.valueOf(actionid) });
    	}
    }
    
    /**
     * Narrowest status update: the user, action_id and action_mainid must all match.
     */
    public void setStatus(int uid,int actionid,int action_mainid,int status){
    	ContentValues contentValues=new ContentValues();
    	contentValues.put(COLUMN_ACTION_STATUS, status);
    	SQLiteDatabase db = dbHelper.getWritableDatabase();
    	if (db.isOpen()) {
			db.update(TABLE_NAME, contentValues, COLUMN_UID + "= ? and "+COLUMN_ACTION_ID+"= ? "
					+ "and "+COLUMN_ACTION_MAINID +"= ?" ,
					new String[] { String.valueOf(uid),String.valueOf(actionid),
					    String.valueOf(action_mainid)});
    	}
    }
    
    /**
     * Removes the row whose main_id equals id. If no row has that id, the statement has no effect.
     */
    public void deleteActionRelate(int id){
    	SQLiteDatabase db = dbHelper.getWritableDatabase();
    	db.execSQL("delete from "+TABLE_NAME+" where "+COLUMN_NAME_ID+" = "+id);
    	
    }
    
    /**
     * Defaults to 1 when the user has no rows or the database is closed, unlike the other
     * overloads, which default to -1. With no ORDER BY, the status comes from whichever matching
     * row the query returns first.
     */
    public int getStatus(int uid){
    	int action_status=1;
    	SQLiteDatabase db=dbHelper.getReadableDatabase();
    	if(db.isOpen()){
    		Cursor cursor=db.rawQuery("select * from "+TABLE_NAME+" where "+COLUMN_UID+" = "+uid, null);
    		if(cursor.moveToNext()){
    			action_status=cursor.getInt(cursor.getColumnIndex(COLUMN_ACTION_STATUS));
    		}
    		cursor.close();
    	}
    	return action_status;
    }
    
    public int getStatus(int uid,int actionid){
    	// -1 lets callers tell "no record for this user and action" apart from any stored status.
    	int action_status=-1;
    	SQLiteDatabase db=dbHelper.getReadableDatabase();
    	if(db.isOpen()){
    		Cursor cursor=db.rawQuery("select * from "+TABLE_NAME+" where "+COLUMN_UID+" = "+uid+" and "+ COLUMN_ACTION_ID+"= "+actionid, null);
    		if(cursor.moveToNext()){
    			action_status=cursor.getInt(cursor.getColumnIndex(COLUMN_ACTION_STATUS));
    		}
    		cursor.close();
    	}
    	return action_status;
    }
    
    public int getStatus(int uid,int actionid,int action_mainid){
    	// Same -1 default, now also requiring action_mainid to match, for example uid 5, action 9,
    	// mainid 2.
    	int action_status=-1;
    	SQLiteDatabase db=dbHelper.getReadableDatabase();
    	if(db.isOpen()){
    		Cursor cursor=db.rawQuery("select * from "+TABLE_NAME+" where "+COLUMN_UID+" = "+uid
    				+" and "+ COLUMN_ACTION_ID+"= "+actionid+" and "+
    				COLUMN_ACTION_MAINID+" = "+action_mainid, null);
    		if(cursor.moveToNext()){
    			action_status=cursor.getInt(cursor.getColumnIndex(COLUMN_ACTION_STATUS));
    		}
    		cursor.close();
    	}
    	return action_status;
    }
    
    //判断本地表中是否有未提交的关联信息
    public boolean haveTempRelateFile(int action_id,int action_mainid){
    	boolean haveTemp=false;
    	SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db.isOpen()) {
			Cursor cursor=db.rawQuery("select * from "+TABLE_NAME+" where "+COLUMN_ACTION_ID+
					 "= ? and "+COLUMN_ACTION_MAINID+"= ?", new String[]{String.valueOf(action_id),String.valueOf(action_mainid)});
			if(cursor.getCount()>0){
				haveTemp=true;
			}
			cursor.close();
		}
    	return haveTemp;
    }
}
