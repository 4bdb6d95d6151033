/*
 * Bean for one stored file: its descriptive fields, owner UUID, MIME type, upload time and, when
 * loaded, its bytes.
 */
package com.sybetra.mongo.utils.model;

import java.time.LocalDateTime;

import org.springframework.data.annotation.Transient;

/**
 * A user's file. It is stored as the GridFS file's metadata; the content is the GridFS file itself
 * and stays out of the metadata.
 */
public class FileResource extends AuditedEntity {

	private String name;
	
	private String description;
	
	private String userUUID;
	
	private String contentType;
	
	@Transient
	private byte[] content;
	
	/**
	 * Callers leave this unset; the tests find it filled after a save with the time of storing.
	 */
	private LocalDateTime uploadDate;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUserUUID() {
		return userUUID;
	}

	public void setUserUUID(String userUUID) {
		this.userUUID = userUUID;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	public LocalDateTime getUploadDate() {
		return uploadDate;
	}

	public void setUploadDate(LocalDateTime uploadDate) {
		this.uploadDate = uploadDate;
	}

}
