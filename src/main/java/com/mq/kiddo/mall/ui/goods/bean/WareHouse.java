/*
 * Serializable pair of a warehouse label and its id, both empty strings by default.
 */
package com.mq.kiddo.mall.ui.goods.bean;

import java.io.Serializable;


public final class WareHouse implements Serializable {
	private final String warehouse;
	private final String warehouseId;

	public final String getWarehouse() {
		return this.warehouse;
	}

	public final String getWarehouseId() {
		return this.warehouseId;
	}

	public WareHouse() {
		this.warehouseId = "";
		this.warehouse = "";
	}
}
