/*
 * Holds the field-name strings for file resource documents, so queries and mappings can refer to
 * these six fields without repeating literal names.
 */
package com.sybetra.mongo.utils.model;

public final class FileResource_ {

    public static final String FIELD_NAME = "name";
    public static final String FIELD_DESCRIPTION = "description";
    public static final String FIELD_UPLOAD_DATE = "uploadDate";
    public static final String FIELD_USER_UUID = "userUUID";
    public static final String FIELD_CONTENT_TYPE = "contentType";
    public static final String FIELD_CONTENT = "content";

}
