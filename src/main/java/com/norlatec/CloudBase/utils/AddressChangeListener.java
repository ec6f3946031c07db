/*
 * Callbacks for address-list actions, each given the id of the address acted on.
 */
package com.norlatec.CloudBase.utils;

/**
 * 地址变化监听器
 */
public interface AddressChangeListener {

    void setDefault(int id);
    void setEdit(int id);
    void setDelete(int id);

}
