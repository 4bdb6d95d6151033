/*
 * Checks that generateUUID yields a parseable version-4 UUID string and a different one on the
 * next call.
 */
package com.sybetra.mongo.utils.uuid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.UUID;

import org.junit.Test;

public class UUIDGeneratorTest {

	@Test
	public void generatesANewVersion4UUIDOnEachCall() {
		UUIDGenerator uuidGenerator=new UUIDGenerator();
		String uuid=uuidGenerator.generateUUID();
		
		// 36 is 32 hex digits plus four hyphens.
		assertEquals(36, uuid.length());
		assertEquals(4, UUID.fromString(uuid).version());
		assertNotEquals(uuid, uuidGenerator.generateUUID());
	}
}
