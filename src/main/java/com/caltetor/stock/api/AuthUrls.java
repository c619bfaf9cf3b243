/*
 * Collects the account service's addresses as static String constants. They cover cover-image
 * files under public/images, HTML pages under land/ and home/, and app/ endpoints for users,
 * points, invoices, refunds, the community, the points mall and products. Every derived constant
 * is joined onto hostUrl. baseUrl holds the same value, but nothing in this class is built from
 * it. The fields are compile-time constants, so other classes receive the already joined strings
 * and there is no state or call order to keep.
 */
package com.caltetor.stock.api;

/**
 * 鉴权接口数据
 */
public class AuthUrls {

    //基础域名
    public static final String baseUrl = "https://account.example/";

    public static final String hostUrl = "https://account.example/";

    /**
     * The cover images mix .jpg and .png extensions, so the exact file name must be kept when one
     * of them is changed.
     */
    public static final String productTopImage = hostUrl + "public/images/product_top.jpg"; //产品封面

    public static final String diagTopImage = hostUrl + "public/images/diag_top.jpg"; //热点诊股封面

    public static final String coreReportTopImage = hostUrl + "public/images/corereport_top.jpg"; //核心报告封面

    public static final String reportTopImage = hostUrl + "public/images/report_top.png"; //自媒体报告封面

    public static final String courseTopImage = hostUrl + "public/images/course_top.png"; //课程封面

    public static final String communityImage = hostUrl + "public/images/community.png"; //社区封面

    /**
     * Deprecated, but it still compiles and still resolves under hostUrl. Callers only get a
     * compiler warning.
     */
    @Deprecated
    public static final String broadcastPage = hostUrl + "land/actives/broadcast/index.html"; //直播界面

    public static final String huanxinApi = hostUrl + "app/huanxin/hxApi"; //环信接口

    /**
     * Uses the same app/contract/getInfo path as CrmUrls.contractInfo, but on this class's host,
     * so the two constants reach different servers.
     */
    public static final String contractInfo = hostUrl + "app/contract/getInfo"; //合同基本信息

    public static final String contractVoice = hostUrl + "app/contract/voice"; //合同语音

    public static final String contractCard = hostUrl + "app/contract/card"; //合同授权

    public static final String saveCard = hostUrl + "app/user/saveCard"; //保存银行卡

    public static final String userInfo = hostUrl + "app/user/getUserInfo"; //获取用户信息

    public static final String checkToken = hostUrl + "app/user/checkToken"; //验证token

    public static final String editFace = hostUrl + "app/user/editFace"; //保存人脸

    public static final String register = hostUrl + "app/user/register"; //注册

    public static final String myProduct = hostUrl + "app/user/myProduct"; //我的产品

    public static final String editUser = hostUrl + "app/user/editUser"; //修改用户信息

    /**
     * setNewPwd and setNewPass further down are different paths (setNewPwd and setnewpass). Pick
     * the exact constant rather than going by the similar name.
     */
    public static final String setNewPwd = hostUrl + "app/user/setNewPwd"; //4位验证码验证成功后，重置密码

    public static final String checkCode = hostUrl + "app/user/checkCode"; //4位验证码验证是否正确

    public static final String sendMsg = hostUrl + "app/user/sendMsg"; //注册和忘记密码获取短信验证码

    public static final String signIn = hostUrl + "app/user/signIn"; //用户签到

    public static final String login = hostUrl + "app/user/login"; //登陆

    public static final String continuedSign = hostUrl + "app/user/userContinuedSign"; //连续签到

    /**
     * 积分相关
     */
    public static final String gpointList = hostUrl + "app/user/gpointList"; //获取积分列表

    /**
     * The path segment is all lower case (setnewpass), unlike setNewPwd above. Paths may be
     * matched case-sensitively, so it must not be normalised.
     */
    public static final String setNewPass = hostUrl + "app/user/setnewpass"; //设置新密码

    /**
     * 积分相关
     */
    public static final String pointList = hostUrl + "app/user/pointList"; //获取积分列表

    public static final String comment = hostUrl + "app/user/comment"; //评价

    public static final String addPoint = hostUrl + "app/user/addPoint"; //添加积分

    /**
     * 消息系统
     */
    public static final String sysMessage = hostUrl + "app/user/sysMessage"; //系统消息

    //发票
    public static final String myInvoice = hostUrl + "app/invoice/myInvoice"; //发票首页

    /**
     * The three invoice paths repeat those in CrmUrls but resolve against this host, so the same
     * names in the two classes reach different servers.
     */
    public static final String invoiceOrderList = hostUrl + "app/invoice/orderList"; //发票可开票订单列表

    public static final String addInvoice = hostUrl + "app/invoice/addInvoice"; //发票添加

    //退款
    public static final String refundPage = hostUrl + "land/tuikuan/views/index1_tuikuan.html"; //退款

    /**
     * Both refund pages are HTML files under land/tuikuan/views, while the refund entries that
     * follow are app/refund endpoints.
     */
    public static final String refundMaterialPage = hostUrl + "land/tuikuan/views/index2_cailiao.html"; //提交凭证

    public static final String addRefundFirst = hostUrl + "app/refund/addfirst"; //退款申请

    public static final String viewPay = hostUrl + "app/refund/viewPay"; //付款详情

    public static final String viewReject = hostUrl + "app/refund/viewReject"; //拒绝详情

    public static final String refundCancel = hostUrl + "app/refund/refundCancel"; //取消退款

    public static final String refundList = hostUrl + "app/refund/refundList"; //退款列表

    public static final String refundDetail = hostUrl + "app/refund/refundDetail"; //退款详情

    public static final String addRefundApply = hostUrl + "app/refund/addrefundapply"; //提交退款申请

    public static final String isRefund = hostUrl + "app/refund/isRefund"; //退款判断

    public static final String refundIndex = hostUrl + "app/refund/refundIndex"; //退款状态表

    /**
     * This refund page sits under home/about rather than land/ like the other two refund pages, so
     * moving the land/ tree does not move it.
     */
    public static final String refundNotePage = hostUrl + "home/about/refundNote.html"; //退款说明

    //社区
    public static final String communityAllList = hostUrl + "app/community/allList"; //综合查看

    public static final String communityMyList = hostUrl + "app/community/myList"; //我的问答

    public static final String saveQuestion = hostUrl + "app/community/saveQues"; //我的界面提问题

    public static final String communityThumb = hostUrl + "app/community/thumb"; //留言点赞

    //积分商城相关
    public static final String pointMallExplain = hostUrl + "app/pointmall/explain"; //说明

    public static final String pointMallIndex = hostUrl + "app/pointmall/index"; //首页

    public static final String addAddress = hostUrl + "app/pointmall/addAddress"; //添加地址

    public static final String deleteAddress = hostUrl + "app/pointmall/delAddress"; //删除地址

    public static final String editAddress = hostUrl + "app/pointmall/editAddress"; //修改地址

    public static final String addressList = hostUrl + "app/pointmall/addressList"; //地址列表

    public static final String pointMallBanner = hostUrl + "app/pointmall/banner"; //轮播

    /**
     * Each points-mall endpoint shares the app/pointmall/ prefix, so a change to that segment has
     * to be made in every entry.
     */
    public static final String addVirtualGoods = hostUrl + "app/pointmall/addvirtual"; //虚拟商品

    public static final String pointMallAdd = hostUrl + "app/pointmall/add";

    public static final String pointMallOrderList = hostUrl + "app/pointmall/orderList"; //商品订单

    //新产品接口
    public static final String productIndex = hostUrl + "app/product/index"; //产品接口

    /**
     * stockRecommend and stockRecommendItem here are app/product endpoints on this host. The
     * similarly named deprecated constants in AppUrls point at .html pages on the portal host.
     */
    public static final String stockRecommend = hostUrl + "app/product/stockRecommend"; //牛股推荐

    public static final String stockRecommendItem = hostUrl + "app/product/stockRecommendItem"; //牛股推荐详情

    /**
     * No constant in this class is built from this root, so editing it changes none of the
     * addresses above.
     */
    public static final String devBaseUrl = "http://192.168.150.241:9000/";

}
