/*
 * Describes one row of a multi-type home list: it implements MultiItemEntity from
 * BaseRecyclerViewAdapterHelper, whose multi-type adapters read getItemType to pick a row layout,
 * and the remaining fields carry whatever content that row shows. Rows are built either empty and
 * then filled through setters, or through the two-argument constructor, which sets only the type
 * and the video item. Every accessor reads or writes one field directly, so lists pass by
 * reference between this object and its caller.
 */
package com.caltetor.stock.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 首页 数据bean
 */
public class HomeBean3 implements MultiItemEntity {
    /**
     * Only itemType is reported through MultiItemEntity. The other fields are independent, and
     * nothing here ties which ones are filled to a given itemType.
     */
    private int itemType;
    private HomeDataBean videoBean;
    private List<RadioBean> radioBeans;
    private List<BannerBean.Banner> banners;
    private List<HomeDataBean> dataList;
    private List<TabBean> tabs;
    private ChargeClassBean.DataBean courseInfo;
    private HomeDataBean info;

    private VipInfoBean.DataBean vipInfo;
    private String wordBroadcast;
    private String liveStatus;


    //live
    public List<VideoTypeBean.Data> class_list;
    public List<ZhiboData.DataBean> zhibo_list;

    /**
     * Leaves itemType at 0 and every reference field null until setters run.
     */
    public HomeBean3() {
    }

    /**
     * Every field except itemType and videoBean stays null.
     */
    public HomeBean3(int itemType, HomeDataBean videoBean) {
        this.videoBean = videoBean;
        this.itemType = itemType;
    }


    public String getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(String liveStatus) {
        this.liveStatus = liveStatus;
    }

    public void setWordBroadcast(String wordBroadcast) {
        this.wordBroadcast = wordBroadcast;
    }

    public HomeDataBean getInfo() {
        return info;
    }

    public void setInfo(HomeDataBean info) {
        this.info = info;
    }

    public HomeDataBean getVideoBean() {
        return videoBean;
    }

    public void setVideoBean(HomeDataBean videoBean) {
        this.videoBean = videoBean;
    }

    public String getWordBroadcast() {
        return wordBroadcast;
    }

    /**
     * A second setter for wordBroadcast with the same effect as setWordBroadcast; whichever runs
     * last decides the stored value.
     */
    public void setWordbroadcasts(String wordBroadcast) {
        this.wordBroadcast = wordBroadcast;
    }

    public List<RadioBean> getRadioBeans() {
        return radioBeans;
    }

    public void setRadioBeans(List<RadioBean> radioBeans) {
        this.radioBeans = radioBeans;
    }

    public List<BannerBean.Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<BannerBean.Banner> banners) {
        this.banners = banners;
    }

    public List<HomeDataBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<HomeDataBean> dataList) {
        this.dataList = dataList;
    }

    public List<TabBean> getTabs() {
        return tabs;
    }

    public void setTabs(List<TabBean> tabs) {
        this.tabs = tabs;
    }

    public VipInfoBean.DataBean getVipInfo() {
        return vipInfo;
    }

    public void setVipInfo(VipInfoBean.DataBean vipInfo) {
        this.vipInfo = vipInfo;
    }

    /**
     * Required by MultiItemEntity. Returns whatever was last set, with no check against a known set
     * of types.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public ChargeClassBean.DataBean getCourseInfo() {
        return courseInfo;
    }

    public void setCourseInfo(ChargeClassBean.DataBean courseInfo) {
        this.courseInfo = courseInfo;
    }
}
