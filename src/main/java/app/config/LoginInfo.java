package app.config;

/**
 * User profile fields; each stays null until assigned.
 */
public class LoginInfo {

    /**
     昵称
     */
    public String nickname;

    /**
     用户性别
     */
    public String gender;

    public String unionId;

    /**
     用户头像
     */
    public String avatarUrl;
}
