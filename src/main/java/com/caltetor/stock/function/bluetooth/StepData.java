/*
 * Holds four int totals, each defaulting to 0 until its setter is called, so a value never
 * reported reads as 0 rather than as missing.
 */
package com.caltetor.stock.function.bluetooth;

/**
 * Today's totals as the wristband reports them, e.g.
 * {"calorie":120,"step":3500,"heartRate":72,"distance":2400}. distance is in metres.
 */
public class StepData {

    private int calorie;
    private int step;
    private int heartRate;
    /**
     * In the example from the class comment, 2400 means 2.4 km, so divide by 1000 for kilometres.
     */
    private int distance;

    public int getCalorie() {
        return calorie;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
}
