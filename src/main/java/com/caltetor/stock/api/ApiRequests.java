/*
 * Wraps backend endpoints, each in one static method that fills an OkGo HttpParams form and passes
 * it with a fixed URL to HttpRequestHelper. The caller's StringCallback receives the reply, so
 * nothing here parses or checks a result. Most methods post through postMultipart. The
 * parameterless reads use getRequest, and the two methods that take a file path and name use
 * uploadFileWithParams. A recurring rule adds phone and appToken only when both are non-empty, so
 * a caller without credentials still reaches the endpoint. The methods keep no state of their own:
 * they share only the defaultLimit page size, and getInvestOrders also reads the current user from
 * App.USER.
 */
package com.caltetor.stock.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.caltetor.stock.application.App;
import com.stock.util.HttpRequestHelper;
import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.util.List;

/**
 * Holds only static request builders, so callers never need an instance. Every method returns
 * void, and the only way a result reaches the caller is through the StringCallback argument.
 */
public class ApiRequests {

    /**
     * Page size sent as limit by many list calls, such as getPaidReport, getOrderList, getLikeList
     * and the teacher, article and point mall lists. Changing it does not touch getNewsDetail,
     * getMoreVideos, getArticleReport or getNewsVideos, which send the literal 10, nor
     * getLatestNews, which sends 8.
     */
    public static final int defaultLimit = 10;

    //=======================================================首页
    //bannber
    public static void getBanner(Context context, int appId, com.lzy.okgo.callback.StringCallback stringCallback) {
        // Only app_id is sent, exactly as the caller gives it, and no credentials are added, so
        // this call needs no logged-in user.
        HttpParams params = new HttpParams();
        params.put("app_id", appId);
        HttpRequestHelper.postMultipart(context, "https://app.market.example/index/index/banner.html", params, stringCallback);
    }

    //获取直播
    public static void getLiveStatus(Context context, String phone, String appToken, com.lzy.okgo.callback.StringCallback stringCallback) {
        HttpParams params = new HttpParams();
        // Both phone and appToken must be non-empty for either to be sent. If only one is present,
        // neither goes out, and the form is posted empty rather than with half a credential. The
        // same guard recurs throughout this class.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(appToken)) {
            params.put("phone", phone);
            params.put("appToken", appToken);
        }
        HttpRequestHelper.postMultipart(context, "https://zb.market.example/app/LiveStatus", params, stringCallback);
    }

    //获取牛股直播
    public static void getNiuguLive(Context context, com.lzy.okgo.callback.StringCallback stringCallback) {
        // Plain GET with no form fields, so anything the server needs must already be in the URL.
        HttpRequestHelper.getRequest(context, "https://app.market.example/index/index/niuguLive.html", stringCallback);
    }

    //获取首页战绩
    public static void getRecord(Context context, com.lzy.okgo.callback.StringCallback stringCallback) {
        // Another parameterless GET; the callback receives whatever body this URL returns.
        HttpRequestHelper.getRequest(context, "https://app.market.example/index/index/record.html", stringCallback);
    }

    //获取最新8条新闻-------首页最新
    public static void getLatestNews(Context context, com.lzy.okgo.callback.StringCallback stringCallback) {
        // Shares the news.html endpoint with getNewsDetail but fills only limit.
        HttpParams params = new HttpParams();
        // The literal 8 is sent instead of defaultLimit, and no cid, id, uid or credentials go
        // with it.
        params.put("limit", 8);
        HttpRequestHelper.postMultipart(context, "https://app.market.example/index/index/news.html", params, stringCallback);
    }

    //获取新闻详情----新闻---最新新闻  /直播
    public static void getNewsDetail(Context context, int userId, String phone, String appToken, String cid, int id, com.lzy.okgo.callback.StringCallback stringCallback) {
        HttpParams params = new HttpParams();
        // Credentials stay optional here, as elsewhere.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(appToken)) {
            params.put("phone", phone);
            params.put("appToken", appToken);
        }
        // cid, uid and id are always sent whether or not credentials were added. The limit below
        // is the literal 10, independent of defaultLimit.
        params.put("cid", cid);
        params.put("uid", userId);
        params.put("id", id);
        params.put("limit", 10);
        HttpRequestHelper.postMultipart(context, "https://app.market.example/index/index/news.html", params, stringCallback);
    }

    //分类---新闻类型
    public static void getCategories(Context context, com.lzy.okgo.callback.StringCallback stringCallback) {
        HttpRequestHelper.getRequest(context, "https://app.market.example/index/index/cate.html", stringCallback);
    }

    //获取商品信息----新闻
    public static void getProduct(Context context, String productId, com.lzy.okgo.callback.StringCallback stringCallback) {
        // productId is a String sent under the key id, and this request goes to the crm host
        // rather than the app host used by the other news calls.
        HttpParams params = new HttpParams();
        params.put("id", productId);
        HttpRequestHelper.postMultipart(context, "https://crm.market.example/app/order/product", params, stringCallback);
    }

    //查询用户产品信息-----投资
    public static void getStockRecommend(Context context, String phone, String appToken, String productId, long serviceStart, long serviceEnd, com.lzy.okgo.callback.StringCallback stringCallback) {

        HttpParams params = new HttpParams();

        // Same both-or-neither credential guard; the product and service window fields below are
        // sent either way.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(appToken)) {
            params.put("phone", phone);
            params.put("appToken", appToken);
        }

        params.put("id", productId);
        // service_start and service_end carry the caller's long values unchanged, so the caller
        // decides their unit; no ordering between start and end is checked here.
        params.put("service_start", serviceStart);
        params.put("service_end", serviceEnd);
        HttpRequestHelper.postMultipart(context, "https://auth.market.example/app/product/stockRecommend", params, stringCallback);
    }


    //=============================================首页  简介
    //获取上证指数
    public static void getShanghaiIndex(Context context, com.lzy.okgo.callback.StringCallback stringCallback) {
        // GET to an external host outside the app's own domains. The symbol is part of the URL, so
        // the three index methods differ only in that suffix, and each sends no form fields.
        HttpRequestHelper.getRequest(context, "https://hq.sinajs.cn/list=s_sh000001", stringCallback);
    }

    //获取深圳指数
    public static void getShenzhenIndex(Context context, com.lzy.okgo.callback.StringCallback stringCallback) {
        // Same external GET as getShanghaiIndex with a different symbol in the path.
        HttpRequestHelper.getRequest(context, "https://hq.sinajs.cn/list=s_sz399001", stringCallback);
    }

    //获取创业指数
    public static void getChiNextIndex(Context context, com.lzy.okgo.callback.StringCallback stringCallback) {
        // Third external index GET; only the URL suffix changes.
        HttpRequestHelper.getRequest(context, "https://hq.sinajs.cn/list=s_sz399006", stringCallback);
    }


    //获取直播记录
    public static void getChatData(Context context, String phone, String appToken, com.lzy.okgo.callback.StringCallback stringCallback) {
        HttpParams params = new HttpParams();
        // Chat history is requested with optional credentials only; no page or room field is sent
        // from here.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(appToken)) {
            params.put("phone", phone);
            params.put("appToken", appToken);
        }
        // Posted to the zb host, like getLiveStatus and the other chat-related calls.
        HttpRequestHelper.postMultipart(context, "https://zb.market.example/app/getChatData", params, stringCallback);
    }


    //============================================视频列表   视频详情

    //获取视频列表-----视频列表
    public static void getVideoList(Context context, com.lzy.okgo.callback.StringCallback stringCallback, String type) {
        HttpParams params = new HttpParams();
        // equals is called on type, so type must not be null. Only the exact string home adds a
        // limit of 2; any other value sends type alone, with no limit field.
        if (type.equals("home")) {
            params.put("limit", 2);  //视频的个数
        }
        // type is sent in every case, including home, so the server receives both type and limit
        // for the home case.
        params.put("type", type);
        HttpRequestHelper.postMultipart(context, "https://app.market.example/index/index/video.html", params, stringCallback);
    }

    //获取与视频有关的 头部的推荐视频列表
    public static void getVideoPage(Context context, com.lzy.okgo.callback.StringCallback stringCallback) {
        // Same URL as getVideoList, but as a GET with no form, so neither type nor limit reaches
        // the server.
        HttpRequestHelper.getRequest(context, "https://app.market.example/index/index/video.html", stringCallback);
    }


    //获取视频直播推荐
    public static void getRecommendVideos(Context context, int limit, int type, int page, com.lzy.okgo.callback.StringCallback stringCallback) {
        // All three values pass straight through with no bounds checks, so a page of 0 or a
        // negative limit goes to the server as given.
        HttpParams params = new HttpParams();
        params.put("limit", limit);
        params.put("type", type);
        params.put("page", page);
        HttpRequestHelper.postMultipart(context, "https://app.market.example/index/aindex/recommendVideo", params, stringCallback);
    }

    //获取直播预告
    public static void getSchedule(Context context, com.lzy.okgo.callback.StringCallback stringCallback) {
        HttpParams params = new HttpParams();
        // An empty form is still posted as multipart rather than sent as a GET.
        HttpRequestHelper.postMultipart(context, "https://zb.market.example/api/Schedule/index", params, stringCallback);

    }



    //获取更多相关视频
    public static void getMoreVideos(Context context, String id, String cid, com.lzy.okgo.callback.StringCallback stringCallback) {
        // Unlike getNewsVideos, id and cid are Strings here.
        HttpParams params = new HttpParams();
        params.put("id", id);
        params.put("cid", cid);
        // The page size is the literal 10 rather than defaultLimit.
        params.put("limit", 10);//请求条数
        HttpRequestHelper.postMultipart(context, "https://app.market.example/index/index/videoMore.html", params, stringCallback);
    }

    //获取视频详情
    public static void getVideoDetail(Context context, String phone, String token, String id, String cid, com.lzy.okgo.callback.StringCallback stringCallback) {
        HttpParams params = new HttpParams();
        // The argument is named token but goes out under the appToken key, like every other
        // credential pair in this class.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(token)) {
            params.put("phone", phone);
            params.put("appToken", token);
        }
        // id and cid are sent even when the credentials are dropped.
        params.put("id", id);
        params.put("cid", cid);
        HttpRequestHelper.postMultipart(context, "https://app.market.example/index/index/videoShow.html", params, stringCallback);
    }

    //===================================================投资
    //尖股具体内容
    public static void getStockRecommendItem(Context context, String phone, String appToken, String type, int currentId, com.lzy.okgo.callback.StringCallback stringCallback) {
        HttpParams params = new HttpParams();
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(appToken)) {
            params.put("phone", phone);
            params.put("appToken", appToken);
        }
        // type is sent under the key mark, and currentId under product_id, so argument names do
        // not match the form keys.
        params.put("mark", type);
        params.put("product_id", currentId);
        HttpRequestHelper.postMultipart(context, "https://auth.market.example/app/product/stockRecommendItem", params, stringCallback);
    }

    //获取合同信息
    public static void getContractInfo(Context context, String phone, String appToken, String orderNumber, com.lzy.okgo.callback.StringCallback stringCallback) {
        HttpParams params = new HttpParams();
        // Here phone, appToken and orderNumber must all be non-empty. If orderNumber is missing,
        // the credentials are dropped too and the form goes out empty.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(appToken) && !TextUtils.isEmpty(orderNumber)) {
            params.put("phone", phone);
            params.put("appToken", appToken);
            params.put("orderNumber", orderNumber);
        }
        HttpRequestHelper.postMultipart(context, "https://crm.market.example/app/contract/getInfo", params, stringCallback);
    }

    //获取用户个人中心信息
    public static void getUserInfo(Context context, String phone, String appToken, com.lzy.okgo.callback.StringCallback stringCallback) {
        HttpParams params = new HttpParams();
        // Credentials are the only fields; with either one empty, the request carries nothing that
        // identifies the user.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(appToken)) {
            params.put("phone", phone);
            params.put("appToken", appToken);
        }
        HttpRequestHelper.postMultipart(context, "https://auth.market.example/app/user/getUserInfo", params, stringCallback);
    }

    //上传投资公司合同语音
    public static void sendContractVoice(Context context, String filePath, String fileName, String phone, String appToken, com.lzy.okgo.callback.StringCallback stringCallback) {
        HttpParams params = new HttpParams();
        // Only the optional credentials go into the form; no type field is added, unlike
        // uploadContractRecording.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(appToken)) {
            params.put("phone", phone);
            params.put("appToken", appToken);
        }
        // The file is given by path and name rather than as a File, and uploadFileWithParams sends
        // it together with the form.
        HttpRequestHelper.uploadFileWithParams(context, "https://auth.market.example/app/contract/voice", params, filePath, fileName, stringCallback);

    }

    //上传投资公司合同名片
    public static void uploadContractCard(Context context, String phone, String appToken, List<String> keys, List<File> files, com.lzy.okgo.callback.StringCallback stringCallback) {
        HttpParams params = new HttpParams();
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(appToken)) {
            params.put("phone", phone);
            params.put("appToken", appToken);
        }
        // keys and files are paired by index: keys.get(i) names the part holding files.get(i).
        // files needs at least keys.size() entries or files.get throws IndexOutOfBoundsException,
        // and any extra files are ignored. For example, keys front and back with two files yield
        // parts front and back.
        for (int i = 0; i < keys.size(); i++) {
            params.put(keys.get(i), files.get(i));
        }
        // File values in the form travel as multipart file parts, so this uses postMultipart
        // rather than uploadFileWithParams.
        HttpRequestHelper.postMultipart(context, "https://auth.market.example/app/contract/card", params, stringCallback);
    }

    //合同身份证,and照片
    public static void uploadContractPictures(Context context, String phone, String appToken, String contractId, String cardimg_up, String cardimg_down, List<String> keys, List<File> files, com.lzy.okgo.callback.StringCallback stringCallback) {
        HttpParams params = new HttpParams();
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(appToken)) {
            params.put("phone", phone);
            params.put("appToken", appToken);
            // contractId sits inside the credential check, so it is dropped whenever phone or
            // appToken is empty. type, cardimg_up and cardimg_down below are always sent.
            params.put("contractId", contractId);
        }

        // type is fixed to picture. The same uploadFile endpoint also receives uploads from
        // uploadContractRecording, which sets type to voice instead.
        params.put("type", "picture");
        params.put("cardimg_up", cardimg_up);
        params.put("cardimg_down", cardimg_down);
        // Same index pairing as uploadContractCard: files must be at least as long as keys.
        for (int i = 0; i < keys.size(); i++) {
            params.put(keys.get(i), files.get(i));
        }
        HttpRequestHelper.postMultipart(context, "https://crm.market.example/app/contract/uploadFile", params, stringCallback);
    }

    //合同信息保存,,with身份证,and照片
    public static void saveUserCard(Context context, String phone, String appToken, String cardimg_up, String cardimg_down, List<String> keys, List<File> files, com.lzy.okgo.callback.StringCallback stringCallback) {
        HttpParams params = new HttpParams();
        // Same fields as uploadContractPictures minus contractId, posted to a separate saveCard
        // endpoint on the auth host.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(appToken)) {
            params.put("phone", phone);
            params.put("appToken", appToken);
        }

        params.put("type", "picture");
        params.put("cardimg_up", cardimg_up);
        params.put("cardimg_down", cardimg_down);
        // keys drive the loop length, so files shorter than keys throws and longer files are
        // truncated to keys.size().
        for (int i = 0; i < keys.size(); i++) {
            params.put(keys.get(i), files.get(i));
        }
        HttpRequestHelper.postMultipart(context, "https://auth.market.example/app/user/saveCard", params, stringCallback);
    }

    //上传合同录音
    public static void uploadContractRecording(Context context, String phone, String appToken, String orderNumber, String filePath, String fileName, com.lzy.okgo.callback.StringCallback stringCallback) {
        HttpParams params = new HttpParams();
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(appToken)) {
            params.put("phone", phone);
            params.put("appToken", appToken);
            // orderNumber, like contractId in uploadContractPictures, is sent only together with
            // the credentials.
            params.put("orderNumber", orderNumber);
        }
        // type voice separates this upload from the picture uploads on the same endpoint.
        params.put("type", "voice");
        // The file goes by path and name through uploadFileWithParams, with the form sent
        // alongside.
        HttpRequestHelper.uploadFileWithParams(context, "https://crm.market.example/app/contract/uploadFile", params, filePath, fileName, stringCallback);
    }


    //注释：设置用户的消息----------------------------------------------投资中的消息
    public static void getMessages(Context context, String phone, String appToken, String product_Id, com.lzy.okgo.callback.StringCallback stringCallback) {
        HttpParams params = new HttpParams();
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(appToken)) {
            params.put("phone", phone);
            params.put("appToken", appToken);
        }
        // product_Id is always sent, even when the credentials are not.
        params.put("product_id", product_Id);
        HttpRequestHelper.postMultipart(context, "https://app.market.example/index/message/index.html", params, stringCallback);
    }

    //获取今日系统策略------------------------------------------------投资的系统策略
    public static void getNotices(Context context, com.lzy.okgo.callback.StringCallback stringCallback) {
        HttpParams params = new HttpParams();
        // Empty form posted as multipart; no user or product field is sent.
        HttpRequestHelper.postMultipart(context, "https://app.market.example/index/notice/index.html", params, stringCallback);
    }

    //获取投资顶部导航----------------------------------------------投资的顶部导航
    public static void getNavigation(Context context, com.lzy.okgo.callback.StringCallback stringCallback) {
        HttpParams params = new HttpParams();
        // Like getNotices, this posts an empty multipart form.
        HttpRequestHelper.postMultipart(context, "https://app.market.example/index/index/nav.html", params, stringCallback);
    }


    //====================================================社区
    //获取当前用户的列表
    public static void getCommunityList(Context context, long uid, com.lzy.okgo.callback.StringCallback stringCallback) {
        HttpParams params = new HttpParams();
        // uid is a long here, and no credentials are sent, so the result depends only on the uid
        // given.
        params.put("uid", uid);
        HttpRequestHelper.postMultipart(context, "https://auth.market.example/app/community/allList", params, stringCallback);
    }

    //获取问答的列表
    public static void getMyCommunityPosts(Context context, String phone, String appToken, int uid, int page, com.lzy.okgo.callback.StringCallback stringCallback) {
        HttpParams params = new HttpParams();
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(appToken)) {
            params.put("phone", phone);
            params.put("appToken", appToken);
        }
        params.put("uid", uid);
        // page goes out under the short key p, not page, next to uid.
        params.put("p", page);
        HttpRequestHelper.postMultipart(context, "https://auth.market.example/app/community/myList", params, stringCallback);
    }

    //提问
    public static void saveQuestion(Context context, String phone, String appToken, long uid, String content, com.lzy.okgo.callback.StringCallback stringCallback) {
        HttpParams params = new HttpParams();
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(appToken)) {
            params.put("phone", phone);
            params.put("appToken", appToken);
        }
        // uid and content are sent even when credentials are absent; content is not trimmed or
        // length-checked here.
        params.put("uid", uid);
        params.put("content", content);
        HttpRequestHelper.postMultipart(context, "https://auth.market.example/app/community/saveQues", params, stringCallback);
    }

    //设置点赞
    public static void setCommunityThumb(Context context, long uid, String articleId, String status, com.lzy.okgo.callback.StringCallback stringCallback) {
        HttpParams params = new HttpParams();
        params.put("uid", uid);
        // articleId goes under aid, and status is a String, unlike setNewsThumb, which takes an
        // int status.
        params.put("aid", articleId);
        params.put("status", status);
        HttpRequestHelper.postMultipart(context, "https://auth.market.example/app/community/thumb", params, stringCallback);
    }


    //====================================================================报告
    //获取报告列表
    public static void getArticleReport(Context context, String phone, String appToken, String product_id, int id, com.lzy.okgo.callback.StringCallback stringCallback) {
        HttpParams params = new HttpParams();
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(appToken)) {
            params.put("phone", phone);
            params.put("appToken", appToken);
        }
        // product_id and id are sent regardless of credentials.
        params.put("product_id", product_id);
        params.put("id", id);
        // The literal 10 is used here rather than defaultLimit.
        params.put("limit", 10);
        HttpRequestHelper.postMultipart(context, "https://app.market.example/index/article/report", params, stringCallback);
    }


    //============================================================课程
    //获取课程列表
    public static void getCourseIndex(Context context, String phone, String appToken, String product_id, com.lzy.okgo.callback.StringCallback stringCallback) {
        HttpParams params = new HttpParams();
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(appToken)) {
            params.put("phone", phone);
            params.put("appToken", appToken);
        }
        // product_id is the only field outside the credential guard.
        params.put("product_id", product_id);
        HttpRequestHelper.postMultipart(context, "https://app.market.example/index/course/index", params, stringCallback);

    }

    //获取课程视频
    public static void getCourseVideo(Context context, String phone, String appToken, String product_id, int course_id, com.lzy.okgo.callback.StringCallback stringCallback) {
        HttpParams params = new HttpParams();
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(appToken)) {
            params.put("phone", phone);
            params.put("appToken", appToken);
        }
        params.put("product_id", product_id);
        // course_id is an int while product_id stays a String, matching the caller's argument
        // types.
        params.put("course_id", course_id);
        HttpRequestHelper.postMultipart(context, "https://app.market.example/index/course/video", params, stringCallback);
    }

    //记录学习进度
    public static void addScheduleProgress(Context context, int uid, int videoid, int courseid, int ptime, com.lzy.okgo.callback.StringCallback stringCallback) {
        HttpParams params = new HttpParams();
        // No credentials are sent; the progress record is tied only to the uid given.
        params.put("uid", uid);
        // The argument names are lower case or shortened, but the keys are camelCase: videoid
        // becomes videoId, courseid becomes courseId, and ptime becomes progress.
        params.put("videoId", videoid);
        params.put("courseId", courseid);
        params.put("progress", ptime);

        HttpRequestHelper.postMultipart(context, "https://app.market.example/index/course/ScheduleAdd", params, stringCallback);
    }

    //获取学习任务
    public static void getScheduleByType(Context context, int type, com.lzy.okgo.callback.StringCallback stringCallback) {
        HttpParams params = new HttpParams();
        // type is the only field; no user is sent.
        params.put("type", type);
        HttpRequestHelper.postMultipart(context, "https://app.market.example/index/course/Schedule", params, stringCallback);
    }

    //加一  视频观看次数
    public static void addCourseView(Context context, String phone, String appToken, int id, com.lzy.okgo.callback.StringCallback stringCallback) {
        HttpParams params = new HttpParams();
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(appToken)) {
            params.put("phone", phone);
            params.put("appToken", appToken);
        }
        // id is sent whether or not credentials were added.
        params.put("id", id);
        HttpRequestHelper.postMultipart(context, "https://app.market.example/index/course/addview", params, stringCallback);
    }

    //=======================================================更新
    //获取更新信息
    public static void checkVersion(Context context, String v, com.lzy.okgo.callback.StringCallback stringCallback) {
        HttpParams params = new HttpParams();
        // v is whatever version string the caller supplies; this class does not read the app's own
        // version.
        params.put("v", v);
        HttpRequestHelper.postMultipart(context, "https://app.market.example/index/index/checkVersion", params, stringCallback);
    }

    //=======================================================新闻
    //新闻同期视频
    public static void getNewsVideos(Context context, int uid, int id, com.lzy.okgo.callback.StringCallback stringCallback) {
        HttpParams params = new HttpParams();
        // uid and id are ints here, unlike getMoreVideos, which takes String ids.
        params.put("uid", uid);
        params.put("id", id);
        // The literal 10 again, not defaultLimit.
        params.put("limit", 10);
        HttpRequestHelper.postMultipart(context, "https://app.market.example/index/index/newsVideo", params, stringCallback);
    }

    /**
     * 免费解读
     * @param callback
     */
    public static void getFreeReports(Context context, com.lzy.okgo.callback.StringCallback callback) {
        // Parameterless GET; the reply goes unchanged to the callback.
        HttpRequestHelper.getRequest(context, "https://app.market.example/index/article/freeReport", callback);
    }

    /**
     * 付费解读
     * @param uid
     * @param id
     * @param callback
     */
    public static void getPaidReport(Context context, String phone, long uid, int id, int isAdmin, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        // No appToken is sent here.
        params.put("id", id);
        // phone is put unconditionally, without the emptiness check.
        params.put("phone", phone);
        params.put("uid", uid);
        // isAdmin goes under is_admin, and the page size comes from defaultLimit.
        params.put("is_admin", isAdmin);
        params.put("limit", defaultLimit);
        HttpRequestHelper.postMultipart(context, "https://app.market.example/index/article/payReport", params, callback);
    }

    //付费享受视频服务
    public static void addPointOrder(Context context, String phone, String token, int uid, int videoid, String type, int point, com.lzy.okgo.callback.StringCallback stringCallback) {
        HttpParams params = new HttpParams();
        // Credentials follow the usual both-or-neither guard.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(token)) {
            params.put("phone", phone);
            params.put("appToken", token);
        }
        params.put("uid", uid);
        // videoid is sent under the generic key id, whichever type is chosen.
        params.put("id", videoid);
        // equals is called on type, so type must not be null. video maps to 1 and report to 2, and
        // any other string leaves type out of the form. For example, type report with point 50
        // sends type 2 and point 50.
        if (type.equals("video")) {
            params.put("type", 1);
        } else if (type.equals("report")) {
            params.put("type", 2);
        }
        params.put("point", point);
        HttpRequestHelper.postMultipart(context, "https://app.market.example/index/order/addPointOrder", params, stringCallback);
    }

    /**
     * 免费讲堂
     * @param callback
     */
    public static void getFreeLessons(Context context, com.lzy.okgo.callback.StringCallback callback) {
        // Parameterless GET, like getFreeReports.
        HttpRequestHelper.getRequest(context, "https://app.market.example/index/lesson/freeLesson", callback);
    }

    /**
     * 付费讲堂
     * @param pageNo
     * @param id
     * @param callback
     */
    public static void getPaidLessons(Context context, String phone, int uid, String id, int pageNo, int limit, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        params.put("id", id);
        // pageNo is sent under sort, not page.
        params.put("sort", pageNo);
        params.put("phone", phone);
        params.put("uid", uid);
        // limit comes from the caller here rather than from defaultLimit.
        params.put("limit", limit);
        HttpRequestHelper.postMultipart(context, "https://app.market.example/index/lesson/payLesson", params, callback);
    }

    /**
     * 讲堂详情
     */
    public static void getLessonInfo(Context context, int uid, String id, int is_admin, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        params.put("id", id);
        params.put("uid", uid);
        // is_admin is sent as the caller's int, alongside uid and the String id.
        params.put("is_admin", is_admin);
        HttpRequestHelper.postMultipart(context, "https://app.market.example/index/lesson/info", params, callback);
    }

    /**
     * 讲堂评论
     */
    public static void getLessonReviews(Context context, int page, String id, int uid, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        params.put("uid", uid);
        params.put("id", id);
        // page is sent under lid, and the page size is fixed at defaultLimit.
        params.put("lid", page);
        params.put("limit", defaultLimit);
        HttpRequestHelper.postMultipart(context, "https://app.market.example/index/lesson/reviewList", params, callback);
    }

    /**
     * 增加讲堂评论
     */
    public static void addLessonReview(Context context, String phone, String token, int uid, String id, int star, String con, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(token)) {
            params.put("phone", phone);
            params.put("appToken", token);
        }
        params.put("uid", uid);
        params.put("id", id);
        // star is an int passed without range checks, and the argument con becomes the content
        // field.
        params.put("star", star);
        params.put("content", con);
        HttpRequestHelper.postMultipart(context, "https://app.market.example/index/lesson/addReview", params, callback);
    }

    /**
     * 获取订单列表
     */
    public static void getOrderList(Context context, String phone, String token, int uid, int pageNo, int type, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        params.put("uid", uid);
        params.put("limit", defaultLimit);
        // pageNo goes under id, so the key named id here holds the page value, not an order id.
        params.put("id", pageNo);
        params.put("type", type);
        // The credential guard runs after the other fields are put, but uid, limit, id and type
        // are sent either way.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(token)) {
            params.put("phone", phone);
            params.put("appToken", token);
        }
        HttpRequestHelper.postMultipart(context, "https://app.market.example/index/order/orderList", params, callback);
    }

    /**
     * 获取投资订单列表
     *
     * @param uid
     * @param phone
     * @param token
     * @param callback
     */
    public static void getInvestOrders(Context context, int pageNo,String status,String phone, String token,int uid, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        params.put("uid", uid);
        params.put("limit", defaultLimit);
        params.put("page", pageNo);
        // status is a String sent as given.
        params.put("status",status);
        // Writes the page and status to the debug log on every call.
        Log.d("getInVestOrderList","page=="+pageNo+"sssstatus=="+status);
        // vccustomerid is always present. It takes the id from App.USER when a user exists and the
        // value is non-empty, and falls back to an empty string otherwise, including when App.USER
        // is null.
        if (App.USER != null && !TextUtils.isEmpty(App.USER.getVccustomerid())) {
            params.put("vccustomerid", App.USER.getVccustomerid());
        }else {
            params.put("vccustomerid", "");
        }
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(token)) {
            params.put("phone", phone);
            params.put("appToken", token);
        }
        // Posted to the crm host, unlike getOrderList, which uses the app host.
        HttpRequestHelper.postMultipart(context, "https://crm.market.example/app/order/index", params, callback);
    }

    //领股诊断
    public static void getDiagData(Context context, com.lzy.okgo.callback.StringCallback stringCallback) {
        // Parameterless GET.
        HttpRequestHelper.getRequest(context, "https://app.market.example/index/index/diagData", stringCallback);
    }

    //获取首页展示的股票记录
    public static void getStock(Context context, com.lzy.okgo.callback.StringCallback stringCallback) {
        // Parameterless GET.
        HttpRequestHelper.getRequest(context, "https://app.market.example/index/index/stock", stringCallback);
    }

    /***
     * Ali支付，生成订单
     * @param uid
     * @param phone
     * @param type
     * @param id
     * @param money
     * @param point
     * @param hasOrderno
     * @param orderno
     * @param callback
     */
    public static void createAliPayOrder(Context context, int uid, String phone, int type, int id, float money, int point, boolean hasOrderno, String orderno, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        // phone is put without the emptiness check, and no appToken is sent.
        params.put("uid", uid);
        params.put("phone", phone);
        params.put("type", type);
        params.put("id", id);
        // money is a float here, so it passes through the float overload of HttpParams.put.
        params.put("money", money);
        params.put("point", point);
        // orderno is added only when hasOrderno is true; otherwise the orderno argument is
        // ignored, even if non-null.
        if (hasOrderno)
            params.put("orderno", orderno);
        HttpRequestHelper.postMultipart(context, "https://app.market.example/index/order/addMoneyOrderForAli", params, callback);
    }

    /**
     * 微信支付，生成订单
     * @param uid
     * @param phone
     * @param type
     * @param id
     * @param money
     * @param point
     * @param hasOrderno
     * @param orderno
     * @param callback
     */
    public static void createWxPayOrder(Context context, int uid, String phone, int type, int id, float money, int point, boolean hasOrderno, String orderno, com.lzy.okgo.callback.StringCallback callback) {
        // Same form as createAliPayOrder; only the endpoint differs.
        HttpParams params = new HttpParams();
        params.put("uid", uid);
        params.put("phone", phone);
        params.put("type", type);
        params.put("id", id);
        params.put("money", money);
        params.put("point", point);
        // The same hasOrderno switch decides whether orderno is included.
        if (hasOrderno)
            params.put("orderno", orderno);
        HttpRequestHelper.postMultipart(context, "https://app.market.example/index/order/addMoneyOrderForWx", params, callback);
    }

    /**
     * 苹果支付，生成订单
     * @param uid
     * @param phone
     * @param type
     * @param id
     * @param money
     * @param point
     * @param hasOrderno
     * @param orderno
     * @param callback
     */
    public static void createApplePayOrder(Context context, int uid, String phone, int type, int id, float money, int point, boolean hasOrderno, String orderno, com.lzy.okgo.callback.StringCallback callback) {
        // Same form again, posted to the third pay-order endpoint.
        HttpParams params = new HttpParams();
        params.put("uid", uid);
        params.put("phone", phone);
        params.put("type", type);
        params.put("id", id);
        params.put("money", money);
        params.put("point", point);
        if (hasOrderno)
            params.put("orderno", orderno);
        HttpRequestHelper.postMultipart(context, "https://app.market.example/index/order/addMoneyOrderForApple", params, callback);
    }

    /**
     * 首页新闻流获取
     * @param uid
     * @param time
     * @param callback
     */
    public static void getNewsByTime(Context context, int uid, long time, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        params.put("uid", uid);
        params.put("limit", defaultLimit);
        // time is a long passed unchanged, with defaultLimit as the page size.
        params.put("time", time);
        HttpRequestHelper.postMultipart(context, "https://app.market.example/index/news/getNews", params, callback);
    }

    /**
     * 新闻点赞
     * @param uid
     * @param id
     * @param status
     * @param callback
     */
    public static void setNewsThumb(Context context, int uid, int id, int status, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        params.put("uid", uid);
        // status is an int here, whereas setCommunityThumb takes a String.
        params.put("status", status);
        params.put("id", id);
        HttpRequestHelper.postMultipart(context, "https://app.market.example/index/news/thumb", params, callback);
    }

    /**
     * 标记订单为已取消
     * @param id
     * @param callback
     */
    public static void cancelOrder(Context context, int id, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        // Only the order id is sent; no user or credentials go with it.
        params.put("id", id);
        HttpRequestHelper.postMultipart(context, "https://app.market.example/index/order/cancelOrder", params, callback);
    }

    /**
     * 获取用户积分总数
     * @param uid
     * @param callback
     */
    public static void getUserGpoint(Context context, int uid, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        // uid alone identifies the user; no credentials are attached.
        params.put("uid", uid);
        HttpRequestHelper.postMultipart(context, "https://app.market.example/index/index/userGpoint", params, callback);
    }

    /**
     * Ali充值，生成订单
     * @param uid
     * @param phone
     * @param gpoint
     * @param money
     * @param callback
     */
    public static void createAliRechargeOrder(Context context, int uid, String phone, int gpoint, String money, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        params.put("uid", uid);
        params.put("phone", phone);
        // Reuses the pay-order endpoint of createAliPayOrder with type fixed at 3. The point
        // amount is sent under id, and no point or orderno fields are sent.
        params.put("type", 3);
        params.put("id", gpoint);
        // money is a String here rather than a float, so its text reaches the server as the caller
        // formatted it.
        params.put("money", money);
        HttpRequestHelper.postMultipart(context, "https://app.market.example/index/order/addMoneyOrderForAli", params, callback);
    }

    /**
     * 微信充值，生成订单
     * @param uid
     * @param phone
     * @param gpoint
     * @param money
     * @param callback
     */
    public static void createWxRechargeOrder(Context context, int uid, String phone, int gpoint, String money, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        params.put("uid", uid);
        params.put("phone", phone);
        // Same type 3 form as createAliRechargeOrder, posted to the other pay-order endpoint.
        params.put("type", 3);
        params.put("id", gpoint);
        params.put("money", money);
        HttpRequestHelper.postMultipart(context, "https://app.market.example/index/order/addMoneyOrderForWx", params, callback);
    }

    /**
     * 老师积分流水统计
     * @param id
     * @param callback
     */
    public static void getTeacherPoints(Context context, int id, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        params.put("id", id);
        // defaultLimit is the page size; id is the only other field.
        params.put("limit", defaultLimit);
        HttpRequestHelper.postMultipart(context, "https://app.market.example/index/aindex/teacherPoint", params, callback);
    }

    /**
     * 老师视频列表
     * @param id
     * @param callback
     */
    public static void getVideosById(Context context, int id, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        params.put("id", id);
        // Same shape as getTeacherPoints, on the video list endpoint.
        params.put("limit", defaultLimit);
        HttpRequestHelper.postMultipart(context, "https://app.market.example/index/video/videoList", params, callback);
    }

    /**
     * 视频查看
     * @param id
     * @param callback
     */
    public static void playVideo(Context context, int id, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        // Only id is sent.
        params.put("id", id);
        HttpRequestHelper.postMultipart(context, "https://app.market.example/index/video/videoPlay", params, callback);
    }

    /**
     * Posts the individual fields to the same register endpoint that registerUserData uses with a
     * single data field.
     */
    @Deprecated
    public static void registerUser(Context context, String phone, String type, String code, String password, String repassword, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        params.put("phone", phone);
        params.put("type", type);
        params.put("code", code);
        params.put("password", password);
        params.put("repassword", repassword);
        HttpRequestHelper.postMultipart(context, "https://auth.market.example/app/user/register", params, callback);
    }

    //注释：用户注册
    public static void registerUserData(Context context, String data, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        // Sends one opaque data string; whatever the caller packed into it is neither inspected
        // nor encoded here.
        params.put("data", data);
        HttpRequestHelper.postMultipart(context, "https://auth.market.example/app/user/register", params, callback);
    }

    /**
     * Posts username and password as plain fields to the login endpoint.
     */
    @Deprecated
    public static void loginUser(Context context, String username, String password, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        params.put("username", username);
        params.put("password", password);
        HttpRequestHelper.postMultipart(context, "https://auth.market.example/app/user/login", params, callback);
    }

    /**
     * Same login endpoint with one data field; signInUser below posts data to a separate signIn
     * endpoint.
     */
    @Deprecated
    public static void loginUserData(Context context, String data, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        params.put("data", data);
        HttpRequestHelper.postMultipart(context, "https://auth.market.example/app/user/login", params, callback);
    }

    /**
     * 登录接口
     * @param data
     */
    public static void signInUser(Context context, String data, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        // data is forwarded as given, with no credentials alongside.
        params.put("data", data);
        HttpRequestHelper.postMultipart(context, "https://auth.market.example/app/user/signIn", params, callback);
    }

    /**
     * type is passed through as a String; this class defines no set of allowed values.
     */
    public static void sendSmsCode(Context context, String phone, String type, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        params.put("phone", phone);
        params.put("type", type);
        HttpRequestHelper.postMultipart(context, "https://auth.market.example/app/user/sendMsg", params, callback);
    }

    /**
     * phone, type and code are sent without validation; the server decides whether the code
     * matches.
     */
    public static void checkSmsCode(Context context, String phone, String type, String code, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        params.put("phone", phone);
        params.put("type", type);
        params.put("code", code);
        HttpRequestHelper.postMultipart(context, "https://auth.market.example/app/user/checkCode", params, callback);
    }
    //5个参数重置密码
    public static void resetPassword(Context context, String phone, String type, String code, String password, String repassword, com.lzy.okgo.callback.StringCallback callback) {
        // password and repassword are both sent as given, and they are not compared here.
        HttpParams params = new HttpParams();
        params.put("phone", phone);
        params.put("type", type);
        params.put("code", code);
        params.put("password", password);
        params.put("repassword", repassword);
        HttpRequestHelper.postMultipart(context, "https://auth.market.example/app/user/setNewPwd", params, callback);
    }

    //忘记密码
    public static void resetPasswordData(Context context, String data, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        // Same setNewPwd endpoint as resetPassword, but with a single data field.
        params.put("data", data);
        HttpRequestHelper.postMultipart(context, "https://auth.market.example/app/user/setNewPwd", params, callback);
    }

    /**
     * sex is an int, and title and realName are sent even when credentials are dropped.
     */
    public static void editUserInfo(Context context, String phone, String token, String title, String realName, int sex, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(token)) {
            params.put("phone", phone);
            params.put("appToken", token);
        }
        params.put("title", title);
        params.put("realName", realName);
        params.put("sex", sex);
        HttpRequestHelper.postMultipart(context, "https://auth.market.example/app/user/editUser", params, callback);
    }

    /**
     * image travels as a multipart File part named image, sent alongside the optional credentials.
     */
    public static void editUserFace(Context context, String phone, String token, File image, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(token)) {
            params.put("phone", phone);
            params.put("appToken", token);
        }
        params.put("image", image);
        HttpRequestHelper.postMultipart(context, "https://auth.market.example/app/user/editFace", params, callback);
    }

    /**
     * Credentials are the only fields.
     */
    public static void getMyProducts(Context context, String phone, String token, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(token)) {
            params.put("phone", phone);
            params.put("appToken", token);
        }
        HttpRequestHelper.postMultipart(context, "https://auth.market.example/app/user/myProduct", params, callback);
    }

    /**
     * 获取积分数据(pointList统计)
     */
    public static void getPointList(Context context, String phone, String token, com.lzy.okgo.callback.StringCallback callback) {
        // Credentials are the only fields, posted to pointList.
        HttpParams params = new HttpParams();
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(token)) {
            params.put("phone", phone);
            params.put("appToken", token);
        }
        HttpRequestHelper.postMultipart(context, "https://auth.market.example/app/user/pointList", params, callback);
    }

    /**
     * 获取积分
     *
     * @param phone
     * @param token
     * @param type
     * @param callback
     */
    public static void addUserPoint(Context context, String phone, String token, String type, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(token)) {
            params.put("phone", phone);
            params.put("appToken", token);
        }
        // type is sent outside the guard, so it goes out even without credentials.
        params.put("type", type);
        HttpRequestHelper.postMultipart(context, "https://auth.market.example/app/user/addPoint", params, callback);
    }

    /**
     * 意见反馈
     * @param phone
     * @param token
     * @param content
     * @param callback
     */
    public static void postUserComment(Context context, String phone, String token, String content, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(token)) {
            params.put("phone", phone);
            params.put("appToken", token);
        }
        // content is sent unchanged, with no trimming or length limit.
        params.put("content", content);
        HttpRequestHelper.postMultipart(context, "https://auth.market.example/app/user/comment", params, callback);
    }

    /**
     * 验证 token 是否过期
     * @param token
     * @param callback
     */
    public static void checkToken(Context context, String phone, String token, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        // If either phone or token is empty, no credentials are sent at all, so the server checks
        // an empty form rather than the token alone.
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(token)) {
            params.put("phone", phone);
            params.put("appToken", token);
        }
        HttpRequestHelper.postMultipart(context, "https://auth.market.example/app/user/checkToken", params, callback);
    }

    /**
     * 该用户的系统消息
     * @param uid
     * @param callback
     */
    public static void getSystemMessages(Context context, int uid, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        // uid alone, with no credentials.
        params.put("uid", uid);
        HttpRequestHelper.postMultipart(context, "https://auth.market.example/app/user/sysMessage", params, callback);
    }

    /**
     * 注释:UID，商城
     *
     * @param uid
     * @param callback
     */
    public static void getPointMall(Context context, long uid, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        // uid is sent only when positive, so passing 0 requests the mall with an empty form.
        if (uid > 0) {
            params.put("uid", uid);
        }
        HttpRequestHelper.postMultipart(context, "https://auth.market.example/app/pointmall/index", params, callback);
    }

    /**
     * 商城下单
     * @param uid
     * @param pId
     * @param remark
     * @param callback
     */
    public static void addPointMallOrder(Context context, int uid, int pId, int address_id, String remark, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        // Every field depends on uid being positive: with uid 0, the form is empty and p_id,
        // address_id and remark are all dropped.
        if (uid > 0) {
            params.put("uid", uid);
            params.put("p_id", pId);
            params.put("address_id", address_id);
            // remark is further skipped when empty, so only a non-empty remark is posted.
            if (!TextUtils.isEmpty(remark))
                params.put("remark", remark);
        }
        HttpRequestHelper.postMultipart(context, "https://auth.market.example/app/pointmall/add", params, callback);
    }

    /**
     * 获取用户地址
     * @param phone
     * @param appToken
     * @param callback
     */
    public static void getAddressList(Context context, String phone, String appToken, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        // phone and appToken are put without the emptiness check used by most methods, so whatever
        // the caller passes goes to HttpParams.
        params.put("phone", phone);
        params.put("appToken", appToken);

        HttpRequestHelper.postMultipart(context, "https://auth.market.example/app/pointmall/addressList", params, callback);
    }

    /**
     * 添加地址
     *
     * @param phone
     * @param appToken
     * @param name
     * @param telephone
     * @param province
     * @param city
     * @param county
     * @param detail
     * @param callback
     */
    public static void addAddress(Context context, String phone, String appToken,
                                  String name, String telephone, int province, int city, int county, String detail, int status,
                                  com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        params.put("phone", phone);
        params.put("appToken", appToken);
        params.put("name", name);
        params.put("telephone", telephone);
        // province, city and county are ints sent as given; this class does not resolve or
        // validate them.
        params.put("province", province);
        params.put("city", city);
        params.put("county", county);
        params.put("detail", detail);
        // status is an int forwarded unchanged.
        params.put("status", status);
        HttpRequestHelper.postMultipart(context, "https://auth.market.example/app/pointmall/addAddress", params, callback);
    }

    /**
     * 编辑地址
     *
     * @param phone
     * @param appToken
     * @param id
     * @param name
     * @param telephone
     * @param province
     * @param city
     * @param county
     * @param detail
     * @param status
     * @param callback
     */
    public static void editAddress(Context context, String phone, String appToken, int id,
                                   String name, String telephone, int province, int city, int county, String detail, int status,
                                   com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        // Same fields as addAddress, with the address id put first.
        params.put("id", id);
        params.put("phone", phone);
        params.put("appToken", appToken);
        params.put("name", name);
        params.put("telephone", telephone);
        params.put("province", province);
        params.put("city", city);
        params.put("county", county);
        params.put("detail", detail);
        params.put("status", status);
        HttpRequestHelper.postMultipart(context, "https://auth.market.example/app/pointmall/editAddress", params, callback);
    }

    /**
     * 积分商城广告
     * @param callback
     */
    public static void getPointMallBanner(Context context, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        // Empty form posted as multipart.
        HttpRequestHelper.postMultipart(context, "https://auth.market.example/app/pointmall/banner", params, callback);
    }

    /**
     * 积分兑换订单
     * @param uid
     * @param pId
     * @param callback
     */
    public static void getPointMallOrders(Context context, int uid, int pId, int status, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        params.put("uid", uid);
        params.put("limit", defaultLimit);
        // pId is sent under id, and status under type, with defaultLimit as the page size.
        params.put("id", pId);
        params.put("type", status);
        HttpRequestHelper.postMultipart(context, "https://auth.market.example/app/pointmall/orderList", params, callback);
    }

    /**
     * 删除地址
     *
     * @param phone
     * @param appToken
     * @param id
     * @param callback
     */
    public static void deleteAddress(Context context, String phone, String appToken, int id, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        // id plus unguarded credentials, as in the other address calls.
        params.put("id", id);
        params.put("phone", phone);
        params.put("appToken", appToken);
        HttpRequestHelper.postMultipart(context, "https://auth.market.example/app/pointmall/delAddress", params, callback);
    }

    /**
     * 注释：连续登录天数
     *
     * @param uid
     * @param callback
     */
    public static void getContinuedSignDays(Context context, int uid, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        // uid alone.
        params.put("uid", uid);
        HttpRequestHelper.postMultipart(context, "https://auth.market.example/app/user/userContinuedSign", params, callback);
    }

    /**
     * 注释：获取某个视频
     *
     * @param id
     * @param callback
     */
    public static void getVideo(Context context, int id, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        // Only id is sent.
        params.put("id", id);
        HttpRequestHelper.postMultipart(context, "https://app.market.example/index/video/getVideo", params, callback);
    }

    /**
     * 获取直播扩展信息
     *
     * @param uid
     * @param callback
     */
    public static void getChatExtInfo(Context context, int uid, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        // uid alone, posted to the zb host.
        params.put("uid", uid);
        HttpRequestHelper.postMultipart(context, "https://zb.market.example/app/getChatExtInfo", params, callback);
    }

    /**
     * 花钱的流水
     * @param uid
     * @param callback
     */
    public static void getGpointList(Context context, int uid, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        // uid alone, with no credentials.
        params.put("uid", uid);
        HttpRequestHelper.postMultipart(context, "https://auth.market.example/app/user/gpointList", params, callback);
    }

    /**
     * 注释：设置新密码
     * @param data
     * @param callback
     */
    public static void setNewPass(Context context, String data, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        // A separate setnewpass endpoint from resetPasswordData, though both send a single data
        // field.
        params.put("data", data);
        HttpRequestHelper.postMultipart(context, "https://auth.market.example/app/user/setnewpass", params, callback);
    }

    /**
     * 获取环信信息
     * @param uid
     * @param callback
     */
    public static void getHuanxinInfo(Context context, long uid, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        // Builds the JSON text by concatenation, so uid 42 becomes {"uid":42}. Because uid is a
        // long, no quoting or escaping is involved.
        params.put("data", "{\"uid\":" + uid + "}");
        // type is always 11; callers cannot change it.
        params.put("type", 11);
        HttpRequestHelper.postMultipart(context, "https://auth.market.example/app/huanxin/hxApi", params, callback);
    }

    /**
     * 注释：免费积分虚拟商品兑换
     *
     * @param uid
     * @param p_id
     * @param callback
     */
    public static void addVirtualPointProduct(Context context, int uid, int p_id, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        // uid and p_id are sent without the positive-uid check that addPointMallOrder applies.
        params.put("uid", uid);
        params.put("p_id", p_id);
        HttpRequestHelper.postMultipart(context, "https://auth.market.example/app/pointmall/addvirtual", params, callback);
    }

    /**
     * 注释：获取文章列表
     *
     * @param cid
     * @param id
     * @param callback
     */
    public static void getArticleList(Context context, int cid, int id, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        // Unlike the forecast, interaction and achievement lists below, this one keeps cid under
        // its own key and sends id separately.
        params.put("cid", cid);
        params.put("limit", defaultLimit);
        params.put("id", id);
        HttpRequestHelper.postMultipart(context, "https://app.market.example/index/aarticle/aarticleList", params, callback);
    }

    /**
     * 注释：获取领股诊断列表
     *
     * @param cid
     * @param callback
     */
    public static void getForecastList(Context context, int cid, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        params.put("limit", defaultLimit);
        // The cid argument is sent under id, not cid.
        params.put("id", cid);
        HttpRequestHelper.postMultipart(context, "https://app.market.example/index/forecast/forecastList", params, callback);
    }

    /**
     * 注释：获取大盘互动列表
     *
     * @param cid
     * @param callback
     */
    public static void getDayInteraList(Context context, int cid, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        params.put("limit", defaultLimit);
        // Same as getForecastList: cid goes under id.
        params.put("id", cid);
        HttpRequestHelper.postMultipart(context, "https://app.market.example/index/dayintera/dayinteraList", params, callback);
    }

    /**
     * 注释：获取成绩列表
     *
     * @param cid
     * @param callback
     */
    public static void getAchievementList(Context context, int cid, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        params.put("limit", defaultLimit);
        // Same mapping again: cid goes under id, with defaultLimit as the page size.
        params.put("id", cid);
        HttpRequestHelper.postMultipart(context, "https://app.market.example/index/achievement/achievementList", params, callback);
    }

    /**
     * 赠送礼物
     * @param uid
     * @param accessToken
     * @param callback
     */
    public static void buyGift(Context context, int uid, String accessToken, int gift_id, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        params.put("uid", uid);
        // accessToken is sent as appToken without phone and without an emptiness check, and
        // gift_id goes under the camelCase key giftId.
        params.put("appToken", accessToken);
        params.put("giftId", gift_id);
        HttpRequestHelper.postMultipart(context, "https://zb.market.example/app/buyGift", params, callback);
    }

    /**
     * 注释：获取奖项数据
     *
     * @param uid
     * @param callback
     */
    public static void getAwardData(Context context, String uid, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        // uid is a String here.
        params.put("uid", uid);
        // room_id is always 1, so callers cannot choose a room.
        params.put("room_id", 1);
        HttpRequestHelper.postMultipart(context, "https://zb.market.example/app/getAwardData", params, callback);
    }


    /**
     * 获取app配置
     * @param title
     * @param callback
     */
    public static void getAppConfig(Context context, String title, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        // title is forwarded as given.
        params.put("title", title);
        HttpRequestHelper.postMultipart(context, "https://app.market.example/index/app/getConf", params, callback);
    }

    /**
     * 判断是否可以申请原路退回
     * @param orderId
     * @param callback
     */
    public static void isRefundable(Context context, int orderId, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        // orderId goes under rid; the refund calls below use the same key for the order.
        params.put("rid", orderId);
        HttpRequestHelper.postMultipart(context, "https://auth.market.example/app/refund/isRefund", params, callback);
    }

    /**
     * 进入退款填写页
     * @param orderId
     * @param callback
     */
    public static void getRefundIndex(Context context, int orderId, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        // Same rid key as isRefundable.
        params.put("rid", orderId);
        HttpRequestHelper.postMultipart(context, "https://auth.market.example/app/refund/refundIndex", params, callback);
    }

    /**
     * 提交原路退回申请
     * @param orderId
     * @param name
     * @param coName
     * @param callback
     */
    public static void submitRefundApply(Context context, int orderId, String name, String coName, int reasonId,com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        params.put("rid", orderId);
        params.put("name", name);
        // reasonId is sent as refund_reason and coName as co_name; the name fields are not trimmed
        // or checked here.
        params.put("refund_reason", reasonId);
        params.put("co_name", coName);
        HttpRequestHelper.postMultipart(context, "https://auth.market.example/app/refund/addrefundapply", params, callback);
    }

    /**
     * 退款详情
     * @param orderId
     * @param callback
     */
    public static void getRefundDetail(Context context, int orderId, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        // rid alone.
        params.put("rid", orderId);
        HttpRequestHelper.postMultipart(context, "https://auth.market.example/app/refund/refundDetail", params, callback);
    }

    /**
     * 获取退款列表
     * @param orderId
     * @param callback
     */
    public static void getRefundList(Context context, int orderId, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        // rid alone, posted to the list endpoint.
        params.put("rid", orderId);
        HttpRequestHelper.postMultipart(context, "https://auth.market.example/app/refund/refundList", params, callback);
    }

    /**
     * Needs both the order id, sent under rid, and the refund id, sent under refund_id.
     */
    public static void cancelRefund(Context context, int orderId, int refundId, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        params.put("rid", orderId);
        params.put("refund_id", refundId);
        HttpRequestHelper.postMultipart(context, "https://auth.market.example/app/refund/refundCancel", params, callback);
    }

    /**
     * type is sent under status next to refund_id.
     */
    public static void getRejectReason(Context context, int refundId, int type, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        params.put("refund_id", refundId);
        params.put("status", type);
        HttpRequestHelper.postMultipart(context, "https://auth.market.example/app/refund/viewReject", params, callback);
    }

    /**
     * refund_id alone.
     */
    public static void getRefundPayInfo(Context context, int refundId, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        params.put("refund_id", refundId);
        HttpRequestHelper.postMultipart(context, "https://auth.market.example/app/refund/viewPay", params, callback);
    }

    /**
     * 提交截图
     * @param refund_id
     * @param files
     */
    public static void submitRefundImages(Context context, int refund_id, List<Object> files, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        params.put("refund_id", refund_id);
        // A null list skips the loop so only refund_id is posted; an empty list has the same
        // effect.
        if (files != null) {
            StringBuffer sb = new StringBuffer();
            Object tempObj = null;
            // Keys are image1, image2 and so on, numbered by list position. An element that is
            // neither File nor String is skipped but still uses up its number, so a list of File,
            // Integer, String yields image1 and image3.
            for (int i = 0; i < files.size(); i++) {
                tempObj = files.get(i);
                if (tempObj instanceof File) {
                    String key = "image" + (i + 1);
                    // A File element is attached as a multipart file part under its imageN key.
                    params.put(key, (File) tempObj);
                    sb.append(((File) tempObj).getAbsoluteFile() + ",");
                } else if (tempObj instanceof String) {
                    // already uploaded image: keep only the path after the host
                    String partialPath = ((String) tempObj).substring(((String) tempObj).indexOf('/', "https://".length()) + 1);
                    partialPath = "/" + partialPath;
                    // The trimmed path is sent as a text field under the same imageN key a File
                    // would use, so one request can mix file parts and text parts.
                    params.put("image" + (i + 1), partialPath);
                    sb.append(partialPath);
                }
            }
        }
        HttpRequestHelper.postMultipart(context, "https://auth.market.example/app/refund/addfirst", params, callback);
    }

    /**
     * 获取订单详情
     *
     * @param pid
     * @param callback
     */
    public static void getInvoiceEntries(Context context, String pid, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        // pid is a String forwarded unchanged.
        params.put("pid", pid);
        HttpRequestHelper.postMultipart(context, "https://app.market.example/index/index/foreinfo", params, callback);
    }

    /**
     * 点击热门推荐里的点击增加点击量
     *
     * @param id
     * @param callback
     */
    public static void addClick(Context context, int id, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        // Only id is sent; no user is attached to the click.
        params.put("id", id);
        HttpRequestHelper.postMultipart(context, "https://app.market.example/index/index/addClick", params, callback);
    }

    /**
     * 点赞
     * @param uid
     * @param id
     * @param type
     * @param callback
     */
    public static void addLike(Context context, int uid, int id, String type, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        params.put("uid", uid);
        params.put("id", id);
        // type is a String passed as given; removeLike sends no type.
        params.put("type", type);
        HttpRequestHelper.postMultipart(context, "https://app.market.example/index/like/add", params, callback);
    }

    /**
     * 取消点赞
     * @param uid
     * @param id
     * @param callback
     */
    public static void removeLike(Context context, int uid, int id, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        // Only uid and id, with no type field.
        params.put("uid", uid);
        params.put("id", id);
        HttpRequestHelper.postMultipart(context, "https://app.market.example/index/like/del", params, callback);
    }

    /**
     * 获取点赞（初始/刷新）
     * @param uid
     * @param id
     * @param type
     * @param callback
     */
    public static void getLikeList(Context context, int uid, int id, String type, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        params.put("uid", uid);
        params.put("id", id);
        params.put("type", type);
        // defaultLimit is the page size for the like list.
        params.put("limit", defaultLimit);
        HttpRequestHelper.postMultipart(context, "https://app.market.example/index/like/list", params, callback);
    }

    /**
     * 判断用户文章点赞的状态
     * @param uid
     * @param id
     * @param callback
     */
    public static void isLiked(Context context, int uid, int id, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        params.put("uid", uid);
        // uid and id only.
        params.put("id", id);
        HttpRequestHelper.postMultipart(context, "https://app.market.example/index/like/isLike", params, callback);
    }

    /**
     * 发票
     * @param uid        uid
     * @param vcCustomer crm顾客id
     * @param callback
     */
    public static void getMyInvoices(Context context, int uid, String vcCustomer, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        params.put("uid", uid);
        // vccustomerid comes from the caller here, unlike getInvestOrders, which reads it from
        // App.USER.
        params.put("vccustomerid", vcCustomer);
        HttpRequestHelper.postMultipart(context, "https://crm.market.example/app/invoice/myInvoice", params, callback);
    }

    /**
     * 顾客发票
     * @param uid        uid
     * @param vcCustomer crm顾客id
     * @param callback
     */
    public static void getInvoiceOrders(Context context, int uid, String vcCustomer, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        params.put("uid", uid);
        // Same uid and vccustomerid pair as getMyInvoices, posted to the order list endpoint.
        params.put("vccustomerid", vcCustomer);
        HttpRequestHelper.postMultipart(context, "https://crm.market.example/app/invoice/orderList", params, callback);
    }


    /**
     * Many argument names differ from their server keys: orderIds becomes payment_ids, company
     * buyername, number taxnum, bankNumber account, charge money, detail extra, comTel comphone,
     * receiver name and addDetail detail. The detail argument therefore does not land under
     * detail. phone and appToken are sent unconditionally.
     */
    public static void addInvoice(Context context, String phone, String token, int uid, String way, String group, String type,
                                  String orderIds, String company, String number, String bank, String bankNumber,
                                  String charge, String detail, String comAddress, String comTel, String receiver, String telephone, String address, String addDetail, String vcCustomerId,
                                  com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        params.put("phone", phone);
        params.put("appToken", token);
        params.put("uid", uid);
        params.put("way", way);
        params.put("group", group);
        params.put("type", type);
        params.put("payment_ids", orderIds);
        params.put("buyername", company);
        params.put("taxnum", number);
        params.put("bank", bank);
        params.put("account", bankNumber);
        params.put("money", charge);
        params.put("extra", detail);
        params.put("comaddress", comAddress);
        params.put("comphone", comTel);
        params.put("name", receiver);
        params.put("telephone", telephone);
        params.put("address", address);
        params.put("detail", addDetail);
        params.put("vccustomerid", vcCustomerId);

        HttpRequestHelper.postMultipart(context, "https://crm.market.example/app/invoice/addInvoice", params, callback);
    }
    /**
     * 获取投资报告解读的价格
     *
     * @param callback
     */
    public static void getSubscribePrice(Context context, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        // Empty form posted as multipart.
        HttpRequestHelper.postMultipart(context, "https://app.market.example/index/article/subscribePrice", params, callback);
    }
    /**
     * 获取产品指标
     *
     * @param productId
     * @param callback
     */
    public static void getProductIndicator(Context context, String productId, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        // productId is a String sent under product_id.
        params.put("product_id", productId);
        HttpRequestHelper.postMultipart(context, "https://app.market.example/index/product/indicator", params, callback);
    }

    /**
     * 首页VIP专区：今日策略文章和VIP视频
     *
     * @param appToken 未登录时为空，不发送
     * @param callback
     */
    public static void getVipInfo(Context context, String appToken, com.lzy.okgo.callback.StringCallback callback) {
        HttpParams params = new HttpParams();
        // Unlike most methods, the emptiness check covers appToken alone and phone is never sent,
        // so a caller with no token posts an empty form.
        if (!TextUtils.isEmpty(appToken)) {
            params.put("appToken", appToken);
        }
        HttpRequestHelper.postMultipart(context, "https://app.market.example/index/index/vipInfo", params, callback);
    }


}
