/*
 * Exercises the entity DAO against Note: insert versus upsert, lookups by ObjectId and UUID,
 * logical versus physical deletion, 1-based paging and counting. Each test builds a fresh Spring
 * context, so it starts on a new empty in-memory database and absolute counts such as 1 or 4 hold.
 * Results are compared as text sets, so their order is never assumed.
 */
package com.sybetra.mongo.utils.dao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sybetra.mongo.utils.PaginatedResult;
import com.sybetra.mongo.utils.dao.EnitityDAO;
import com.sybetra.mongo.utils.example.ExampleConfig;
import com.sybetra.mongo.utils.example.Note;
import com.sybetra.mongo.utils.exception.EntityNotFoundException;
import com.sybetra.mongo.utils.uuid.UUIDGenerator;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.bson.types.ObjectId;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

public class EntityDAOImplTest {
	
	private AnnotationConfigApplicationContext context;
	
	private EnitityDAO<ObjectId, Note> noteDAO;
	
	@Before
	@SuppressWarnings("unchecked")
	public void setUp() {
		// A new context per test means a new MongoServer bean; closing it in tearDown shuts that
		// server down.
		context=new AnnotationConfigApplicationContext(ExampleConfig.class);
		// Looking the bean up by the raw interface type is what makes this assignment unchecked.
		noteDAO=context.getBean(EnitityDAO.class);
	}
	
	@After
	public void tearDown() {
		context.close();
	}
	
	/**
	 * Only the UUID and text are set; the ID stays null until save.
	 */
	private Note note(String text) {
		Note note=new Note();
		note.setUUID(new UUIDGenerator().generateUUID());
		note.setText(text);
		return note;
	}
	
	private Set<String> texts(Iterable<Note> notes) {
		Set<String> texts=new HashSet<>();
		notes.forEach(note -> texts.add(note.getText()));
		return texts;
	}
	
	private Set<String> texts(String... texts) {
		return new HashSet<>(Arrays.asList(texts));
	}

	@Test
	public void saveInsertsAndRefusesAnExistingID() {
		Note note=noteDAO.save(note("a"));
		
		assertEquals("a", noteDAO.findByID(note.getID()).getText());
		// A second save of an entity that now has an ID fails with DuplicateKeyException, so save
		// only inserts.
		assertThrows(DuplicateKeyException.class, () -> noteDAO.save(note));
	}

	@Test
	public void updateAndSaveOrUpdateOverwrite() {
		Note note=noteDAO.saveOrUpdate(note("a"));
		note.setText("b");
		noteDAO.update(note);
		assertEquals("b", noteDAO.findByUUID(note.getUUID()).getText());
		
		note.setText("c");
		noteDAO.saveOrUpdate(note);
		assertEquals("c", noteDAO.findByID(note.getID()).getText());
		// One document after both calls shows that saveOrUpdate on an entity with an ID overwrote
		// it rather than inserting.
		assertEquals(1, noteDAO.count());
	}

	@Test
	public void findersMissUnknownAndLogicallyDeletedEntities() {
		Note note=noteDAO.save(note("a"));
		
		// In the two-argument finders, true also matches logically deleted entities; false and the
		// one-argument form do not.
		assertEquals("a", noteDAO.findByUUID(note.getUUID(), false).getText());
		assertEquals("a", noteDAO.findByID(note.getID(), true).getText());
		assertThrows(EntityNotFoundException.class, () -> noteDAO.findByID(new ObjectId()));
		assertThrows(EntityNotFoundException.class, () -> noteDAO.findByUUID("unknown"));
		
		noteDAO.logicalDelete(note.getID());
		assertThrows(EntityNotFoundException.class, () -> noteDAO.findByID(note.getID()));
		assertThrows(EntityNotFoundException.class, () -> noteDAO.findByUUID(note.getUUID()));
		assertEquals("a", noteDAO.findByID(note.getID(), true).getText());
		assertEquals("a", noteDAO.findByUUID(note.getUUID(), true).getText());
	}

	@Test
	public void findByIDsAndUUIDs() {
		Note a=noteDAO.save(note("a"));
		Note b=noteDAO.save(note("b"));
		noteDAO.save(note("c"));
		
		assertEquals(texts("a", "b"), texts(noteDAO.findByIDs(Arrays.asList(a.getID(), b.getID()))));
		assertEquals(texts("a", "b"), texts(noteDAO.findByUUIDs(Arrays.asList(a.getUUID(), b.getUUID()))));
	}

	@Test
	public void findAllWithAndWithoutLogicallyDeleted() {
		noteDAO.save(note("a"));
		noteDAO.logicalDelete(noteDAO.save(note("b")));
		
		// The no-argument findAll also returns the flagged b, unlike findAll(false).
		assertEquals(texts("a", "b"), texts(noteDAO.findAll()));
		assertEquals(texts("a"), texts(noteDAO.findAll(false)));
		assertEquals(texts("a", "b"), texts(noteDAO.findAll(true)));
	}

	@Test
	public void pagedFindAllCountsPagesFromOne() {
		// 24 live notes plus one flagged: page 1 of size 10 gives start 0 and end 10; page 3 gives
		// start (3-1)*10=20 and end clipped from 30 to the total 24, hence 4 elements.
		for( int i=0; i<24; i++ ){
			noteDAO.save(note("n"+i));
		}
		noteDAO.logicalDelete(noteDAO.save(note("deleted")));
		
		PaginatedResult<Note> first=noteDAO.findAll(1, 10);
		assertEquals(0, first.getStart());
		assertEquals(10, first.getEnd());
		assertEquals(10, first.getPageElements().size());
		
		PaginatedResult<Note> last=noteDAO.findAll(3, 10);
		assertEquals(20, last.getStart());
		assertEquals(24, last.getEnd());
		assertEquals(24, last.getTotalSize());
		assertEquals(4, last.getPageElements().size());
		
		// Counting the flagged note makes the total 25, so page 3 holds positions 20 to 24, five
		// elements.
		PaginatedResult<Note> withDeleted=noteDAO.findAll(3, 10, true);
		assertEquals(5, withDeleted.getPageElements().size());
		assertEquals(25, withDeleted.getTotalSize());
	}

	@Test
	public void deleteByIDUUIDAndEntity() {
		Note a=noteDAO.save(note("a"));
		Note b=noteDAO.save(note("b"));
		Note c=noteDAO.save(note("c"));
		noteDAO.save(note("d"));
		
		noteDAO.delete(a.getID());
		noteDAO.delete(b.getUUID());
		noteDAO.delete(c);
		
		// Deleting by ID, by UUID and by entity each remove the document outright, leaving only d.
		assertEquals(texts("d"), texts(noteDAO.findAll()));
	}

	@Test
	public void logicalDeleteByIDUUIDAndEntityOnlyFlags() {
		Note a=noteDAO.save(note("a"));
		Note b=noteDAO.save(note("b"));
		Note c=noteDAO.save(note("c"));
		noteDAO.save(note("d"));
		
		noteDAO.logicalDelete(a.getID());
		noteDAO.logicalDelete(b.getUUID());
		noteDAO.logicalDelete(c);
		
		assertEquals(texts("d"), texts(noteDAO.findAll(false)));
		// Flagged notes still count, so count() stays at 4 while findAll(false) sees only d.
		assertEquals(4, noteDAO.count());
	}

	@Test
	public void existsAndCount() {
		Note a=noteDAO.save(note("a"));
		noteDAO.save(note("b"));
		
		assertTrue(noteDAO.exists(a.getID()));
		assertFalse(noteDAO.exists(new ObjectId()));
		assertEquals(2, noteDAO.count());
		// count with a Query counts only the documents matching it, here those whose text equals
		// b.
		assertEquals(1, noteDAO.count(new Query(Criteria.where("text").is("b"))));
	}
}
