/*
 * Holds the server's reply to a user ID request; UserIdRequester reads both fields and treats a
 * ret of 1 as failure.
 */
package com.solvotra.robotframe.internal.account;

public class UserId {

    int ret;
    String userid;
    public UserId(int ret,String userid) {
        this.ret = ret;
        this.userid = userid;
    }

    @Override
    public String toString() {
        return "UserId{" +
                "ret=" + ret +
                ", userid='" + userid + '\'' +
                '}';
    }

}
