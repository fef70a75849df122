// Stands in for the face-pay device SDK's UserInfo: the user a face was matched to.
package com.tencent.wxpayface.data;

public class UserInfo {
    private final String userId;
    private final String outUserId;
    private final String userName;

    public UserInfo(String userId, String outUserId, String userName) {
        this.userId = userId;
        this.outUserId = outUserId;
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getOutUserId() {
        return outUserId;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public String toString() {
        return "UserInfo{userId=" + userId + ", outUserId=" + outUserId + ", userName=" + userName + "}";
    }
}
