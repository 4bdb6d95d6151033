/*
 * Shared identity for stored entities: a database key and a separate string UUID that callers
 * assign, plus the logical-delete flag.
 */
package com.sybetra.mongo.utils.model;

import org.bson.types.ObjectId;
import org.springframework.data.annotation.Id;

/**
 * Base of the stored entities. Every document carries logicalDeleted, false until a logicalDelete
 * sets it.
 */
public abstract class AuditedEntity {

	/**
	 * Mapped as the document key; the tests leave it null and read it back filled after a save.
	 */
	@Id
	private ObjectId ID;
	
	private String UUID;
	
	private boolean logicalDeleted;

	public ObjectId getID() {
		return ID;
	}

	public void setID(ObjectId ID) {
		this.ID = ID;
	}

	public String getUUID() {
		return UUID;
	}

	public void setUUID(String UUID) {
		this.UUID = UUID;
	}

}
