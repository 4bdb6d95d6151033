/*
 * Exercises the file DAO: storing content with its metadata, loading it back by UUID, listing a
 * user's files, filtering by name pattern, keyword and upload date, and deleting. Each test gets a
 * fresh context and so a new empty in-memory database. Results are compared as name sets, so their
 * order is never assumed.
 */
package com.sybetra.mongo.utils.dao.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sybetra.mongo.utils.dao.FileResourceDAO;
import com.sybetra.mongo.utils.example.ExampleConfig;
import com.sybetra.mongo.utils.exception.EntityNotFoundException;
import com.sybetra.mongo.utils.model.FileResource;
import com.sybetra.mongo.utils.uuid.UUIDGenerator;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class MongoFileResourceDAOTest {
	
	private AnnotationConfigApplicationContext context;
	
	private FileResourceDAO fileResourceDAO;
	
	@Before
	public void setUp() {
		context=new AnnotationConfigApplicationContext(ExampleConfig.class);
		fileResourceDAO=context.getBean(FileResourceDAO.class);
	}
	
	@After
	public void tearDown() {
		context.close();
	}
	
	/**
	 * Stores a text/plain file whose bytes are its own name; the ID and upload date are left for
	 * the DAO to fill.
	 */
	private FileResource store(String userUUID, String name, String description) {
		FileResource fileResource=new FileResource();
		fileResource.setUUID(new UUIDGenerator().generateUUID());
		fileResource.setUserUUID(userUUID);
		fileResource.setName(name);
		fileResource.setDescription(description);
		fileResource.setContentType("text/plain");
		fileResource.setContent(name.getBytes(StandardCharsets.UTF_8));
		return fileResourceDAO.save(fileResource);
	}
	
	private Set<String> names(Collection<FileResource> fileResources) {
		Set<String> names=new HashSet<>();
		fileResources.forEach(fileResource -> names.add(fileResource.getName()));
		return names;
	}

	@Test
	public void saveAndFindByUUIDReturnContentAndMetadata() {
		// Truncating to whole seconds lowers the bound, so the range check holds even if the
		// stored date keeps less precision than now().
		LocalDateTime before=LocalDateTime.now().withNano(0);
		FileResource saved=store("user", "report.txt", "quarterly numbers");
		assertNotNull(saved.getID());
		
		FileResource found=fileResourceDAO.findByUUID(saved.getUUID());
		assertEquals(saved.getID(), found.getID());
		assertEquals("report.txt", found.getName());
		assertEquals("quarterly numbers", found.getDescription());
		assertEquals("user", found.getUserUUID());
		assertEquals("text/plain", found.getContentType());
		assertArrayEquals("report.txt".getBytes(StandardCharsets.UTF_8), found.getContent());
		assertTrue(!found.getUploadDate().isBefore(before) && !found.getUploadDate().isAfter(LocalDateTime.now()));
		// An unknown UUID throws rather than returning null.
		assertThrows(EntityNotFoundException.class, () -> fileResourceDAO.findByUUID("unknown"));
	}

	@Test
	public void findByUserListsOnlyThatUsersFilesWithoutContent() {
		store("user", "report.txt", "quarterly numbers");
		store("user", "photo.png", "holiday at sea");
		store("other", "other.txt", "not the user's");
		
		// Listing returns only the given user's files and leaves content unloaded, while metadata
		// such as content type and upload date is present.
		Collection<FileResource> files=fileResourceDAO.findByUser("user");
		assertEquals(names("report.txt", "photo.png"), names(files));
		for( FileResource file : files ){
			assertNull(file.getContent());
			assertEquals("text/plain", file.getContentType());
			assertNotNull(file.getUploadDate());
		}
	}

	@Test
	public void findFiltersByUserNameKeywordAndDate() throws InterruptedException {
		store("user", "report.txt", "quarterly numbers");
		store("user", "photo.png", "holiday at sea");
		store("other", "other.txt", "not the user's");
		// The pause puts date strictly after the first three uploads and before notes.md, so the
		// date filter separates them.
		Thread.sleep(5);
		LocalDateTime date=LocalDateTime.now();
		store("user", "notes.md", "draft of the report");
		
		// The name argument is a regular expression: \\.txt$ matches report.txt, and other.txt is
		// excluded because it belongs to another user.
		assertEquals(names("report.txt"), find(Optional.of("\\.txt$"), Optional.empty(), Optional.empty()));
		assertEquals(names("report.txt", "photo.png", "notes.md"), find(Optional.empty(), Optional.empty(), Optional.empty()));
		// A keyword matches the name or the description: holiday hits a description, photo a name,
		// and report both the name report.txt and the description of notes.md.
		assertEquals(names("photo.png"), find(Optional.empty(), Optional.of("holiday"), Optional.empty()));
		assertEquals(names("photo.png"), find(Optional.empty(), Optional.of("photo"), Optional.empty()));
		assertEquals(names("report.txt", "notes.md"), find(Optional.empty(), Optional.of("report"), Optional.empty()));
		// Filters combine: only report.txt both ends in .txt and mentions quarter.
		assertEquals(names("report.txt"), find(Optional.of("\\.txt$"), Optional.of("quarter"), Optional.empty()));
		assertEquals(names("notes.md"), find(Optional.empty(), Optional.empty(), Optional.of(date)));
	}
	
	private Set<String> find(Optional<String> name, Optional<String> keyword, Optional<LocalDateTime> date) {
		// Every search is scoped to user, so other.txt never appears.
		return names(fileResourceDAO.find("user", name, keyword, date));
	}
	
	private Set<String> names(String... names) {
		return new HashSet<>(Arrays.asList(names));
	}

	@Test
	public void deleteRemovesTheFile() {
		FileResource report=store("user", "report.txt", "quarterly numbers");
		store("user", "notes.md", "draft of the report");
		
		fileResourceDAO.delete(report.getUUID());
		
		// Only the deleted file disappears from the user's listing.
		assertEquals(names("notes.md"), names(fileResourceDAO.findByUser("user")));
	}
}
