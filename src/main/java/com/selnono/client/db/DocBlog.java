/*
 * Caches doctor blog articles in the doctor_blog table of the per-user database and reads them
 * back as BlogBean objects. A save first looks the article up by blog_id, then either updates the
 * matching rows or inserts a new one, so the server article id is the deduplication key. Reads map
 * columns by position and so depend on the column order in DbOpenHelper's table statement. The
 * newest create_time and each article's like state are also read and written here.
 */
package com.selnono.client.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnono.client.net.bean.BlogBean;

import java.util.ArrayList;
import java.util.List;

public class DocBlog {

	public static final String TABLE_NAME = "doctor_blog";

	public static final String COLUMN_NAME_ID = "main_id";
	public static final String COLUMN_BLOG_ID = "blog_id";
	public static final String COLUMN_NAME_USERID = "doc_id";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_DEPARTMENT = "department";
	public static final String COLUMN_ARTICLE_TITLE = "article_title";
	public static final String COLUMN_FRONT_COVER = "front_cover";
	public static final String COLUMN_ARTICLE_SUMMARY = "article_summary";
	public static final String COLUMN_FRONT_CONTENT = "article_content";
	public static final String COLUMN_PERMISSON = "permission";
	public static final String COLUMN_LIKE_COUNT = "list_count"; //点赞数
	public static final String COLUMN_LIKE_SELECTED = "like_selected"; //是否已点赞
	public static final String COLUMN_CREATE_TIME = "create_time"; //创建时间
	
	String[] blog = { COLUMN_BLOG_ID, COLUMN_NAME_USERID, COLUMN_NAME,
			COLUMN_DEPARTMENT, COLUMN_ARTICLE_TITLE, COLUMN_FRONT_COVER,
			COLUMN_ARTICLE_SUMMARY, COLUMN_FRONT_CONTENT, COLUMN_PERMISSON,
			COLUMN_LIKE_COUNT, COLUMN_CREATE_TIME };

	private DbOpenHelper dbHelper;

	public DocBlog(Context context) {

		// Uses the shared per-user helper, so this object works on whatever user database that
		// helper is bound to.
		this.dbHelper = DbOpenHelper.getInstance(context);// 打开数据库
	}

	public List<BlogBean> GetAllBlog() {
		List<BlogBean> blogList = new ArrayList<BlogBean>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// If the database is not open, the empty list is returned.
		if (db.isOpen()) {
			// Returns at most 50 rows, newest insert first by main_id; an article updated in place
			// keeps its original position.
			Cursor c = db.rawQuery("select  * from " + TABLE_NAME
					+ " order by " + COLUMN_NAME_ID + " desc " + " limit 0,50",
					null);
			while (c.moveToNext()) {
				BlogBean blogBean = new BlogBean();
				// Index 0 is main_id and is skipped; indices 1 to 12 follow the table's column
				// order.
				blogBean.setArticle_id(c.getInt(1));
				blogBean.setDoctor_id(c.getInt(2));
				blogBean.setName(c.getString(3));
				blogBean.setDepartment(c.getString(4));
				blogBean.setArticle_title(c.getString(5));
				blogBean.setFront_cover(c.getString(6));
				blogBean.setArticle_summary(c.getString(7));
				blogBean.setArticle_content(c.getString(8));
				// permission is stored as an integer and passed to the bean as text, for example 2
				// becomes "2".
				blogBean.setPermission(String.valueOf(c.getInt(9)));
				blogBean.setLike_count(c.getInt(10));
				blogBean.setLike_selected(c.getInt(11));
				blogBean.setCreate_time(c.getLong(12));
				blogList.add(blogBean);
			}
			c.close();
		}
		return blogList;
	}

	public void InsertBlog(BlogBean blogBean) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues values = new ContentValues();

			values.put(COLUMN_BLOG_ID, blogBean.getArticle_id());
			values.put(COLUMN_NAME_USERID, blogBean.getDoctor_id());
			values.put(COLUMN_NAME, blogBean.getName());
			values.put(COLUMN_DEPARTMENT, blogBean.getDepartment());
			values.put(COLUMN_ARTICLE_TITLE, blogBean.getArticle_title());
			values.put(COLUMN_FRONT_COVER, blogBean.getFront_cover());
			values.put(COLUMN_ARTICLE_SUMMARY, blogBean.getArticle_summary());
			values.put(COLUMN_FRONT_CONTENT, blogBean.getArticle_content());
			values.put(COLUMN_PERMISSON, blogBean.getPermission());
			values.put(COLUMN_LIKE_COUNT, blogBean.getLike_count());
			// Every save sets like_selected to 0, and the update branch uses the same values, so
			// saving an article already liked locally clears that flag.
			values.put(COLUMN_LIKE_SELECTED, 0);
			values.put( COLUMN_CREATE_TIME, blogBean.getCreate_time());
			
			String sql = "select * from " + TABLE_NAME + " where "
					+ COLUMN_BLOG_ID + "= ? ";// 查询sql，防止重复插入数据
			Cursor cursor = db.rawQuery(sql,
					new String[] { String.valueOf(blogBean.getArticle_id()) });

			// A match on any row with this blog_id goes to UpdateBlog, which rewrites every such
			// row; otherwise one new row is inserted.
			if (cursor.moveToFirst()) {
				UpdateBlog(values, blogBean.getArticle_id());
			} else {
				db.insert(TABLE_NAME, null, values);
			}
			cursor.close();
		}
	}

	public void UpdateBlog(ContentValues values, int blogId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Overwrites only the columns present in values, on every row whose blog_id matches;
			// if no row matches, nothing changes.
			db.update(TABLE_NAME, values, COLUMN_BLOG_ID + "= ? ",
					new String[] { String.valueOf(blogId) });
		}
	}
	
	// 获得最新一条博客的创建时间
	public long getLastTime() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db.isOpen()) {
			Cursor c = db.rawQuery("select *  from " + TABLE_NAME
					+ " order by "  + COLUMN_CREATE_TIME + "  desc limit 0,1", null);
			if (c.moveToFirst()) {
				// Column 12 is create_time, and after the descending sort the first row holds its
				// highest value.
				long time = c.getLong(12);
				c.close();
				return time;
			}
			c.close();
		}
		// Returns 1 when the table is empty or the database is not open.
		return 1;
	}

	/********
	 * 文章点赞
	 * 
	 * @param num
	 *            文章id
	 * @param markId
	 *            医生id
	 * @param zan
	 *            是否点赞
	 * @param count
	 *            点赞数
	 */

	public void setLikeClicked(int num, int markId, boolean zan, int count) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Writes count as given rather than incrementing it, and stores zan as 1 or 0; for
			// example num 7, markId 3, zan true and count 5 set list_count 5 and like_selected 1
			// on rows with blog_id 7 and doc_id 3.
			db.execSQL("update  " + TABLE_NAME
					+ " set   list_count=?  , like_selected=? where "
					+ COLUMN_BLOG_ID + " = ?   and " + COLUMN_NAME_USERID
					+ "=?", new Object[] { count, zan ? 1 : 0, num, markId });
		}
	}
}
