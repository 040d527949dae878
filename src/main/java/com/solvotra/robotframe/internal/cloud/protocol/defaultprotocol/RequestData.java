/*
 * Mutable data holder that groups the perception data, request type, user info and app state for
 * one cloud request. Its fields are public and are also exposed through getters and setters, so
 * callers can use either. toString concatenates each nested entity's own toString.
 */
package com.solvotra.robotframe.internal.cloud.protocol.defaultprotocol;

public class RequestData {

    public PerceptionEntity perception;
    public int reqType;
    public UserInfoEntity userInfo;
    public AppStateEntity appState;

    /**
     * Leaves all three entity references null and reqType at 0 until the setters or public fields
     * are assigned.
     */
    public RequestData() {
    }

    public RequestData(PerceptionEntity perception, int reqType, UserInfoEntity userInfo, AppStateEntity appState) {
        this.perception = perception;
        this.reqType = reqType;
        this.userInfo = userInfo;
        this.appState = appState;
    }

    public AppStateEntity getAppState() {
        return appState;
    }

    public PerceptionEntity getPerception() {
        return perception;
    }

    public int getReqType() {
        return reqType;
    }

    public UserInfoEntity getUserInfo() {
        return userInfo;
    }

    public void setAppState(AppStateEntity appState) {
        this.appState = appState;
    }

    public void setPerception(PerceptionEntity perception) {
        this.perception = perception;
    }

    public void setReqType(int reqType) {
        this.reqType = reqType;
    }

    public void setUserInfo(UserInfoEntity userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public String toString() {
        // A null entity prints as the text null rather than throwing.
        return "RequestData{" +
                "perception=" + perception +
                ", reqType=" + reqType +
                ", userInfo=" + userInfo +
                ", appState=" + appState +
                '}';
    }
}
