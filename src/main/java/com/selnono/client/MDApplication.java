/*
 * Application subclass that, in a process whose name it can resolve, publishes itself through the
 * static context and instance fields and configures the chat SDK's notification options. The
 * static helpers keep settings in the default SharedPreferences and need that context, so they
 * only work after onCreate has set it; token and uid are also cached in AppConfig. A lazily loaded
 * in-memory list of groups read from DocGroup is kept in step with the database by syncGroup and
 * the lookup and update methods. logout drops that list, closes the database, clears token and
 * password, and logs out of chat.
 */
package com.selnono.client;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.selnono.client.db.DbOpenHelper;
import com.selnono.client.db.DocGroup;
import com.selnono.client.db.UserDao;
import com.selnono.client.domain.DocPerson;
import com.selnono.client.domain.MDGroups;
import com.selnono.client.domain.User;
import com.selnono.client.net.bean.GroupSyncBean;
import com.selnono.client.utils.AppUtils;
import com.selnono.client.utils.BitmapMemoryCache;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MDApplication extends Application {
	
	public static Context context;
	
	/**
	 * Null means not loaded yet; most lookups call getAllGroups to fill it, and logout sets it
	 * back to null.
	 */
	List<MDGroups> groups;
    /**
     * contact list in cache
     */
    private Map<String, User> contactList;
    
    
   private String username = null;
    private String password = null;
    
    
    private static MDApplication instance;
    
    public static MDApplication getInstance(){
    	return instance;
    }
    
    /**
     * Stores a synced group record; without a record, resets the state of the doc_ contact named by from.
     */
    void syncGroup(String from, String json){
    	DocGroup docGroup = new DocGroup(this);
    	if(!AppUtils.isEmpty(json)){
    		GroupSyncBean bean = JSON.parseObject(json, GroupSyncBean.class);
    		// InsertGroup's result decides the in-memory step: 0 appends a new entry, -1 replaces
    		// the matching one, and any other value leaves the list as it is.
    		int result = docGroup.InsertGroup(bean.getOwner_id(), bean.getFriend_id(), bean.getType_id(), bean.getGroup_name(),
    				bean.getRelate_file(), 0L, bean.getStatus(), bean.getUser_tag());
    		// The list is only touched when already loaded; otherwise the next getAllGroups reads
    		// the row just inserted from the database. Entries with friend_id 0 or a relate_file
    		// shorter than three characters stay database-only.
    		if(groups!=null&&bean.getFriend_id()!=0
    				&&!AppUtils.isEmpty(bean.getRelate_file())&&bean.getRelate_file().length()>=3){
    			MDGroups group = new MDGroups();
    			group.friend_id = bean.getFriend_id();
    			group.type_id = bean.getType_id();
    			group.groudp_name = bean.getGroup_name();
    			group.status = bean.getStatus();
    			// For type 4 the relate_file text is parsed as DocPerson JSON; other types keep
    			// docPerson unset.
    			if(bean.getType_id()==4){
    				group.docPerson = JSON.parseObject(bean.getRelate_file(), DocPerson.class);
    			}
    			if(result==0){
    				groups.add(group);
    			}else if(result==-1){
    				replaceGroup(group.friend_id, bean.getType_id(), group);
    			}
    		}
    	}else if(from.startsWith("doc_")){
    		// Only ids above 0 are used; the in-memory entry with this friend_id and type 4 then
    		// gets status 0, the same values passed to UpdateFirendState.
    		int docId = AppUtils.parseId(from);
    		if(docId>0){
    			docGroup.UpdateFirendState(docId, 4, 0);
    			if(groups!=null){
    				updateGroupStatus(docId, 4, 0);
    			}
    		}
    	}
    }
    
    public static void setRegUuid(String key){
    	SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(context);
    	// commit writes synchronously; each helper re-reads the default preferences, so a null
    	// context before onCreate fails here.
    	sp.edit().putString("REGUUID", key).commit();
    }
    public static String getRegUuid(){
    	SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(context);
    	return sp.getString("REGUUID", null);
    }
    
    public static void setTempChatTime(String key){
    	SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(context);
    	sp.edit().putString("TEMPCHATTIME", key).commit();
    }
    public static String getTempChatTime(){
    	SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(context);
    	// Unlike the REGUUID and PERSON getters, these two return an empty string instead of null
    	// when nothing is stored.
    	return sp.getString("TEMPCHATTIME", "");
    }
    
    public static void setTempChat(String key){
    	SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(context);
    	sp.edit().putString("TEMPCHAT", key).commit();
    }
    public static String getTempChat(){
    	SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(context);
    	return sp.getString("TEMPCHAT", "");
    }
    
    public static void setFirstServer(int key){
    	SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(context);
    	sp.edit().putInt("FIRSTSERVER", 0).commit();
    }
    public static int getFirstServer(){
    	SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(context);
    	// Returns 1 until something has been written under FIRSTSERVER.
    	return sp.getInt("FIRSTSERVER", 1);
    }
    
    public static void setPerson(String key){
    	SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(context);
    	sp.edit().putString("PERSON", key).commit();
    }
    public static String getPerson(){
    	SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(context);
    	return sp.getString("PERSON", null);
    }
    
    public static void setFirstLogin(boolean key){
    	SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(context);
    	sp.edit().putBoolean("FIRSTLOGIN", key).commit();
    }
    public static boolean isFirstLogin(){
    	SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(context);
    	// Reports true until setFirstLogin(false) is stored.
    	return sp.getBoolean("FIRSTLOGIN", true);
    }
    
    public static void setUid(int uid){
        SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putInt("UID", uid).commit();
        // Updating AppConfig too lets getUid answer without reading preferences.
        AppConfig.userId = uid;
    }
    
    public static int getUid(){
    	// 0 counts as not cached, so a stored or missing uid of 0 is re-read from preferences on
    	// every call.
    	if(AppConfig.userId!=0){
    		return AppConfig.userId;
    	}else{
    		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(context);
    		AppConfig.userId = sp.getInt("UID", 0);
    		return AppConfig.userId;
    	}
    }
    public static void setMsgCenter(int msgCenter){
        SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putInt("MSGCENTER", msgCenter).commit();
    }
    public static int getMsgCenter(){
        SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getInt("MSGCENTER",0);
    }
    
    public static void setToken(String key){
    	SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(context);
    	sp.edit().putString("TOKEN", key).commit();
    	// setToken(null) from logout clears both the cache and the stored key, so getToken then
    	// reads null from preferences.
    	AppConfig.token = key;
    }
    public static String getToken(){
    	if(AppConfig.token!=null){
    		return AppConfig.token;
    	}else{
    		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(context);
    		AppConfig.token = sp.getString("TOKEN", null);
    		return AppConfig.token;
    	}
    }
    
    public  MDGroups getGroupByFriendId(int friend_id){
    	if(groups==null){
    		getAllGroups();
    	}
    	// Matches on friend_id alone, so when one friend has entries of several types the first
    	// one in list order is returned.
    	for(MDGroups group:groups){
    		if(group.friend_id==friend_id){
    			return group;
    		}
    	}
    	return null;
    }
    public  MDGroups updateGroupStatus(int friend_id,int type_id,int status){
    	if(groups==null){
    		getAllGroups();
    	}
    	// Only the first entry matching both friend_id and type_id is changed; the database is not
    	// touched here.
    	for(int i=0;i<groups.size();i++){
    		if(groups.get(i).friend_id==friend_id&&groups.get(i).type_id==type_id){
    			groups.get(i).status=status;
    			return groups.get(i);
    		}
    	}
    	return null;
    }
    
    public  MDGroups updateGroupUserTag(int friend_id,int type_id,String tag){
    	if(groups==null){
    		getAllGroups();
    	}
    	for(int i=0;i<groups.size();i++){
    		if(groups.get(i).friend_id==friend_id&&groups.get(i).type_id==1){
    			groups.get(i).usertag=tag;
    			return groups.get(i);
    		}
    	}
    	return null;
    }
    
    
    public  void replaceGroup(int friend_id,int type_id,MDGroups mGroup){
    	if(groups==null){
    		getAllGroups();
    	}
    	for(int i=0;i<groups.size();i++){
    		// Only status is copied, plus docPerson for type 4; name and other fields of the old
    		// entry stay as they were.
    		if(groups.get(i).friend_id==friend_id&&groups.get(i).type_id==type_id){
    			groups.get(i).status=mGroup.status;
    			if(type_id==4){
    			    // The old entry's logo is passed to clearCache before docPerson is replaced,
    			    // since that value is unreachable afterwards.
    			    com.lidroid.xutils.util.c.g().clearCache(groups.get(i).docPerson.logo);
    			    groups.get(i).docPerson=mGroup.docPerson;
    			}
    			break;
    		}
    	}
    }
    
    public  boolean hasGroup(int friend_id,int type_id){
    	// Unlike the getters, this does not load the list, so it returns false while groups is
    	// null.
    	if(groups!=null){
    		for(MDGroups group:groups){
        		if(group.friend_id==friend_id&&group.type_id==type_id){
        			return true;
        		}
        	}
    	}
    	return false;
    }
    
    public  boolean hasActiveGroup(int friend_id,int type_id){
    	if(groups!=null){
    		for(MDGroups group:groups){
        		if(group.friend_id==friend_id&&group.type_id==type_id
        				&&(group.status==1||group.status==0)){
        			return true;
        		}
        	}
    	}
    	return false;
    }
    
    public  MDGroups getGroupByFriendAndType(int friend_id,int type_id){
    	if(groups==null){
    		getAllGroups();
    	}
    	for(MDGroups group:groups){
    		if(group.friend_id==friend_id
    		        &&group.type_id==type_id){
    			return group;
    		}
    	}
    	return null;
    }
    
    public  List<MDGroups> getAllGroups(){
    	if(groups==null){
    		// Read from the database once; later database changes reach memory only through the
    		// methods above.
    		groups  = new DocGroup(this).getAllGroup();
    	}
    	return groups;
    }
    
    
    
    
    
    /**
     * set the username
     * 
     * @param username
     */
    public void setUsername(String username) {
        // A null name is ignored, and the field changes only if the commit succeeds, so field and
        // preferences agree.
        if(username!=null){
            if(PreferenceManager.getDefaultSharedPreferences(context).edit().putString("username", username).commit()){
                this.username = username;
            }
        }
    }

    /**
     * set password
     * 
     * @param pwd
     */
    public void setPassword(String pwd) {
        // Null is accepted here (logout uses it); putting null removes the stored key.
        if(PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pwd", pwd).commit()){
            password = pwd;
        }
    }

    /**
     * get current user's id
     * 
     * @return
     */
    public String getUsername() {
        // Read lazily from preferences the first time it is needed.
        if (username == null) {
            username = PreferenceManager.getDefaultSharedPreferences(context).getString("username", null);
        }

        return username;
    }

    /**
     * get password
     * 
     * @return
     */
    public String getPassword() {
        // After setPassword(null) the field stays null, so each call re-reads preferences and gets
        // null.
        if (password == null) {
            password = PreferenceManager.getDefaultSharedPreferences(context).getString("pwd", null);
        }

        return password;
    }
    
    public Map<String, User> getContactList() {
        // Loaded once and only when a username exists; before that this returns null.
        if (getUsername() != null && contactList == null) {
            UserDao db = new UserDao(context);
            // 获取本地好友列表
            contactList = db.getContactList();
        }

        return contactList;
    }
    
    public void logout() {
    	// Resetting to null makes the next getAllGroups reload from the database instead of
    	// reusing the old user's list.
    	if(groups!=null){
    		groups.clear();
    		groups=null;
    	}
    	BitmapMemoryCache.getInstance().delete("LOGO");
    	DbOpenHelper.getInstance(context).closeDB();
    	setToken(null);
    	setPassword(null);
		// Any exception from the chat logout is caught and dropped, so logout always returns after
		// the local state has been cleared.
		try{
		    if(EMChatManager.getInstance()!=null){
		        EMChatManager.getInstance().logout();
		    }
		}catch(NullPointerException ne){
			
		}catch(Exception e){

		}
	}

    @Override
    public void onCreate() {
        super.onCreate();
        String pkgName = null;
         
        int pid = android.os.Process.myPid();
        // When no process name is found, onCreate returns before setting context or instance or
        // configuring chat, so the static helpers and getInstance cannot be used in that process.
        if( (pkgName = getProcessName(pid)) == null 
          || pkgName.equals("") ){
            return;    
        }

        // Set before the chat SDK init, which receives this context.
        context = this;
        instance=this;
        
        // 调试模式
        EMChat.getInstance().setDebugMode(false);
        // 初始化
        EMChat.getInstance().init(context);
        Log.d("EMChat", "initialize EMChat SDK");
        // 获取easemob的聊天选项设置
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        // 设置是否总是接收邀请
        options.setAcceptInvitationAlways(false);
        
        options.setNotificationEnable(true);
        // 设置声音
        options.setNoticeBySound(true);
        // 设置震动
        options.setNoticedByVibrate(false);
        // 设置语音外放
        options.setUseSpeaker(true);
        // 设置点击通知的行为
        options.setOnNotificationClickListener(new NotificationClickListener(this));
        
        // MessageNotifier is installed as the provider of notification text.
        MessageNotifier noti = new MessageNotifier(this);
        options.setNotifyText(noti);
    }
    
    private String getProcessName(int pid){
        ActivityManager am = (ActivityManager) this
        .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> l =am.getRunningAppProcesses();
        // Walks the running processes looking for this pid and returns null if none matches.
        Iterator<ActivityManager.RunningAppProcessInfo>  i = l.iterator();
        PackageManager pm = this.getPackageManager();
        while(i.hasNext()){
            ActivityManager.RunningAppProcessInfo info =  i.next();
                try{
                    if(info.pid == pid){
                        // getApplicationInfo throws when the process name is not an installed
                        // package name, for example "pkg:remote"; the catch skips it, so such a
                        // process ends with null.
                        pm.getApplicationLabel(pm.getApplicationInfo(info.processName
                        , android.content.pm.PackageManager.GET_META_DATA));
      
                        return info.processName;
                     }
                }catch(Exception e){
                }
          }
        return null; 
    }

}
