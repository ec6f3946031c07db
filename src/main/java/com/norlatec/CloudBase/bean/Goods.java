/*
 * Serializable product record: code, numeric id and type id, name, BigDecimal price, stock and
 * sales amounts, points, product and entry timestamps, image fields, description and type name.
 * Every field has a plain getter and setter, and no setter validates or converts its value.
 * toString prints every field except brokerage and num. The class carries the Entity marker.
 */
package com.norlatec.CloudBase.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

@Entity
public class Goods implements Serializable{
	/**
	 * A fixed version id. Changing it makes previously serialized Goods fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
		private String productcode;
        
        private int productid;  

        private String productname; 
        
        private int producttypeid;  
        
        private String brokerage;
        
        private int num;
        
        /**
         * BigDecimal keeps the exact decimal amount, unlike the double price in GoodsItem.
         */
        private BigDecimal productprice;  
        
        /**
         * Boxed Double, so stock and sales amounts can be null when unset, whereas the int fields
         * default to 0.
         */
        private Double stockamount ;
        
        private Double sellamout;
        
        private String point;
        
        /**
         * java.sql.Timestamp is Serializable, so both date fields serialize along with the record.
         */
        private Timestamp productdate;
        
        private String productimg;
        
        private String productImageListStore;
        
        private String metaDescription;//商品描述
        
        private Timestamp datetime;//录入日期
        
        private String producttype;//类型名称
        
        
        
		/**
		 * The only constructor, so every caller must supply four strings; there is no no-argument
		 * form.
		 */
		public Goods(String productid, String productcode, String productname,
				String productprice) {
			super();
		}

		public int getProductid() {
	        return productid;
	    }

	    public void setProductid(int productid) {
	        this.productid = productid;
	    }

	    public String getProductname() {
	        return productname;
	    }

	    public void setProductname(String productname) {
	        this.productname = productname;
	    }

	    public int getProducttypeid() {
	        return producttypeid;
	    }

	    public void setProducttypeid(int producttypeid) {
	        this.producttypeid = producttypeid;
	    }

	    public String getBrokerage() {
	        return brokerage;
	    }

	    public void setBrokerage(String brokerage) {
	        this.brokerage = brokerage;
	    }
	    public int getNum() {
	        return num;
	    }

	    public void setNum(int num) {
	        this.num = num;
	    }

	   

	    public BigDecimal getProductprice() {
	        return productprice;
	    }

	    public void setProductprice(BigDecimal productprice) {
	        this.productprice = productprice;
	    }

	    public Double getStockamount() {
	        return stockamount;
	    }

	    public void setStockamount(Double stockamount) {
	        this.stockamount = stockamount;
	    }

	    public Double getSellamout() {
	        return sellamout;
	    }

	    public void setSellamout(Double sellamout) {
	        this.sellamout = sellamout;
	    }

	    public String getPoint() {
	        return point;
	    }

	    public void setPoint(String point) {
	        this.point = point;
	    }

	    public Timestamp getProductdate() {
	        return productdate;
	    }

	    public void setProductdate(Timestamp productdate) {
	        this.productdate = productdate;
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

	    public String getMetaDescription() {
	        return metaDescription;
	    }

	    public void setMetaDescription(String metaDescription) {
	        this.metaDescription = metaDescription;
	    }

	    public Timestamp getDatetime() {
	        return datetime;
	    }

	    public void setDatetime(Timestamp datetime) {
	        this.datetime = datetime;
	    }

	    public String getProducttype() {
	        return producttype;
	    }

	    public void setProducttype(String producttype) {
	        this.producttype = producttype;
	    }
	    
	    

		public String getProductcode() {
			return productcode;
		}

		public void setProductcode(String productcode) {
			this.productcode = productcode;
		}

		/**
		 * Static accessor for the version constant, returning 1.
		 */
		public static long getSerialversionuid() {
			return serialVersionUID;
		}
		
		/**
		 * Leaves out brokerage and num, so two instances that differ only in those fields print
		 * identically.
		 */
		@Override
	    public String toString() {
			return "Goods [productid=" + productid + ", productname="
					+ productname + ", producttypeid=" + producttypeid
					+ ", productprice=" + productprice + ", stockamount="
					+ stockamount + ", sellamout=" + sellamout + ", point="
					+ point + ", productdate=" + productdate + ", productimg="
					+ productimg + ", productImageListStore="
					+ productImageListStore + ", metaDescription="
					+ metaDescription + ", datetime=" + datetime
					+ ", producttype=" + producttype + ", productcode="
					+ productcode + "]";
		}

}
