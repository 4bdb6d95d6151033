/*
 * Declares storage operations for FileResource objects addressed by UUID and owned by a user UUID,
 * where find narrows one user's files by optional name, keyword and upload-date filters.
 */
package com.sybetra.mongo.utils.dao;

import com.sybetra.mongo.utils.model.FileResource;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.Optional;

public interface FileResourceDAO {
	
	FileResource save(FileResource resource);
	
	FileResource findByUUID(String uuid);
	
	void delete(String uuid);
	
	Collection<FileResource> findByUser(String userUUID);
	
	Collection<FileResource> find(String userUUID, Optional<String> name, Optional<String> keyword, Optional<LocalDateTime> date);
}
