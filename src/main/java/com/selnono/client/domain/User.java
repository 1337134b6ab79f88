/*
 * A contact type extending the chat library's EMContact that adds an unread message count and a
 * header string. Its display text, equality and hash code depend only on the inherited nick and
 * username fields, never on the two added ones.
 */
package com.selnono.client.domain;

import com.easemob.chat.EMContact;

public class User extends EMContact{

    private int unreadMsgCount;
    private String header;
    

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    @Override
    public String toString() {
        // Shows nick when one is set and otherwise falls back to username.
        return nick == null ? username : nick;
    }

    @Override
    public boolean equals(Object o) {
        // null and non-User objects are rejected first, then two Users are equal exactly when
        // their usernames are equal.
        return o==null||!(o instanceof User)?false:getUsername().equals(((User) o).getUsername());
    }

    @Override
    public int hashCode() {
        // The hash uses only the username, matching equals, so equal Users always share a hash;
        // the factor 17 does not change that.
        return getUsername().hashCode()*17;
    }
	
	
    
}
