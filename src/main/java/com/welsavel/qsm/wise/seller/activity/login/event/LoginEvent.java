/*
 * Holds a login name and password, set once in the constructor and only read through getters
 * afterwards.
 */
package com.welsavel.qsm.wise.seller.activity.login.event;

public class LoginEvent {
    private String loginName;
    private String password;

    public LoginEvent(String loginName, String passWord) {
        this.loginName = loginName;
        this.password = passWord;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getPassword() {
        return password;
    }
}
