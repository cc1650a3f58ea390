/*
 * Holds an integer key paired with a growable list of goods entities.
 */
package com.mq.kiddo.mall.ui.main.viewmodel;

import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity;

import java.util.ArrayList;

public class ProductBean {
    public int key;
    public ArrayList<GoodsEntity> data = new ArrayList<>();
}
