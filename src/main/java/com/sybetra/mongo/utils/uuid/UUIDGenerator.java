/*
 * Returns a fresh random UUID as a 36-character hyphenated string on each call.
 */
package com.sybetra.mongo.utils.uuid;

import java.util.UUID;

public class UUIDGenerator {

    public String generateUUID() {
        return UUID.randomUUID().toString();
    }

}
