/*
 * Runs one MDraft row through SQLO2 on a recreated database. The steps are an insert, an update of
 * the same keyid, a select of all rows and of one row, and a delete by keyid alone. A second
 * delete must then return false.
 */
package com.velnotia.xpai.common;

import android.app.Application;

import com.velnotia.xpai.models.MDraft;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SQLO2Test {

	@Test
	public void draftIsInsertedUpdatedReadAndDeleted() {
		// Recreating the database first lets the count of exactly one row below see only this
		// test's draft.
		SQLO2.reCreateDatabase(RuntimeEnvironment.getApplication(), null);
		String select = "select * from MDraft where  name='draft_1'";

		MDraft md = new MDraft();
		md.name = "draft_1";
		md.descript = "first";
		md.thumbnil_index = 3;
		assertSame(md, SQLO2.updateOrInsert(md));
		// The insert fills keyid on the same object. That makes the next updateOrInsert an update
		// rather than a second row, as the count of one confirms.
		assertNotNull(md.keyid);

		md.descript = "second";
		SQLO2.updateOrInsert(md);

		assertEquals(1, SQLO2.select(MDraft.class, "select * from MDraft").size());
		MDraft read = SQLO2.selectOne(MDraft.class, select);
		assertEquals("second", read.descript);
		assertEquals(3, read.thumbnil_index);
		assertEquals(md.keyid, read.keyid);

		// A fresh MDraft that carries only the keyid is enough for delete to find the row.
		MDraft toDelete = new MDraft();
		toDelete.keyid = read.keyid;
		assertTrue(SQLO2.delete(toDelete));
		assertNull(SQLO2.selectOne(MDraft.class, select));
		assertFalse(SQLO2.delete(toDelete));
	}
}
