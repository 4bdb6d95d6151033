/*
 * Holds one page of elements together with a separate total size, as plain mutable fields set by
 * the constructor or the setters with no validation.
 */
package com.sybetra.mongo.utils;

import java.util.Collection;

public class PageResult<T> {
	
	private Collection<T> pageElements;
	/**
	 * Stored independently of pageElements.size(); nothing here keeps the two consistent.
	 */
	private long totalSize;
	
 	public PageResult(Collection<T> pageElements, long totalSize){
 		this.pageElements = pageElements;
 		this.totalSize = totalSize;
	}

	public Collection<T> getPageElements() {
		return pageElements;
	}

	public void setPageElements(Collection<T> pageElements) {
		this.pageElements = pageElements;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

}
