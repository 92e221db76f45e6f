package com.dalrerio.jiayou.jiayou.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 打开产品详情时传递的产品 id 与类型
 */
public class ProductType implements Parcelable {
    private long id;
    private Type type;

    public enum Type {
        ROUTE, TICKETS
    }

    public ProductType() {
    }

    protected ProductType(Parcel in) {
        id = in.readLong();
        int typeOrdinal = in.readInt();
        type = typeOrdinal == -1 ? null : Type.values()[typeOrdinal];
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(type == null ? -1 : type.ordinal());
    }

    public static final Creator<ProductType> CREATOR = new Creator<ProductType>() {
        @Override
        public ProductType createFromParcel(Parcel in) {
            return new ProductType(in);
        }

        @Override
        public ProductType[] newArray(int size) {
            return new ProductType[size];
        }
    };
}
