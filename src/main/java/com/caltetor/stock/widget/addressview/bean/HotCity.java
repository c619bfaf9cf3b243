/*
 * Plain holder of a city id and name together with its province id and name, each with a getter
 * and setter. HotCityAdapter shows only the city name.
 */
package com.caltetor.stock.widget.addressview.bean;

/**
 * A city offered on the address picker's hot list.
 */
public class HotCity {
    private int provinceId;
    private String provinceName;
    private int cityId;
    private String cityName;

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
