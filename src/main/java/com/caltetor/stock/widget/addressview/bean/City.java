/*
 * Place that also holds its counties, returned by getSub.
 */
package com.caltetor.stock.widget.addressview.bean;

import java.util.List;

public class City extends Place {
    private List<County> sub;

    public List<County> getSub() {
        return sub;
    }
}
