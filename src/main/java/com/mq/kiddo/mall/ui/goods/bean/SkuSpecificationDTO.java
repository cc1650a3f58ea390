/*
 * One specification name paired with the single value chosen for it; both start as empty strings
 * and have no setters.
 */
package com.mq.kiddo.mall.ui.goods.bean;

import java.io.Serializable;


public final class SkuSpecificationDTO implements Serializable {
	private final String specificationName;
	private final String specificationValue;

	public final String getSpecificationName() {
		return this.specificationName;
	}

	public final String getSpecificationValue() {
		return this.specificationValue;
	}

	public SkuSpecificationDTO() {
		this.specificationName = "";
		this.specificationValue = "";
	}
}
