/*
 * Describes one group record with ids, a group name, two further strings, a type, a status and a
 * long create_time. Unlike most classes here it has no base class. Its fields are package-private,
 * so code in the same package can read or change them directly, bypassing the setters.
 */
package com.selnono.client.net.bean;

public class GroupSyncBean {
    int friend_id;
    int owner_id;
    /**
     * group_name starts as "" while relate_file and user_tag start null.
     */
    String group_name = "";
    String relate_file;
    long create_time;
    int type_id;

    /**
     * status is set to 0 explicitly, the same as the int default.
     */
    int status = 0;
    String user_tag;



    public long getCreate_time() {
        return create_time;
    }

    public int getFriend_id() {
        return friend_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public int getOwner_id() {
        return owner_id;
    }

    public String getRelate_file() {
        return relate_file;
    }

    public int getStatus() {
        return status;
    }

    public int getType_id() {
        return type_id;
    }

    public String getUser_tag() {
        return user_tag;
    }

    public void setCreate_time(final long create_time) {
        this.create_time = create_time;
    }

    public void setFriend_id(final int friend_id) {
        this.friend_id = friend_id;
    }

    public void setGroup_name(final String group_name) {
        this.group_name = group_name;
    }

    public void setOwner_id(final int owner_id) {
        this.owner_id = owner_id;
    }

    public void setRelate_file(final String relate_file) {
        this.relate_file = relate_file;
    }

    public void setStatus(final int status) {
        this.status = status;
    }

    public void setType_id(final int type_id) {
        this.type_id = type_id;
    }

    public void setUser_tag(final String user_tag) {
        this.user_tag = user_tag;
    }

}
