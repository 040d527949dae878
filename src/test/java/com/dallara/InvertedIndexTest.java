/*
 * Writes term lists into an index directory with CommonImportData and queries it with
 * CommonInterSection, for the default group "" and a named group, and checks that a row refused by
 * the store leaves the directory empty.
 */
package com.dallara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dallara.importdata.CommonImportData;
import com.dallara.importdata.CommonInterSection;
import com.dallara.importdata.IInsertEntity;
import com.dallara.importdata.IInsertServiceImpl;
import com.dallara.importdata.InsertEntityimpl;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The on-disk inverted index: CommonImportData writes it, CommonInterSection reads it. */
public class InvertedIndexTest {

	/** The library's caller hands in the store; this one numbers the rows it accepts. */
	static class CountingStore implements IInsertServiceImpl {
		/**
		 * rows counts accepted inserts and selectMaxid returns it, so the first accepted row is id
		 * 1 and the next ones 2 and 3.
		 */
		int rows;
		boolean accept = true;

		public int insertData(IInsertEntity input) {
			if (!accept) {
				return 0;
			}
			rows++;
			return 1;
		}

		public int selectMaxid() {
			return rows;
		}
	}

	static List<String> terms(String... words) {
		return new ArrayList<String>(Arrays.asList(words));
	}

	@Test
	public void importedTermsAreFoundRankedBySharedTerms() throws Exception {
		for (String group : new String[] { "", "story" }) {
			File base = Files.createTempDirectory("index").toFile();
			CountingStore store = new CountingStore();
			CommonImportData index = new CommonImportData(base.getPath(), new InsertEntityimpl(), store, group);
			List<String> first = terms("天气", "北京");
			// ImportDataCore returns 1 for an accepted row and empties the term list handed in.
			assertEquals(1, index.ImportDataCore(first, group));
			assertTrue(first.isEmpty());
			index.ImportDataCore(terms("天气", "上海"), group);
			index.ImportDataCore(terms("故事"), group);

			// Both terms find only row 1, one shared term finds rows 1 and 2 in either order, and
			// the last argument caps the result, here at one id.
			assertEquals(Arrays.asList(1), CommonInterSection.getInterSectionList(terms("天气", "北京"), base.getPath(), group, 5));
			List<Integer> weather = CommonInterSection.getInterSectionList(terms("天气"), base.getPath(), group, 5);
			Collections.sort(weather);
			assertEquals(Arrays.asList(1, 2), weather);
			assertEquals(1, CommonInterSection.getInterSectionList(terms("天气"), base.getPath(), group, 1).size());
			assertEquals(Collections.emptyList(), CommonInterSection.getInterSectionList(terms("月亮"), base.getPath(), group, 5));
			// An empty query returns null, not an empty list.
			assertNull(CommonInterSection.getInterSectionList(terms(), base.getPath(), group, 5));
		}
	}

	@Test
	public void refusedInsertWritesNothing() throws Exception {
		File base = Files.createTempDirectory("index").toFile();
		CountingStore store = new CountingStore();
		store.accept = false;
		List<String> words = terms("天气");
		// A refused row returns 0, leaves the list intact and creates no file under the base
		// directory.
		assertEquals(0, new CommonImportData(base.getPath(), new InsertEntityimpl(), store, "").ImportDataCore(words, ""));
		assertEquals(1, words.size());
		assertEquals(0, base.list().length);
	}
}
