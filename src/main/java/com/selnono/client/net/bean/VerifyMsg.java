/*
 * Holds a name with three int settings that start with fixed defaults, so only the name has to be
 * set for every field to carry a value.
 */
package com.selnono.client.net.bean;

public class VerifyMsg {
    private String name;
    /**
     * Defaults to 2, the doctor type under the note beside it, until setUser_type changes it.
     */
    private int user_type = 2; // 用户类型,1:user;2:doctor;3admin
    /**
     * temp_id and msg_type both start at 1 and keep that value unless their setters are called.
     */
    private int temp_id = 1;
    private int msg_type = 1;

    public int getMsg_type() {
        return msg_type;
    }

    public String getName() {
        return name;
    }

    public int getTemp_id() {
        return temp_id;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTemp_id(int temp_id) {
        this.temp_id = temp_id;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }
}
