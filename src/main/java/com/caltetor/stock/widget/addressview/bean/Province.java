/*
 * Place that also holds its cities, returned by getSub.
 */
package com.caltetor.stock.widget.addressview.bean;

import java.util.List;

public class Province extends Place {
    private List<City> sub;

    public List<City> getSub() {
        return sub;
    }
}
