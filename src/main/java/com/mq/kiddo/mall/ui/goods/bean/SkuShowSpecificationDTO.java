/*
 * One specification name together with every value offered for it, such as a single name with a
 * list of options shown to the buyer.
 */
package com.mq.kiddo.mall.ui.goods.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;


public final class SkuShowSpecificationDTO implements Serializable {
	private final String specificationName;
	private final List<String> specificationValues;

	public final String getSpecificationName() {
		return this.specificationName;
	}

	/**
	 * Returns the list itself, not a copy, so changes a caller makes show up in this object.
	 */
	public final List<String> getSpecificationValues() {
		return this.specificationValues;
	}

	public SkuShowSpecificationDTO() {
		this.specificationName = "";
		// Starts as an empty mutable list, never null.
		this.specificationValues = new ArrayList<>();
	}
}
