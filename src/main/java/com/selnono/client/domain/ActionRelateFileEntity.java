/*
 * A plain mutable bean holding five int fields and one String, each read and written through its
 * own getter and setter. No setter validates or transforms its argument, and no method depends on
 * the order of calls or on another field.
 */
package com.selnono.client.domain;

public class ActionRelateFileEntity {
	private int action_id;
	private int user_id;
	private int main_id;
	private int action_mainid;
	private int action_status;
	/**
	 * relate_file is the only reference field, so it stays null until setRelate_file is called,
	 * while the int fields start at 0.
	 */
	private String relate_file;

    
    public int getAction_id(){
    	return action_id;
    }
    
    public int getAction_mainid(){
    	return action_mainid;
    }
    public int getAction_status(){
    	return action_status;
    }

    public int getMain_id(){
    	return main_id;
    }
    
    public String getRelate_file(){
    	return relate_file;
    }
    
    public int getUser_id(){
    	return user_id;
    }
    
    public void setAction_id(int action_id){
    	this.action_id = action_id;
    }
    
	public void setAction_mainid(int action_mainid){
		this.action_mainid = action_mainid;
	}

    public void setAction_status(int action_status){
		this.action_status = action_status;
	}
    public void setMain_id(int main_id){
		this.main_id = main_id;
	}
    
    public void setRelate_file(String relate_file){
    	this.relate_file = relate_file;
    }
    
    public void setUser_id(int user_id){
    	this.user_id = user_id;
    }

	
}
