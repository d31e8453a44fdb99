/*
 * Immutable record of one saved login: name, password and visitor flag, fixed at construction.
 */
package com.welrivel.os.qx_os_sdk.entry;

/**
 * A saved account (UserFileUtil).
 */
public class UserInfo {
    private String userName, userPassword;
    /**
     * Kept as an int flag; WelrivelService.autoLoadUser copies it unchanged into
     * Session.visitorState.
     */
    private int visitor;

    public UserInfo(String userName, String userPassword, int visitor) {
        this.userName = userName;
        this.userPassword = userPassword;
        this.visitor = visitor;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public int getVisitor() {
        return visitor;
    }
}
