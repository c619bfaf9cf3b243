/* Stand-in for the wristband SDK's WristBand (com.zeroner.blemidautumn.bean, a BLE device SDK that
 * can't be had here): a band found by a scan, with its name, address and alias. */
package com.zeroner.blemidautumn.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WristBand implements Parcelable {

    private String name;
    private String address;
    private String alias;

    public WristBand() {
    }

    public WristBand(String name, String address) {
        this.name = name;
        this.address = address;
    }

    protected WristBand(Parcel in) {
        name = in.readString();
        address = in.readString();
        alias = in.readString();
    }

    public static final Creator<WristBand> CREATOR = new Creator<WristBand>() {
        @Override
        public WristBand createFromParcel(Parcel in) {
            return new WristBand(in);
        }

        @Override
        public WristBand[] newArray(int size) {
            return new WristBand[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(alias);
    }
}
