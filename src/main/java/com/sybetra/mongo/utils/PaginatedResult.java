/*
 * Page of results that adds start and end positions to PageResult and aliases its setters, so a
 * no-argument instance can be filled field by field.
 */
package com.sybetra.mongo.utils;

import java.util.Collection;

/**
 * PageResult of one page, with the positions of its first and past-last elements; the payload and
 * total are the page elements and total size.
 */
public class PaginatedResult<T> extends PageResult<T> {
	
	/**
	 * Both positions are stored as given; nothing here checks them against each other or against
	 * the total.
	 */
	private int start;
	private int end;
	
	public PaginatedResult(){
		super(null, 0);
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public void setPayload(Collection<T> payload) {
		setPageElements(payload);
	}

	public void setTotal(long total) {
		setTotalSize(total);
	}

}
