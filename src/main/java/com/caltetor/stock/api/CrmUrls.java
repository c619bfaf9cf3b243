/*
 * Holds the CRM host's contract, order and invoice endpoints, each joined onto hostUrl. baseUrl
 * carries the same value, and no constant here is built from devBaseUrl.
 */
package com.caltetor.stock.api;

/**
 * CRM接口数据
 */
public class CrmUrls {

    //基础域名
    public static final String baseUrl = "https://customer.example/";

    public static final String hostUrl = "https://customer.example/";

    //合同
    public static final String contractInfo = hostUrl + "app/contract/getInfo"; //合同基本信息

    /**
     * Shares the app/contract/ prefix with contractInfo, so moving that segment means editing
     * both.
     */
    public static final String uploadFile = hostUrl + "app/contract/uploadFile"; //合同文件上传

    //订单
    public static final String orderProduct = hostUrl + "app/order/product"; //产品列表

    public static final String orderIndex = hostUrl + "app/order/index"; //首页

    //发票
    public static final String myInvoice = hostUrl + "app/invoice/myInvoice"; //发票首页

    public static final String invoiceOrderList = hostUrl + "app/invoice/orderList"; //发票可开票订单列表

    public static final String addInvoice = hostUrl + "app/invoice/addInvoice"; //发票添加

    /**
     * Editing this root changes no address above.
     */
    public static final String devBaseUrl = "http://192.168.150.238:8088/";

}
