/*
 * Wraps a single string, qcodebackground, set at construction and replaceable through its setter.
 */
package com.norlatec.CloudBase.bean;

public class Qcode {
   private String qcodebackground;
   
	public Qcode(String qcodebackground) {
		super();
		this.qcodebackground = qcodebackground;
	}

	public String getQcodebackground() {
		return qcodebackground;
	}

	public void setQcodebackground(String qcodebackground) {
		this.qcodebackground = qcodebackground;
	}
   
}
