/*
 * Place with nothing added; City.getSub returns lists of these.
 */
package com.caltetor.stock.widget.addressview.bean;

public class County extends Place {
}
