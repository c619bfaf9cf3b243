/*
 * Defines the live-broadcast service's addresses as constants joined onto hostUrl. scheduleIndex
 * sits under api/, while the other endpoints sit under app/.
 */
package com.caltetor.stock.api;

/**
 * 直播接口数据
 */
public class LiveUrls {

    //基础域名
    public static final String baseUrl = "https://broadcast.example/";

    public static final String hostUrl = "https://broadcast.example/";

    //获取直播状态
    public static final String liveStatus = hostUrl + "app/LiveStatus";

    //获取直播历史消息
    public static final String chatData = hostUrl + "app/getChatData";

    //直播室附加信息
    public static final String chatExtInfo = hostUrl + "app/getChatExtInfo";

    //购买直播礼物
    public static final String buyGift = hostUrl + "app/buyGift";

    //获取中奖名单
    public static final String awardData = hostUrl + "app/getAwardData";

    //获取直播考勤信息
    public static final String scheduleIndex = hostUrl + "api/Schedule/index";

    /**
     * No constant above is built from this root, so editing it changes none of the live addresses.
     */
    public static final String devBaseUrl = "http://192.168.150.241:8086/";

}
