/*
 * Holds string constants naming base entity fields, so callers avoid repeating literals.
 */
package com.sybetra.mongo.utils.model;

public final class BaseEntity_ {

    public static final String FIELD_UUID = "UUID";
    public static final String FIELD_ID = "ID";

    public static final String FIELD_VERSION = "version";

}
