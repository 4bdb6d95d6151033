/*
 * The beans form a chain: server, then client, then database factory, then templates, with each
 * method calling the one before it. Because this is a @Configuration class, those calls return the
 * single shared bean instead of new objects.
 */
package com.sybetra.mongo.utils.example;

import com.mongodb.MongoClient;
import com.mongodb.ServerAddress;
import com.sybetra.mongo.utils.dao.impl.EntityDAOImpl;
import com.sybetra.mongo.utils.dao.impl.MongoFileResourceDAO;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import org.bson.types.ObjectId;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.mongodb.MongoDbFactory;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.SimpleMongoDbFactory;
import org.springframework.data.mongodb.gridfs.GridFsTemplate;

/**
 * The caller's part: a MongoDB client, a MongoTemplate and a GridFsTemplate, here against
 * mongo-java-server, an in-memory stand-in for a MongoDB server on 127.0.0.1, and the DAOs.
 */
@Configuration
public class ExampleConfig {

	/**
	 * Shutting down on context close, like close on the client, releases the server when each test
	 * closes its context.
	 */
	@Bean(destroyMethod="shutdown")
	public MongoServer mongoServer() {
		return new MongoServer(new MemoryBackend());
	}

	@Bean(destroyMethod="close")
	public MongoClient mongoClient() {
		// bind() starts the server listening and returns the address the client connects to.
		return new MongoClient(new ServerAddress(mongoServer().bind()));
	}

	@Bean
	public MongoDbFactory mongoDbFactory() {
		return new SimpleMongoDbFactory(mongoClient(), "example");
	}

	@Bean
	public MongoTemplate mongoTemplate() {
		return new MongoTemplate(mongoDbFactory());
	}

	@Bean
	public GridFsTemplate gridFsTemplate() {
		// Reusing the template's converter maps GridFS metadata the same way as ordinary
		// documents.
		return new GridFsTemplate(mongoDbFactory(), mongoTemplate().getConverter());
	}

	@Bean
	public EntityDAOImpl<ObjectId, Note> noteDAO() {
		return new EntityDAOImpl<>(Note.class);
	}

	@Bean
	public MongoFileResourceDAO fileResourceDAO() {
		return new MongoFileResourceDAO();
	}

}
