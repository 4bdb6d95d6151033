/*
 * Declares generic data access for audited entities that can be addressed both by a primary key of
 * type PK and by a UUID string, covering lookups, paged listing, saves, physical and logical
 * deletion, existence checks and counts. Overloads with includeLogicalDeleted let callers widen a
 * lookup to entities flagged as logically deleted.
 */
package com.sybetra.mongo.utils.dao;

import com.sybetra.mongo.utils.PaginatedResult;
import com.sybetra.mongo.utils.model.AuditedEntity;

import java.io.Serializable;
import java.util.Collection;

import org.springframework.data.mongodb.core.query.Query;

public interface EnitityDAO<PK extends Serializable, T extends AuditedEntity> {

	public T findByID(PK ID);
	
	public Collection<T> findByIDs(Collection<PK> IDs);
	
	public T findByID(PK ID, boolean includeLogicalDeleted);
	
	public T findByUUID(String UUID);
	
	public T findByUUID(String UUID, boolean includeLogicalDeleted);
	
	public Collection<T> findByUUIDs(Collection<String> UUIDs);
	
	public Collection<T> findAll();
	
	/**
	 * In EntityDAOImpl pageNumber is 1-based and the result carries start, end and total alongside
	 * the page payload.
	 */
	public PaginatedResult<T> findAll(int pageNumber, int pageSize);
	
	public Collection<T> findAll(boolean includeLogicalDeleted);
	
	public PaginatedResult<T> findAll(int pageNumber, int pageSize, boolean includeLogicalDeleted);
	
	public T save(T entity);
	
	public T update(T entity);
	
	public T saveOrUpdate(T entity);
	
	public void delete(PK ID);
	
	public void delete(String UUID);
	
	public void delete(T entity);
	
	public void logicalDelete(PK ID);
	
	public void logicalDelete(String UUID);
	
	public void logicalDelete(T entity);
	
	public boolean exists(PK ID);
	
	public long count();
	
	/**
	 * Accepts a raw Spring Data Query, so callers can count under any criteria they build.
	 */
	public long count(Query query);
}
