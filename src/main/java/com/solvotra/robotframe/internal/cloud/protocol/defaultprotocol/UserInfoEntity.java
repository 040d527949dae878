/*
 * Mutable record of account details sent with a cloud request: account, account type, action, key,
 * user id and verification code. All fields are public and also have matching getters and setters.
 * Nothing here validates or normalises values; whatever the caller stores is what toString and the
 * getters return.
 */
package com.solvotra.robotframe.internal.cloud.protocol.defaultprotocol;

public class UserInfoEntity {

    public String account;
    public int accountType;
    public String action;
    public String key;
    public String userId;
    public String verifyCode;

    /**
     * Leaves every String field null and accountType at 0.
     */
    public UserInfoEntity() {
    }

    /**
     * Argument order matches field order, so two adjacent String parameters can be swapped without
     * a compile error.
     */
    public UserInfoEntity(String account, int accountType, String action, String key, String userId,
                          String verifyCode) {
        this.account = account;
        this.accountType = accountType;
        this.action = action;
        this.key = key;
        this.userId = userId;
        this.verifyCode = verifyCode;
    }

    public String getAccount() {
        return account;
    }

    public int getAccountType() {
        return accountType;
    }

    public String getAction() {
        return action;
    }

    public String getKey() {
        return key;
    }

    public String getUserId() {
        return userId;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    @Override
    public String toString() {
        // Each String field is wrapped in single quotes, so a null field prints as 'null' and
        // looks the same as the literal text null.
        return "UserInfoEntity{" +
                "account='" + account + '\'' +
                ", accountType=" + accountType +
                ", action='" + action + '\'' +
                ", key='" + key + '\'' +
                ", userId='" + userId + '\'' +
                ", verifyCode='" + verifyCode + '\'' +
                '}';
    }
}
