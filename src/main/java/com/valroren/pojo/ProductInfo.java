/*
 * Carries the goods a payment is for, with the buying role nested inside, between components as a
 * Parcelable. The parcel constructor and writeToParcel share one field order, with the RoleInfo
 * written as its own parcelable in the middle. A change to either method must be made to both.
 */
package com.valroren.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The goods to pay for: id, name, description, price in fen, the buying role and an extension.
 */
public class ProductInfo implements Parcelable {

    private String productId;
    private String productName;
    private String productDesc;
    /**
     * A whole number of fen, so 600 means 6.00 yuan; a fraction of a fen cannot be held.
     */
    private int productPrice;
    private RoleInfo roleInfo;
    private String extension;

    public ProductInfo() {
    }

    protected ProductInfo(Parcel in) {
        productId = in.readString();
        productName = in.readString();
        productDesc = in.readString();
        productPrice = in.readInt();
        // The RoleInfo class loader is passed so that the nested parcelable's CREATOR can be
        // found; a null role written by writeParcelable comes back here as null.
        roleInfo = in.readParcelable(RoleInfo.class.getClassLoader());
        extension = in.readString();
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(int productPrice) {
        this.productPrice = productPrice;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
        dest.writeString(productName);
        dest.writeString(productDesc);
        dest.writeInt(productPrice);
        // Writes the role's class name and then its fields, which is what readParcelable in the
        // parcel constructor expects at this position, between the price and the extension.
        dest.writeParcelable(roleInfo, flags);
        dest.writeString(extension);
    }

    public static final Creator<ProductInfo> CREATOR = new Creator<ProductInfo>() {
        @Override
        public ProductInfo createFromParcel(Parcel in) {
            return new ProductInfo(in);
        }

        @Override
        public ProductInfo[] newArray(int size) {
            return new ProductInfo[size];
        }
    };
}
