/*
 * Minimal entity for the example and tests: the inherited identity plus one text field.
 */
package com.sybetra.mongo.utils.example;

import com.sybetra.mongo.utils.model.AuditedEntity;

/**
 * The example's own entity.
 */
public class Note extends AuditedEntity {

	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

}
