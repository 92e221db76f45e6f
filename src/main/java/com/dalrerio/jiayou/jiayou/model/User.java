package com.dalrerio.jiayou.jiayou.model;

/**
 * 登录用户，登录接口返回，以 JSON 保存在 PreferManager 的 "user_bean" 中
 */
public class User {
    private String userId;
    private UserType userType;
    private String userName;
    private String headImg;
    private String token;
    private String chatId;
    private String chatPwd;
    private String companyName;
    private String consultChatId; // 客服聊天 id，可为空
    private String level;

    /**
     * 用户类型：C 普通游客，DB、DS 分销商，DI 推荐人，E 达人
     */
    public enum UserType {
        C, DB, DS, DI, E
    }

    public String getUserId() {
        return userId;
    }

    /**
     * userId 不是数字时返回 0
     */
    public long getUserIdAsLong() {
        try {
            return Long.parseLong(userId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public UserType getUserType() {
        return userType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getToken() {
        return token;
    }

    public String getChatId() {
        return chatId;
    }

    public String getChatPwd() {
        return chatPwd;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getConsultChatId() {
        return consultChatId;
    }

    public String getLevel() {
        return level;
    }

    @Override
    public String toString() {
        return "userId: " + userId + "\nuserType: " + userType + "\nuserName: " + userName
                + "\ncompanyName: " + companyName + "\nlevel: " + level + "\n";
    }

    /**
     * 登录请求
     */
    public static class LoginBody {
        private String phoneNo;
        private String password;
        private String deviceId; // 个推 cid

        public void setPhoneNo(String phoneNo) {
            this.phoneNo = phoneNo;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }
    }

    /**
     * 注册请求；bandUserId 与 userType 只在扫码绑定注册时设置
     */
    public static class RegisterBody {
        private String phoneNo;
        private String password;
        private String validateCode;
        private String headImg;
        private String deviceId;
        private Long bandUserId;
        private UserType userType;

        public RegisterBody(String cellNum, String password, String code, String portraitUrl, String imei) {
            this.phoneNo = cellNum;
            this.password = password;
            this.validateCode = code;
            this.headImg = portraitUrl;
            this.deviceId = imei;
        }

        public void setBandUserId(Long bandUserId) {
            this.bandUserId = bandUserId;
        }

        public void setUserType(UserType userType) {
            this.userType = userType;
        }
    }
}
