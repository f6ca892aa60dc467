// Stand-in for the share and third-party sign-in SDK: the signed-in user a platform holds.
package cn.sharesdk.framework;

/**
 * The user of an authorised platform. Every getter gives null until showUser has completed.
 */
public class PlatformDb {
    private String userId;
    private String userName;
    private String userIcon;
    private String userGender;

    void fill(String userId, String userName, String userIcon, String userGender) {
        this.userId = userId;
        this.userName = userName;
        this.userIcon = userIcon;
        this.userGender = userGender;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    /**
     * "m" or "f", as the account was set up.
     */
    public String getUserGender() {
        return userGender;
    }
}
