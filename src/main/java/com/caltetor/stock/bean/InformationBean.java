/*
 * Mutable record of five String fields, filled either all at once by the five-argument constructor
 * or one by one through setters that store values unchanged.
 */
package com.caltetor.stock.bean;

/**
 * 资讯bean
 */
public class InformationBean {
    private String title;
    private String brief;
    private String numRead;
    private String informImageUrl;
    private String time;

    /**
     * Leaves all five fields null.
     */
    public InformationBean() {
    }

    /**
     * Argument order must be title, brief, numRead, informImageUrl, time; all five are Strings, so
     * swapping two still compiles and silently stores them in the wrong fields.
     */
    public InformationBean(String title, String brief, String numRead, String informImageUrl, String time) {
        this.title = title;
        this.brief = brief;
        this.numRead = numRead;
        this.informImageUrl = informImageUrl;
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getNumRead() {
        return numRead;
    }

    public void setNumRead(String numRead) {
        this.numRead = numRead;
    }

    public String getInformImageUrl() {
        return informImageUrl;
    }

    public void setInformImageUrl(String informImageUrl) {
        this.informImageUrl = informImageUrl;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
