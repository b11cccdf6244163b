/*
 * Holds a reply with a code, message, sysTime string and a list of ListBean entries. Only the
 * nested entries implement Parcelable, so a single entry can be passed through a Parcel while the
 * outer reply cannot.
 */
package com.raldavex.king.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FreeBean {

    public String code;
    public String msg;
    public String sysTime;
    public List<ListBean> list;


    /**
     * Each entry goes into a Parcel field by field in one fixed order and is rebuilt by reading in
     * that same order.
     */
    public static class ListBean implements Parcelable {

        public int dtId;
        public String name;
        public int cost;
        public int countLimit;
        public int dtcId;
        public int dtCount;
        public String startTime;
        public String overTime;
        public int memberCount;
        public double AllMoney;
        public int isGoing;


        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order differs from the declaration order: AllMoney is written as a double
         * right after dtCount, and isGoing comes before memberCount. The Parcel constructor must
         * read in exactly this order and with the same types, or values shift into the wrong
         * fields.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.dtId);
            dest.writeString(this.name);
            dest.writeInt(this.cost);
            dest.writeInt(this.countLimit);
            dest.writeInt(this.dtcId);
            dest.writeInt(this.dtCount);
            dest.writeDouble(this.AllMoney);
            dest.writeString(this.startTime);
            dest.writeString(this.overTime);
            dest.writeInt(this.isGoing);
            dest.writeInt(this.memberCount);
        }

        /**
         * No-argument constructor for building an entry field by field.
         */
        public ListBean() {
        }

        protected ListBean(Parcel in) {
            this.dtId = in.readInt();
            this.name = in.readString();
            this.cost = in.readInt();
            this.countLimit = in.readInt();
            this.dtcId = in.readInt();
            this.dtCount = in.readInt();
            this.AllMoney = in.readDouble();
            this.startTime = in.readString();
            this.overTime = in.readString();
            this.isGoing = in.readInt();
            this.memberCount = in.readInt();
        }

        /**
         * Android looks up this static field by the name CREATOR to rebuild entries, and newArray
         * returns an array of the given size filled with nulls.
         */
        public static final Parcelable.Creator<ListBean> CREATOR = new Parcelable.Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel source) {
                return new ListBean(source);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };
    }
}
