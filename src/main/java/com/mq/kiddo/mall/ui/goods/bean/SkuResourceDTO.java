/*
 * Serializable value holder for one resource record: a path plus identifier, name, status, type,
 * tag, version and timestamp strings, and three paging fields. The constructor sets every final
 * string to an empty string, so no getter here returns null. No member writes the paging fields,
 * and the class has no setters.
 */
package com.mq.kiddo.mall.ui.goods.bean;

import java.io.Serializable;


public final class SkuResourceDTO implements Serializable {
	private final String bizKey;
	private final String bizType;
	/**
	 * Non-final and never written by the shown code, so these keep the defaults 0, false and 0
	 * unless something outside these methods sets them.
	 */
	private int currentPage;
	private final String gmtCreate;
	private final String gmtModified;
	private final String id;
	private final String name;
	private boolean needTotalCount;
	private int pageSize;
	private final String path;
	/**
	 * Kept as a String, not a number, so callers must parse it before doing row arithmetic.
	 */
	private final String startRow;
	private final String status;
	private final String storageType;
	private final String tag;
	private final String type;
	private final String version;

	/**
	 * Empty strings, not nulls, are the starting state of all thirteen final fields.
	 */
	public SkuResourceDTO() {
		this.bizKey = "";
		this.bizType = "";
		this.gmtCreate = "";
		this.gmtModified = "";
		this.id = "";
		this.name = "";
		this.path = "";
		this.startRow = "";
		this.status = "";
		this.storageType = "";
		this.tag = "";
		this.type = "";
		this.version = "";
	}

	public final String getBizKey() {
		return this.bizKey;
	}

	public final String getBizType() {
		return this.bizType;
	}

	public final int getCurrentPage() {
		return this.currentPage;
	}

	public final String getGmtCreate() {
		return this.gmtCreate;
	}

	public final String getGmtModified() {
		return this.gmtModified;
	}

	public final String getId() {
		return this.id;
	}

	public final String getName() {
		return this.name;
	}

	public final boolean getNeedTotalCount() {
		return this.needTotalCount;
	}

	public final int getPageSize() {
		return this.pageSize;
	}

	public final String getPath() {
		return this.path;
	}

	public final String getStartRow() {
		return this.startRow;
	}

	public final String getStatus() {
		return this.status;
	}

	public final String getStorageType() {
		return this.storageType;
	}

	public final String getTag() {
		return this.tag;
	}

	public final String getType() {
		return this.type;
	}

	public final String getVersion() {
		return this.version;
	}
}
