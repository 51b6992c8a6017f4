package app.config;

/**
 * Channel code, name and extra info; null until assigned.
 */
public class ChannelInfo {
    public String channelCode;   //渠道编号
    public String channelName;       //渠道名称
    public String channelExtra; //渠道拓展信息
}
