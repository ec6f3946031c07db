/*
 * A cart or order line that can be passed through an Intent as a Parcelable. writeToParcel writes
 * seven fields in a fixed order, and CREATOR reads them back in that order through the
 * seven-argument constructor. Any added or reordered field must therefore change both places
 * together. The three-argument constructor turns a unit price into a line total, while the
 * seven-argument constructor and setPrice store price unchanged.
 */
package com.norlatec.CloudBase.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 购物车/订单的一行商品，经Intent传给提交订单页面（Parcelable）。
 * price 是这一行的总价：提交订单页面把各行的 getPrice() 相加。
 */
public class Cartitem implements Parcelable {
	private int quantity;
	private int productid;
	private int sid;
	private double price;
	private String productname;
	private String describe;
	private String productimgpath;

	public Cartitem() {
		super();
	}
	public Cartitem(int quantity, int productid, int sid, double price,
			String productname, String describe, String productimgpath) {
		super();
		this.quantity = quantity;
		this.productid = productid;
		this.sid = sid;
		this.price = price;
		this.productname = productname;
		this.describe = describe;
		this.productimgpath = productimgpath;
	}
	/**
	 * price 是单价，保存的是这一行的总价：数量 × 单价
	 */
	public Cartitem(int quantity, double price, String productname) {
		super();
		this.quantity = quantity;
		// Example: a quantity of 3 at 12.5 each stores 37.5.
		this.price = quantity * price;
		this.productname = productname;
	}
	public int getQuantity() {
		return quantity;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	public void setProductid(int productid) {
		this.productid = productid;
	}
	public void setSid(int sid) {
		this.sid = sid;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public String getProductname() {
		return productname;
	}
	public void setProductname(String productname) {
		this.productname = productname;
	}
	public void setProductimgpath(String productimgpath) {
		this.productimgpath = productimgpath;
	}

	@Override
	public int describeContents() {
		// 0 because no file descriptors are written.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(quantity);
		dest.writeInt(productid);
		dest.writeInt(sid);
		dest.writeDouble(price);
		dest.writeString(productname);
		dest.writeString(describe);
		dest.writeString(productimgpath);
	}
	public static final Parcelable.Creator<Cartitem> CREATOR = new Parcelable.Creator<Cartitem>() {
		@Override
		public Cartitem createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so the reads happen in the same order as the
			// writes.
			return new Cartitem(source.readInt(), source.readInt(),
					source.readInt(), source.readDouble(), source.readString(),
					source.readString(), source.readString());
		}
		@Override
		public Cartitem[] newArray(int size) {
			// Used by Parcel when it reads arrays of Cartitem.
			return new Cartitem[size];
		}
	};
}
