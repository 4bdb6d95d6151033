/*
 * Stores FileResource objects in GridFS: the byte content becomes the file body and the
 * FileResource itself is passed as the file's metadata. Lookups query fields under that metadata
 * and rebuild a FileResource from its UUID, userUUID, name and description, then copy the GridFS
 * id, content type and upload date onto it. Only findByUUID reads the file body; the listing
 * methods leave content unset. Upload dates are converted between Date and LocalDateTime in the
 * system default zone.
 */
package com.sybetra.mongo.utils.dao.impl;

import com.mongodb.DBObject;
import com.mongodb.gridfs.GridFSDBFile;
import com.mongodb.gridfs.GridFSFile;
import com.sybetra.mongo.utils.dao.FileResourceDAO;
import com.sybetra.mongo.utils.exception.EntityNotFoundException;
import com.sybetra.mongo.utils.model.FileResource;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.bson.types.ObjectId;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.gridfs.GridFsOperations;
import org.springframework.stereotype.Repository;
import org.springframework.util.StreamUtils;

@Repository
public class MongoFileResourceDAO implements FileResourceDAO {
	
	/**
	 * GridFS keeps the metadata object under this field, so queries on FileResource fields need
	 * the prefix.
	 */
	private static final String METADATA_PREFIX="metadata.";

	@Autowired
    private GridFsOperations gridFsOperations;
	
	@Override
	public FileResource save(FileResource fileResource) {
		
		// Holds the whole content array in memory; getContent() must not return null, since
		// ByteArrayInputStream rejects it.
		InputStream inputStream = new BufferedInputStream(new ByteArrayInputStream(fileResource.getContent()));
	
		// The whole FileResource goes in as the metadata object, which is where the UUID,
		// userUUID, name and description queried below come from.
		GridFSFile gridFSFile=gridFsOperations.store(inputStream, fileResource.getName(), fileResource.getContentType(), fileResource);
		// Copies the id GridFS generated onto the returned object through its string form.
		fileResource.setID( new ObjectId(gridFSFile.getId().toString()) );
		
		return fileResource;
	}

	@Override
	public FileResource findByUUID(String uuid) {
		GridFSDBFile gridFSFile=gridFsOperations.findOne(new Query().addCriteria(
				Criteria.where(METADATA_PREFIX+"UUID").is(uuid)));
		
		if( gridFSFile==null ){
			throw new EntityNotFoundException("File with uuid "+uuid+" not found");
		}
		
		// Metadata supplies only the four descriptive fields; id, body, content type and upload
		// date come from the GridFS file itself.
		FileResource fileResource =buildFromDBObject(gridFSFile.getMetaData());
		fileResource.setID( new ObjectId(gridFSFile.getId().toString()) );
		
		try {
			// Reads the entire file body into memory.
			fileResource.setContent(StreamUtils.copyToByteArray(gridFSFile.getInputStream()));
			fileResource.setContentType(gridFSFile.getContentType());
			fileResource.setUploadDate(LocalDateTime.ofInstant(gridFSFile.getUploadDate().toInstant(),ZoneId.systemDefault()));
		} catch (IOException ioException) {
			// Wraps the checked IOException so the method keeps the interface's signature.
			throw new RuntimeException("Error retrieving file with uuid "+uuid,ioException);
		}
		
		return fileResource;
	}

	@Override
	public void delete(String uuid) {
		// Removes every GridFS file whose metadata UUID matches; no match is not an error.
		gridFsOperations.delete(new Query().addCriteria(Criteria.where(METADATA_PREFIX+"UUID").is(uuid)));
	}

	@Override
	public Collection<FileResource> findByUser(String userUUID) {
		List<GridFSDBFile> gridFSFiles=gridFsOperations.find(new Query().addCriteria(
				Criteria.where(METADATA_PREFIX+"userUUID").is(userUUID)));
		
		List<FileResource> fileResources=new ArrayList<>();
		
		FileResource fileResource;
		// Content is never loaded here, only metadata, id, content type and upload date.
		for( GridFSDBFile gridFSDBFile : gridFSFiles ){
			fileResource =buildFromDBObject(gridFSDBFile.getMetaData());
			fileResource.setID( new ObjectId(gridFSDBFile.getId().toString()) );
			
			fileResource.setContentType(gridFSDBFile.getContentType());
			fileResource.setUploadDate(LocalDateTime.ofInstant(gridFSDBFile.getUploadDate().toInstant(),ZoneId.systemDefault()));
			
			fileResources.add(fileResource);
		}
		
		return fileResources;
	}

	@Override
	public Collection<FileResource> find(String userUUID, Optional<String> name, Optional<String> keyword,
			Optional<LocalDateTime> date) {
		
		Criteria criteria = Criteria.where(METADATA_PREFIX+"userUUID").is(userUUID);
		if(name.isPresent()){
			// name is applied as a regular expression, so it matches substrings and any regex
			// metacharacters in it take effect.
			criteria.and(METADATA_PREFIX+"name").regex(name.get());
		}
		if(keyword.isPresent()){
			Criteria cName = Criteria.where(METADATA_PREFIX+"name").regex(keyword.get());
			Criteria cDescription = Criteria.where(METADATA_PREFIX+"description").regex(keyword.get());
			// Keyword must match name or description, and this is ANDed with the rest: with name
			// "a" and keyword "b" a file needs name~a and (name~b or description~b).
			criteria.orOperator(cName, cDescription);
		}
		if(date.isPresent()){
			// Files uploaded at or after date.
			criteria.and("uploadDate").gte(Date.from(date.get().atZone(ZoneId.systemDefault()).toInstant()));
		}
		
		List<GridFSDBFile> gridFSFiles=gridFsOperations.find(new Query().addCriteria(criteria));
		
		List<FileResource> fileResources=new ArrayList<>();
		
		FileResource fileResource;
		for( GridFSDBFile gridFSDBFile : gridFSFiles ){
			// Same mapping as findByUser, content left unset.
			fileResource =buildFromDBObject(gridFSDBFile.getMetaData());
			fileResource.setID( new ObjectId(gridFSDBFile.getId().toString()) );
					
			fileResource.setContentType(gridFSDBFile.getContentType());
			fileResource.setUploadDate(LocalDateTime.ofInstant(gridFSDBFile.getUploadDate().toInstant(),ZoneId.systemDefault()));
			
			fileResources.add(fileResource);
		}
		
		return fileResources;
	}

	private FileResource buildFromDBObject(DBObject dbObject) {
		FileResource fileResource=new FileResource();
		
		// A missing metadata key yields null; a present value that is not a String throws
		// ClassCastException.
		fileResource.setUUID(dbObject.containsField("UUID")?(String)dbObject.get("UUID"):null);
		fileResource.setUserUUID(dbObject.containsField("userUUID")?(String)dbObject.get("userUUID"):null);
		fileResource.setName(dbObject.containsField("name")?(String)dbObject.get("name"):null);
		fileResource.setDescription(dbObject.containsField("description")?(String)dbObject.get("description"):null);
		
		return fileResource;
	}

}
