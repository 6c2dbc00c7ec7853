/*
 * Holds a login name and password that are set once in the constructor and read only through
 * getters; nothing changes them afterwards.
 */
package com.obbedor.wise.seller.activity.login.event;

/**
 * 事件传递用的实体类
 */
public class LoginEvent {
    private String loginName;
    private String password;

    public LoginEvent(String loginName, String password) {
        this.loginName = loginName;
        this.password = password;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getPassword() {
        return password;
    }
}
