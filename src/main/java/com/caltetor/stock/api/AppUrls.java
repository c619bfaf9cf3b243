/*
 * Holds the portal's addresses as compile-time String constants, so callers get full request URLs
 * without building them. Every address ending in .html is joined onto hostUrl. Most extensionless
 * data endpoints are joined onto baseUrl. The two roots hold the same value but are separate
 * fields, so pages and data calls can be pointed at different hosts. The three index quote
 * addresses and the WebSocket addresses are absolute and depend on neither root. Because the
 * fields are static final constant expressions, Java inlines them into the classes that use them,
 * so a changed root reaches those classes only when they are recompiled.
 */
package com.caltetor.stock.api;

/**
 * App接口数据
 */
public class AppUrls {

    //基础域名
    public static final String baseUrl = "https://portal.example/";

    /**
     * Root for the .html page addresses and for recommendVideo. Editing it moves those addresses
     * while the baseUrl data endpoints stay where they are.
     */
    public static final String hostUrl = "https://portal.example/";

    public static final String agreementPage = hostUrl + "index/about/agreement.html"; //服务协议和隐私协议

    public static final String protocolPage = hostUrl + "index/about/protocol.html"; //协议

    /**
     * These quote addresses are absolute and sit outside both roots, so changing hostUrl or
     * baseUrl leaves them untouched. Only the code after list= differs between the three.
     */
    public static final String shIndexQuote = "https://hq.sinajs.cn/list=s_sh000001"; //上证指数
    public static final String szIndexQuote = "https://hq.sinajs.cn/list=s_sz399001"; //深证指数
    public static final String gemIndexQuote = "https://hq.sinajs.cn/list=s_sz399006"; //创业板指数

    public static final String aboutPage = hostUrl + "index/about/index.html"; //关于我们

    public static final String navPage = hostUrl + "index/index/nav.html"; //导航

    public static final String bannerPage = hostUrl + "index/index/banner.html"; //banner跳转

    public static final String niuguLivePage = hostUrl + "index/index/niuguLive.html"; //直播

    public static final String recordPage = hostUrl + "index/index/record.html"; //牛人风采

    public static final String newsPage = hostUrl + "index/index/news.html"; //消息

    public static final String catePage = hostUrl + "index/index/cate.html"; //目录

    /**
     * Deprecated entries are still compiled and still resolve under hostUrl. The annotation only
     * makes the compiler warn code that reads them.
     */
    @Deprecated
    public static final String productIndexPage = hostUrl + "index/product/index.html"; //产品

    @Deprecated
    public static final String stockRecommendPage = hostUrl + "index/product/stockRecommend.html"; //牛股推荐

    //socket连接
    public static final String devSocketUrl = "ws://192.168.150.241:9601"; //测试环境socket

    public static final String socketUrl = "ws://socket.example:9602"; //新双向通道

    public static final String liveSocketUrl = "ws://socket.example:9602"; //直播聊天

    @Deprecated
    public static final String videoIndexPage = hostUrl + "index/video/index.html"; //老视频首页

    public static final String videoPage = hostUrl + "index/index/video.html"; //视频首页

    /**
     * Unlike its neighbours, this has no .html extension yet is built on hostUrl rather than
     * baseUrl. It follows the page root if the two roots ever differ.
     */
    public static final String recommendVideo = hostUrl + "index/aindex/recommendVideo"; //推荐微课按钮是否显示

    public static final String videoMorePage = hostUrl + "index/index/videoMore.html"; //微课更多

    @Deprecated
    public static final String stockRecommendItemPage = hostUrl + "index/product/stockRecommendItem.html"; //产品详情

    public static final String messagePage = hostUrl + "index/message/index.html"; //消息列表

    public static final String noticePage = hostUrl + "index/notice/index.html"; //系统通知

    public static final String videoShowPage = hostUrl + "index/index/videoShow.html"; //公开课详情、串讲播放详情

    /**
     * From here on, the extensionless data endpoints are appended to baseUrl rather than hostUrl.
     */
    public static final String checkVersion = baseUrl + "index/index/checkVersion"; //版本号管理

    //首页
    public static final String newsVideo = baseUrl + "index/index/newsVideo"; //推荐视频

    public static final String diagData = baseUrl + "index/index/diagData"; //热点诊股

    public static final String stock = baseUrl + "index/index/stock"; //获取股票信息

    //文章
    public static final String freeReport = baseUrl + "index/article/freeReport"; //公开报告

    public static final String payReport = baseUrl + "index/article/payReport"; //牛人风采-每日自媒体报告列表

    public static final String articleReport = baseUrl + "index/article/report"; //牛人风采-每日自媒体报告详情

    public static final String subscribePrice = baseUrl + "index/article/subscribePrice"; //产品分析加入购物车价格

    //产品
    public static final String productIndicator = baseUrl + "index/product/indicator"; //产品名称和指标

    //订单
    public static final String addPointOrder = baseUrl + "index/order/addPointOrder"; //保存积分订单

    public static final String cancelOrder = baseUrl + "index/order/cancelOrder"; //取消订单

    public static final String orderList = baseUrl + "index/order/orderList"; //订单列表

    //课程
    public static final String courseIndex = baseUrl + "index/course/index"; //课程系统

    public static final String courseVideo = baseUrl + "index/course/video"; //课程系统视频

    public static final String schedule = baseUrl + "index/course/Schedule"; //课程系统进度

    public static final String scheduleAdd = baseUrl + "index/course/ScheduleAdd"; //课程系统进度添加

    public static final String courseAddView = baseUrl + "index/course/addview"; //课程系统观看主接口

    //课程
    public static final String freeLesson = baseUrl + "index/lesson/freeLesson"; //免费课-列表

    public static final String payLesson = baseUrl + "index/lesson/payLesson"; //付费课-列表

    public static final String lessonInfo = baseUrl + "index/lesson/info"; //课程详情

    public static final String addLessonReview = baseUrl + "index/lesson/addReview"; //课程-添加评论

    public static final String lessonReviewList = baseUrl + "index/lesson/reviewList"; //课程评论列表

    //活动
    public static final String getNews = baseUrl + "index/news/getNews"; //获取活动列表

    public static final String newsThumb = baseUrl + "index/news/thumb"; //点击点赞

    /**
     * The WeChat, Alipay and Apple top-up endpoints share the index/order/ prefix but use three
     * distinct paths.
     */
    public static final String addMoneyOrderWx = baseUrl + "index/order/addMoneyOrderForWx"; //微信充值

    public static final String addMoneyOrderAli = baseUrl + "index/order/addMoneyOrderForAli"; //支付宝充值

    public static final String addMoneyOrderApple = baseUrl + "index/order/addMoneyOrderForApple"; //苹果内购

    //用户与积分
    public static final String userGpoint = baseUrl + "index/index/userGpoint"; //获取用户积分

    /**
     * Resolves to the same path as addMoneyOrderAli above, and addMoneyWxOrder below matches
     * addMoneyOrderWx. Both names in each pair therefore reach one endpoint, and a path change
     * must be made in both.
     */
    public static final String addMoneyAliOrder = baseUrl + "index/order/addMoneyOrderForAli"; //支付宝充值积分

    public static final String addMoneyWxOrder = baseUrl + "index/order/addMoneyOrderForWx"; //微信充值积分

    /**
     * This path has no leading "/", so the result has one slash after the host.
     */
    public static final String teacherPoint = baseUrl + "index/aindex/teacherPoint"; //讲师微课列表

    //文章接口
    public static final String aarticleList = baseUrl + "index/aarticle/aarticleList"; //沪深F10文章列表

    public static final String forecastList = baseUrl + "index/forecast/forecastList"; //选股预测列表

    public static final String dayinteraList = baseUrl + "index/dayintera/dayinteraList"; //每日一问列表

    public static final String achievementList = baseUrl + "index/achievement/achievementList"; //选股成就文章列表

    //更多业务
    public static final String handGuide = baseUrl + "index/about/handGuid"; //手机用户指南

    public static final String handFaq = baseUrl + "index/about/handFaq"; //常见问题

    public static final String appConfig = baseUrl + "index/app/getConf"; //获取配置

    public static final String foreInfo = baseUrl + "index/index/foreinfo"; //竞价预测详情

    public static final String addClick = baseUrl + "index/index/addClick"; //竞价预测报告点赞

    //点赞
    public static final String likeAdd = baseUrl + "index/like/add"; //点赞

    public static final String likeDelete = baseUrl + "index/like/del"; //取消点赞

    public static final String likeList = baseUrl + "index/like/list"; //列表点赞了的记录

    public static final String isLike = baseUrl + "index/like/isLike"; //某个文章是否点赞

    //视频
    public static final String videoList = baseUrl + "index/video/videoList"; //获取视频列表

    public static final String videoPlay = baseUrl + "index/video/videoPlay"; //获取视频详情

    //串讲视频
    public static final String getVideo = baseUrl + "index/video/getVideo"; //串讲

    /**
     * No constant in this class is built from this root, so editing it leaves every address above
     * unchanged.
     */
    public static final String devBaseUrl = "http://192.168.150.241:9190/";

}
