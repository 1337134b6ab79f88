/*
 * Manages the per-user SQLite database that holds the client's local tables. One shared helper is
 * built on first request, and its file is named after the current user id; the data-access classes
 * get their connections through it. A new file runs every table statement, while a version bump
 * re-runs only the follow-up chat, paid-question and action statements. The file name is fixed
 * when the helper is built, so switching users needs closeDB before the next getInstance.
 */
package com.selnono.client.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selnono.client.AppConfig;
import com.selnono.client.MDApplication;
import com.selnono.client.utils.AppUtils;

public class DbOpenHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes the platform call onUpgrade the next time an existing file at a
     * lower version is opened; new files go straight to onCreate.
     */
    private static final int DATABASE_VERSION = 5;
    
    /**
     * Stays bound to the file name chosen when it was built until closeDB clears it.
     */
    private static DbOpenHelper instance;

    // =======================================================
    // 通信录好友表
    private static final String USERNAME_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS uers (nick TEXT, username TEXT PRIMARY KEY);";

    // 好友邀请消息表
    private static final String INIVTE_MESSAGE_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS new_friends_msgs (id INTEGER PRIMARY KEY AUTOINCREMENT, send_id TEXT, reason TEXT, status INTEGER, recive_id TEXT, type INTEGER, relatefile TEXT, create_time TEXT); ";

    // =======================================================
    // 用户文件记录表
    private static final String CLIENT_FILE_TABLE = "CREATE TABLE IF NOT EXISTS doctor_file_record (main_id INTEGER  DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT, user_id INTEGER, type INTEGER, suffix TEXT, size TEXT, md5 TEXT, upload_time TEXT, app_path TEXT, description TEXT, service_path TEXT );";

    // =======================================================
    // 用户信息表
    private static final String CLIENT_PSERSON_TABLE_CREATE = " CREATE TABLE IF NOT EXISTS client_info (main_id INTEGER  DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT, user_id INTEGER, mobile TEXT, passwd TEXT, realname TEXT, sex INTEGER, blood_type TEXT, birthday LONG, allergies TEXT, trade TEXT, province TEXT, city TEXT,street TEXT,sign TEXT, logo TEXT, last_login_time LONG,create_time LONG, online_status INTEGER, relate_file TEXT );";

    // =======================================================
    // 医生博客表
    private static final String CLIENT_BLOG_TABLE = "CREATE TABLE IF NOT EXISTS doctor_blog (main_id INTEGER  DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT, blog_id INTEGER, doc_id INTEGER, name TEXT, department TEXT, article_title TEXT, front_cover TEXT, article_summary TEXT, article_content TEXT, permission INTEGER, list_count INTEGER, like_selected INTEGER DEFAULT 0, create_time LONG );";

    // =======================================================
    // 好友分组表
    private static final String CLIENT_Group_TABLE = "CREATE TABLE IF NOT EXISTS doctor_group (main_id INTEGER  DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT, owner_id INTEGER, friend_id INTEGER, type_id INTEGER, group_name TEXT, relate_file TEXT, status INTEGER, user_tag TEXT, create_time LONG );";

    // =======================================================
    // 个人电子病历表
    private static final String CLIENT_MedicalRecord_TABLE = "CREATE TABLE IF NOT EXISTS medialrecord (main_id INTEGER  DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT, server_id INTEGER, user_id INTEGER, department TEXT, diagnose TEXT, doctor_name TEXT, hospital_name TEXT, self_description TEXT, status INTEGER, relate_file TEXT, upload_time LONG, create_time LONG );";

    //付费的问答
    protected static final String PAY_ANSWER = "CREATE TABLE IF NOT EXISTS pay_answer_conversation (main_id INTEGER  DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT, chat_id INTEGER, patient_id INTEGER, doctor_id INTEGER, free_care INTEGER, chat_status INTEGER, price INTEGER, order_sn TEXT, patient_info TEXT, doctor_info TEXT, create_time LONG );";

    //付费的问答
    protected static final String PAY_ANSWER_DEATIL = "CREATE TABLE IF NOT EXISTS pay_answer_detail (msg_id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT, chat_id INTEGER, source_type INTEGER, doc_read_status INTEGER, pat_read_status INTEGER, message TEXT, relate_file TEXT, create_time LONG );";

    //支持随访
    protected static final String SUIFANG_ANSWER = "CREATE TABLE IF NOT EXISTS chat_answer (main_id INTEGER  DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT, chat_id INTEGER, patient_id INTEGER, doctor_id INTEGER, chat_status INTEGER, free_care INTEGER, patient_info TEXT, doctor_info TEXT, price INTEGER DEFAULT '-1', create_time LONG );";
    
    //支持随访
    protected static final String SUIFANG_ANSWER_DEATIL = "CREATE TABLE IF NOT EXISTS chat_answer_detail (msg_id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT, chat_id INTEGER, source_type INTEGER, doc_read_status INTEGER, pat_read_status INTEGER, message TEXT, relate_file TEXT, create_time LONG );";


    /**
     * Tracks a relate_file per user and action; action_status is 0 when an insert leaves it out.
     */
    protected static final String ActionRelateFile = "CREATE TABLE IF NOT EXISTS relateaction (main_id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT, user_id INTEGER, action_id INTEGER, action_mainid INTEGER, action_status INTEGER DEFAULT '0', relate_file TEXT );" ;

    private DbOpenHelper(Context context) {
        // The database name is resolved here, once per helper, not on each open.
        super(context, getUserDatabaseName(), null, DATABASE_VERSION);
    }

    public static DbOpenHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the helper does not hold the caller's activity;
            // later calls ignore their context argument and return this same helper.
            instance = new DbOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 根据用户id得到数据库名
     */
    private static String getUserDatabaseName() {
        AppUtils.log("getdataid", ""+ AppConfig.userId);
        // A zero id counts as not yet set, so it is fetched from the application and written back
        // into AppConfig for later readers.
        if( AppConfig.userId == 0 ) {
        	AppConfig.userId = MDApplication.getInstance().getUid();
        }
        // For user 42 the file is 42mdclient_.db, giving each user a separate database on the
        // device.
        return AppConfig.userId + "mdclient_.db";
    }

    public void closeDB() {
        if (instance != null) {
            try {
                // Getting the writable database opens the file first, creating or upgrading it if
                // needed, so there is a handle to close; any failure is only printed.
                SQLiteDatabase db = instance.getWritableDatabase();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even after a failure, so the next getInstance builds a new helper with the
            // current user id.
            instance = null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the file does not exist yet; IF NOT EXISTS keeps each statement harmless
        // when its table is already there.
        db.execSQL(USERNAME_TABLE_CREATE);
        db.execSQL(INIVTE_MESSAGE_TABLE_CREATE);
        db.execSQL(CLIENT_PSERSON_TABLE_CREATE);
        db.execSQL(CLIENT_FILE_TABLE);
        // DocBlog reads doctor_blog by column position, from blog_id at 1 to create_time at 12, so
        // the column order in this statement must stay as it is.
        db.execSQL(CLIENT_BLOG_TABLE);
        db.execSQL(CLIENT_Group_TABLE);
        db.execSQL(CLIENT_MedicalRecord_TABLE);
        db.execSQL(PAY_ANSWER);
        db.execSQL(PAY_ANSWER_DEATIL);
        db.execSQL(SUIFANG_ANSWER);
        db.execSQL(SUIFANG_ANSWER_DEATIL);
        db.execSQL(ActionRelateFile);
    }

    /**
     * Existing tables keep their old columns, and only the five tables below are created if they
     * are absent, whatever the old and new versions are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// 补建随访、付费问答及关联操作的表
    	db.execSQL(SUIFANG_ANSWER);
        db.execSQL(SUIFANG_ANSWER_DEATIL);
        db.execSQL(PAY_ANSWER);
        db.execSQL(PAY_ANSWER_DEATIL);
        db.execSQL(ActionRelateFile);
        
    }
 
    
}
