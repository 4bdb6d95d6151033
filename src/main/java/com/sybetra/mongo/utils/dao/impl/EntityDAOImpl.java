/*
 * Implements the generic entity DAO on Spring's MongoOperations for one entity class given to the
 * constructor, which selects the collection and maps results for every call. Queries match on the
 * document fields ID, UUID and logicalDeleted. Single-entity lookups throw EntityNotFoundException
 * on a miss, while bulk lookups just return whatever matches. The logicalDeleted filter is written
 * as in(false, includeLogicalDeleted): false matches only active documents, true matches both
 * states. mongoOperations is field-injected by Spring.
 */
package com.sybetra.mongo.utils.dao.impl;

import com.sybetra.mongo.utils.PaginatedResult;
import com.sybetra.mongo.utils.dao.EnitityDAO;
import com.sybetra.mongo.utils.exception.EntityNotFoundException;
import com.sybetra.mongo.utils.model.AuditedEntity;

import java.io.Serializable;
import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoOperations;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;

public class EntityDAOImpl<PK extends Serializable, T extends AuditedEntity> implements EnitityDAO<PK, T> {
	
	/**
	 * Default used by the overloads without includeLogicalDeleted, so those exclude logically
	 * deleted entities.
	 */
	private final static boolean FETCH_LOGICAL_DELETED = false;
	
	private final Class<T> entityClass;
	
	@Autowired
	protected MongoOperations mongoOperations;
	
	public EntityDAOImpl(Class<T> classType) {
		entityClass=classType;
	}

	@Override
	public T findByID(PK ID) {
		return doFindByID(ID, FETCH_LOGICAL_DELETED);
	}
	
	@Override
	public T findByID(PK ID, boolean includeLogicalDeleted) {
		return doFindByID(ID, includeLogicalDeleted);
	}
	
	@Override
	public Collection<T> findByIDs(Collection<PK> IDs) {
		
		// Applies no logicalDeleted filter, unlike the single lookups, and IDs with no document
		// are simply absent from the result.
		Query query=new Query(Criteria.where("ID").in(IDs));
		
		return mongoOperations.find(query, entityClass);
	}
	
	/**
	 * Active entities always match; logically deleted ones only when includeLogicalDeleted is set.
	 * A miss raises EntityNotFoundException instead of returning null.
	 */
	private T doFindByID(PK ID, boolean includeLogicalDeleted) {
		
		// in(false, false) reduces to logicalDeleted == false, while in(false, true) accepts
		// either value; a document lacking the field matches neither.
		Query query=new Query(Criteria.where("ID").is(ID)
				.and("logicalDeleted").in(false, includeLogicalDeleted));
		
		T entity=mongoOperations.findOne(query, entityClass);
		
		if( entity==null ){
			throw new EntityNotFoundException(String.format("Entity of type: %s, with ID: %s not found",entityClass.getName(),ID));
		}
		
		return entity;
	}

	@Override
	public T findByUUID(String UUID) {
		return doFindByUUID(UUID, FETCH_LOGICAL_DELETED);
	}

	@Override
	public T findByUUID(String UUID, boolean includeLogicalDeleted) {
		return doFindByUUID(UUID, includeLogicalDeleted);
	}
	
	/**
	 * Mirrors doFindByID but keys on the UUID field, with the same deleted-flag filter and miss
	 * handling.
	 */
	private T doFindByUUID(String UUID, boolean includeLogicalDeleted) {
		
		Query query=new Query(Criteria.where("UUID").is(UUID)
				.and("logicalDeleted").in(false, includeLogicalDeleted));
		
		T entity=mongoOperations.findOne(query, entityClass);
		
		if( entity==null ){
			throw new EntityNotFoundException(String.format("Entity of type: %s, with UUID: %s not found",entityClass.getName(),UUID));
		}
		
		return entity;
	}
	
	@Override
	public Collection<T> findByUUIDs(Collection<String> UUIDs) {
		
		// Like findByIDs, returns deleted entities too and skips unknown UUIDs silently.
		Query query=new Query(Criteria.where("UUID").in(UUIDs));
		
		return mongoOperations.find(query, entityClass);
	}
	
	@Override
	public Collection<T> findAll() {
		// Returns every document, logically deleted ones included, unlike findAll(false).
		return mongoOperations.findAll(entityClass);
	}
	
	@Override
	public Collection<T> findAll(boolean includeLogicalDeleted) {

		Query query=new Query(Criteria.where("logicalDeleted").in(false, includeLogicalDeleted));
		
		return mongoOperations.find(query, entityClass);
	}

	@Override
	public PaginatedResult<T> findAll(int pageNumber, int pageSize) {
		return doFindAll(pageNumber, pageSize, FETCH_LOGICAL_DELETED);
	}

	@Override
	public PaginatedResult<T> findAll(int pageNumber, int pageSize, boolean includeLogicalDeleted) {
		return doFindAll(pageNumber, pageSize, includeLogicalDeleted);
	}
	
	private PaginatedResult<T> doFindAll(int pageNumber, int pageSize, boolean includeLogicalDeleted) {
		
		Query query=new Query(Criteria.where("logicalDeleted").in(false, includeLogicalDeleted));
		
	    // pageNumber is 1-based: page 3 with size 10 skips 20 documents and fetches at most 10;
	    // skip and limit are set on the same query object later passed to count.
	    return buildPaginatedResult(pageNumber, pageSize, 
	    		mongoOperations.find(query.skip((pageNumber-1) * pageSize).limit(pageSize), entityClass), count(query));
	}

	@Override
	public T save(T entity) {
		// MongoOperations.insert fails when a document with the same id exists, whereas update and
		// saveOrUpdate use save.
		mongoOperations.insert(entity);

		return entity;
	}

	@Override
	public T update(T entity) {
		// Same call as saveOrUpdate: save replaces the document with the same id or inserts one,
		// so the entity need not already exist.
		mongoOperations.save(entity);

		return entity;
	}

	@Override
	public T saveOrUpdate(T entity) {
		mongoOperations.save(entity);

		return entity;
	}
 
	@Override
	public void delete(PK ID) {
		Query query=new Query(Criteria.where("ID").is(ID));
		// Physical removal, matching regardless of the logicalDeleted flag.
		mongoOperations.remove(query, entityClass);
	}

	@Override
	public void delete(String UUID) {
		Query query=new Query(Criteria.where("UUID").is(UUID));
		mongoOperations.remove(query,entityClass);
	}

	@Override
	public void delete(T entity) {
		mongoOperations.remove(entity);
	}
	
	@Override
	public void logicalDelete(PK ID) {
		Update update=new Update();
		update.set("logicalDeleted", true);
		// Only sets the flag and leaves other fields alone; the returned document is ignored, so
		// an unknown ID changes nothing and raises no error.
		mongoOperations.findAndModify(new Query(Criteria.where("ID").is(ID)), update, entityClass);
	}

	@Override
	public void logicalDelete(String UUID) {
		Update update=new Update();
		update.set("logicalDeleted", true);
		mongoOperations.findAndModify(new Query(Criteria.where("UUID").is(UUID)), update, entityClass);
	}

	@Override
	public void logicalDelete(T entity) {
		// Goes by UUID rather than ID, so the entity must carry its UUID.
		logicalDelete(entity.getUUID());
	}

	@Override
	public boolean exists(PK ID) {
		// Logically deleted documents count as existing here, although findByID would not return
		// them.
		return mongoOperations.exists(new Query(Criteria.where("ID").is(ID)), entityClass);
	}
	
	@Override
	public long count() {
		// An empty query counts all documents, logically deleted ones included.
		return count(new Query());
	}

	@Override
	public long count(Query query) {
		return mongoOperations.count(query, entityClass);
	}
	
	protected PaginatedResult<T> buildPaginatedResult(int pageNumber, int pageSize, Collection<T> payload, long total){
		// start is the zero-based offset and end is exclusive: page 2 of size 10 returning 7 items
		// gives start 10, end 17.
		int start=(pageNumber-1)*pageSize;
		
		PaginatedResult<T> paginatedResult=new PaginatedResult<T>();
		paginatedResult.setStart(start);
		paginatedResult.setEnd(start+payload.size());
		paginatedResult.setTotal(total);
		paginatedResult.setPayload(payload);
		
		return paginatedResult;
	}
}
