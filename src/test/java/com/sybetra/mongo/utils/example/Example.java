/*
 * Runs the DAOs end to end on the example configuration and prints each result. It saves three
 * notes, reads one back by ID and by UUID, fetches a page, then flags and removes a note. It then
 * stores two files for a new user, lists and searches them, loads one with its content and deletes
 * it. The try-with-resources block closes the context, which shuts down the in-memory server.
 */
package com.sybetra.mongo.utils.example;

import com.sybetra.mongo.utils.PaginatedResult;
import com.sybetra.mongo.utils.dao.EnitityDAO;
import com.sybetra.mongo.utils.dao.FileResourceDAO;
import com.sybetra.mongo.utils.model.FileResource;
import com.sybetra.mongo.utils.uuid.UUIDGenerator;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Optional;

import org.bson.types.ObjectId;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Stores a few notes and a user's files through the DAOs and prints what comes back.
 */
public class Example {

	@SuppressWarnings("unchecked")
	public static void main(String[] args) {
		UUIDGenerator uuidGenerator=new UUIDGenerator();
		
		try( AnnotationConfigApplicationContext context=new AnnotationConfigApplicationContext(ExampleConfig.class) ){
			EnitityDAO<ObjectId, Note> noteDAO=context.getBean(EnitityDAO.class);
			
			for( String text : Arrays.asList("buy milk", "call Anna", "book flights") ){
				Note note=new Note();
				note.setUUID(uuidGenerator.generateUUID());
				note.setText(text);
				noteDAO.save(note);
				System.out.println("saved note "+note.getID()+" "+note.getUUID()+": "+text);
			}
			// Whichever note findAll yields first is used; which one that is depends on the
			// store's order.
			Note first=noteDAO.findAll().iterator().next();
			System.out.println("findByID: "+noteDAO.findByID(first.getID()).getText());
			System.out.println("findByUUID: "+noteDAO.findByUUID(first.getUUID()).getText());
			
			// With three notes, page 2 of size 2 starts at (2-1)*2=2 and ends at 3, clipped to the
			// total of 3, so it holds one note.
			PaginatedResult<Note> page=noteDAO.findAll(2, 2);
			System.out.println("page 2 of size 2: start="+page.getStart()+" end="+page.getEnd()+" total="+page.getTotalSize()
					+" first="+page.getPageElements().iterator().next().getText());
			
			noteDAO.logicalDelete(first);
			// The flagged note still counts, so count stays 3 while findAll(false) returns 2.
			System.out.println("after logicalDelete: count="+noteDAO.count()+" not deleted="+noteDAO.findAll(false).size());
			noteDAO.delete(first.getID());
			// The physical delete drops count to 2 and makes exists false.
			System.out.println("after delete: count="+noteDAO.count()+" exists="+noteDAO.exists(first.getID()));
			
			FileResourceDAO fileResourceDAO=context.getBean(FileResourceDAO.class);
			String userUUID=uuidGenerator.generateUUID();
			for( String[] file : new String[][]{ {"report.txt", "quarterly numbers"}, {"notes.md", "draft of the report"} } ){
				FileResource fileResource=new FileResource();
				fileResource.setUUID(uuidGenerator.generateUUID());
				fileResource.setUserUUID(userUUID);
				fileResource.setName(file[0]);
				fileResource.setDescription(file[1]);
				fileResource.setContentType("text/plain");
				fileResource.setContent(("content of "+file[0]).getBytes(StandardCharsets.UTF_8));
				fileResourceDAO.save(fileResource);
				System.out.println("stored file "+fileResource.getID()+" "+file[0]);
			}
			for( FileResource fileResource : fileResourceDAO.findByUser(userUUID) ){
				System.out.println("user's file: "+fileResource.getName()+" ("+fileResource.getDescription()+") uploaded "+fileResource.getUploadDate());
			}
			for( FileResource fileResource : fileResourceDAO.find(userUUID, Optional.empty(), Optional.of("report"), Optional.empty()) ){
				System.out.println("search by keyword report: "+fileResource.getName());
			}
			// The pattern matches only report.txt; its bytes are then read through findByUUID, the
			// lookup the tests check for content.
			FileResource report=fileResourceDAO.find(userUUID, Optional.of("\\.txt$"), Optional.empty(), Optional.empty()).iterator().next();
			FileResource loaded=fileResourceDAO.findByUUID(report.getUUID());
			System.out.println("loaded "+loaded.getName()+" "+loaded.getContentType()+": "+new String(loaded.getContent(), StandardCharsets.UTF_8));
			fileResourceDAO.delete(report.getUUID());
			// One file, notes.md, remains.
			System.out.println("after delete: "+fileResourceDAO.findByUser(userUUID).size()+" file(s) left");
		}
	}

}
