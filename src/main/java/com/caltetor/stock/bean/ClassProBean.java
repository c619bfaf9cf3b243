/*
 * Plain record of an int id and three public String fields.
 */
package com.caltetor.stock.bean;

public class ClassProBean {
    public int id;
    public String title;
    public String cover;
    public String percentage;
}
