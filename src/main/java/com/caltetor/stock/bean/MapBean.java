/*
 * Pairs a name string with a chosen flag that stays false unless set by constructor or setter.
 */
package com.caltetor.stock.bean;

/**
 * 地图
 */
public class MapBean {
    private String mapName;
    private boolean isMapChoosed;

    public MapBean() {
    }

    public MapBean(String mapName, boolean isMapChoosed) {
        this.mapName = mapName;
        this.isMapChoosed = isMapChoosed;
    }

    public String getMapName() {
        return mapName;
    }

    public void setMapName(String mapName) {
        this.mapName = mapName;
    }

    public boolean isMapChoosed() {
        return isMapChoosed;
    }

    /**
     * Writes the field isMapChoosed; the parameter name lacks the is prefix, so it does not shadow
     * the field and no this qualifier is needed.
     */
    public void setMapChoosed(boolean mapChoosed) {
        isMapChoosed = mapChoosed;
    }
}
