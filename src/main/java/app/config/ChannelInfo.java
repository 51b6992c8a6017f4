package app.config;

/**
 * One row of the user info list: label, value and button text; null until assigned.
 */
public class ChannelInfo {
    public String label;   //名称
    public String value;       //内容
    public String buttonText; //按钮文字
}
