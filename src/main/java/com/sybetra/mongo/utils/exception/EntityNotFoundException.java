/*
 * Unchecked exception with a message; the tests expect DAO finders to throw it when no live entity
 * matches.
 */
package com.sybetra.mongo.utils.exception;

public class EntityNotFoundException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public EntityNotFoundException(String message) {
		super(message);
	}

}
