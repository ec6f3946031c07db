/*
 * Serializable product-type entry exposed under generic accessor names: getId/setId read and write
 * t_producttypeid, getText/setText handle productname, and getImage/setImage handle imagepath.
 */
package com.norlatec.CloudBase.bean;

import java.io.Serializable;

public class TypeItem implements Serializable {
   
	private static final long serialVersionUID = -442387727548509940L;
		private String t_producttypeid;
		private String productname; 
        private String imagepath;
		public String getId() {
			return t_producttypeid;
		}
		public void setId(String id) {
			this.t_producttypeid = id;
		}
		public String getText() {
			return productname;
		}
		public void setText(String text) {
			this.productname = text;
		}
		public String getImage() {
			return imagepath;
		}
		public void setImage(String image) {
			this.imagepath = image;
		}
		/**
		 * Arguments are assigned in order to the type id, the name and the image path.
		 */
		public TypeItem(String id, String text, String image) {
			super();
			this.t_producttypeid = id;
			this.productname = text;
			this.imagepath = image;
		}
        
}
