/*
 * Callback for cart changes: recalculate totals when a cart or goods item is added or removed, or
 * by list position, and delete by id.
 */
package com.norlatec.CloudBase.utils;

import com.norlatec.CloudBase.bean.GoodsItem;
import com.norlatec.CloudBase.bean.ShopCartItem;

/**
 * 商品信息的变化
 */
public interface CartItemChangeListener {

    void calculate(ShopCartItem item, boolean add);
    void calculate2(int position);
    void delete(int id);
    void calculate(GoodsItem item, boolean add);
}
