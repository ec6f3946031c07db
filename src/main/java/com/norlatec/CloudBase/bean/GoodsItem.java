/*
 * Serializable product and cart entry. Nearly every catalog field is kept as text, with
 * productprice as a double. It adds the UI flags select and edit, project fields, a quantity and a
 * separate price, and a nested list of further GoodsItem. Two creation paths exist. The
 * no-argument constructor leaves everything at its default and relies on setters. The
 * fourteen-argument constructor fills only the catalog fields, leaving qcodebackground, the
 * project fields, num, price and both flags at their defaults. No accessor validates, converts or
 * links one field to another.
 */
package com.norlatec.CloudBase.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsItem implements Serializable{
	/**
	 * A fixed version id. Changing it breaks deserializing instances written with the old value.
	 */
	private static final long serialVersionUID = 8653470117531449772L;
		/**
		 * Dates, amounts, ids and points are stored as strings, so no parsing happens here;
		 * callers that compare or sum them must convert first.
		 */
		private String productdate;
        private String sellamout;
        private String productcode;
        private String metaDescription;
        private String productimg;
        private String productImageListStore;
        private String producttypeid;
        private String point;
        private String stockamount;
        private String productid;
        private String datetime;
        private String producttype;
        private double productprice;
        private String productname;
        private String qcodebackground;
        
        /**
         * Both flags default to false and neither constructor sets them, so a new item starts
         * unselected and out of edit mode.
         */
        private  boolean select;  
        
        private boolean edit;  
        
        private String projectcode;
        
        private String projectname;
        
        private String projectimg;
        
        /**
         * Defaults to 0. Nothing here clamps it, so any int, including negatives, is accepted.
         */
        private int num;
        
        /**
         * Kept separately from productprice. Setting one never changes the other, so callers must
         * pick which one they read.
         */
        private double price;
        
        /**
         * Each instance starts with its own empty list, so getArrayList returns non-null unless
         * setArrayList(null) was called. Serializing an item also writes every nested item.
         */
        private ArrayList<GoodsItem> arrayList=new ArrayList<GoodsItem>();
        
        public GoodsItem(){}      
        public String getProductdate() {
            return productdate;
        }
        public void setProductdate(String productdate) {
            this.productdate = productdate;
        }	
        public String getSellamout() {
            return sellamout;
        }
        public void setSellamout(String sellamout) {
            this.sellamout = sellamout;
        }
        public String getProductcode() {
            return productcode;
        }
        public void setProductcode(String productcode) {
            this.productcode = productcode;
        }
        public String getMetaDescription() {
            return metaDescription;
        }
        public void setMetaDescription(String metaDescription) {
            this.metaDescription = metaDescription;
        }
        public String getProductimg() {
            return productimg;
        }
        public void setProductimg(String productimg) {
            this.productimg = productimg;
        }
        public String getProductImageListStore() {
            return productImageListStore;
        }
        public void setProductImageListStore(String productImageListStore) {
            this.productImageListStore = productImageListStore;
        }
        public String getProducttypeid() {
            return producttypeid;
        }
        public void setProducttypeid(String producttypeid) {
            this.producttypeid = producttypeid;
        }
        public String getPoint() {
            return point;
        }
        public void setPoint(String point) {
            this.point = point;
        }
        public String getStockamount() {
            return stockamount;
        }
        public void setStockamount(String stockamount) {
            this.stockamount = stockamount;
        }
        public String getProductid() {
            return productid;
        }
        public void setProductid(String productid) {
            this.productid = productid;
        }
        public String getDatetime() {
            return datetime;
        }
        public void setDatetime(String datetime) {
            this.datetime = datetime;
        }
        public String getProducttype() {
            return producttype;
        }
        public void setProducttype(String producttype) {
            this.producttype = producttype;
        }
        public double getProductprice() {
            return productprice;
        }
        public void setProductprice(double productprice) {
            this.productprice = productprice;
        }
        public String getProductname() {
            return productname;
        }
        public void setProductname(String productname) {
            this.productname = productname;
        }
		public String getQcodebackground() {
			return qcodebackground;
		}
		public void setQcodebackground(String qcodebackground) {
			this.qcodebackground = qcodebackground;
		}
		
    	public boolean isSelect() {
    		return select;
    	}
    	public void setSelect(boolean select) {
    		this.select = select;
    	}
    	
    	
    	public boolean isEdit() {
    		return edit;
    	}
    	public void setEdit(boolean edit) {
    		this.edit = edit;
    	}
		public String getProjectcode() {
			return projectcode;
		}
		public void setProjectcode(String projectcode) {
			this.projectcode = projectcode;
		}
		public String getProjectname() {
			return projectname;
		}
		public void setProjectname(String projectname) {
			this.projectname = projectname;
		}
		public String getProjectimg() {
			return projectimg;
		}
		public void setProjectimg(String projectimg) {
			this.projectimg = projectimg;
		}
		public int getNum() {
			return num;
		}
		public void setNum(int num) {
			this.num = num;
		}
		public double getPrice() {
			return price;
		}
		public void setPrice(double price) {
			this.price = price;
		}
		/**
		 * Thirteen of the fourteen parameters are strings, so swapping two adjacent string
		 * arguments, such as productid and datetime, still compiles and silently misassigns them.
		 */
		public GoodsItem(String productdate, String sellamout, String productcode,
				String metaDescription, String productimg,
				String productImageListStore, String producttypeid,
				String point, String stockamount, String productid,
				String datetime, String producttype, double productprice,
				String productname) {
			super();
			this.productdate = productdate;
			this.sellamout = sellamout;
			this.productcode = productcode;
			this.metaDescription = metaDescription;
			this.productimg = productimg;
			this.productImageListStore = productImageListStore;
			this.producttypeid = producttypeid;
			this.point = point;
			this.stockamount = stockamount;
			this.productid = productid;
			this.datetime = datetime;
			this.producttype = producttype;
			this.productprice = productprice;
			this.productname = productname;
		}
		/**
		 * Returns the stored list itself, so adding to it changes this item's nested entries.
		 */
		public ArrayList<GoodsItem> getArrayList() {
			return arrayList;
		}
		/**
		 * Keeps the caller's list reference; later changes to that list show up here.
		 */
		public void setArrayList(ArrayList<GoodsItem> arrayList) {
			this.arrayList = arrayList;
		}
		
}
