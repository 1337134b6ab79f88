/*
 * Stores and reads one integer under the key "NEWVERSON" in the app's default SharedPreferences.
 * The context comes from the MDApplication singleton, so that instance must exist before either
 * method runs.
 */
package com.selnono.client.domain;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.selnono.client.MDApplication;

public class FirstSharedPreference {
    
    public static int getLoginNewVerson (){
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(MDApplication.getInstance().getApplicationContext());
        // When nothing has been stored under the key yet, this returns 1.
        return preference.getInt("NEWVERSON", 1);
    }
    
    public static void setLoginNewVerson(int verson){
        Editor editor = PreferenceManager.getDefaultSharedPreferences(MDApplication.getInstance().getApplicationContext())
                .edit();
        editor.putInt("NEWVERSON", verson);
        // commit() writes on the calling thread before returning; its boolean result is ignored,
        // so a failed write goes unnoticed.
        editor.commit();
    }
    

}
