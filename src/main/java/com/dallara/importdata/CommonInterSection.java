/*
 * For each word, reads the id file at the path CommonImportData writes to, counts how many times
 * each id appears across the files read, and returns the ids with the highest count. An empty word
 * list returns null, and no readable ids give an empty list.
 */
package com.dallara.importdata;

import com.dallara.strprocess.CommonMethods;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;

public class CommonInterSection {
	/**
	 * 获取集合的交集
	 * 
	 * @param ulist
	 * @return
	 */
	public static List<Integer> getInterSectionList(List<String> ulist,
			String basePath,String group,int limit) {
		List<Integer> intlist = null;
		int maxnum = 0;

		if (ulist.isEmpty()) {
			return intlist;
		}
		
		int len=ulist.size();
		Map<Integer, Integer> imap = new HashMap<Integer, Integer>();
		
		// Paths must be built exactly as at import, so the same word and group lead to the same
		// file.
		String group_md5= DigestUtils.md5Hex(group).toLowerCase();

		for (int i = 0; i < len; i++) {
			String md5 = DigestUtils.md5Hex(ulist.get(i)).toLowerCase();
			List<String> templist = null;
			
			String strPath ="";
			if(StringUtils.isBlank(group)){
				strPath = basePath
						.concat(File.separator)
						.concat(String.valueOf(md5.charAt(0)))
						.concat(File.separator)
						.concat(md5)
						.concat(".txt");
			}else{
				strPath = basePath
						.concat(File.separator)
						.concat(String.valueOf(group_md5.charAt(0)))
						.concat(File.separator)
						.concat(group_md5)
						.concat(File.separator)
						.concat(String.valueOf(md5.charAt(0)))
						.concat(File.separator)
						.concat(md5)
						.concat(".txt");
			}
			
			// readFile must return a list; a null result would throw in the loop below.
			templist = CommonMethods.readFile(strPath);

			for (String str : templist) {
				if (StringUtils.isBlank(str)) {
					continue;
				}
				// Blank lines, non-numbers and 0 are skipped, and an id repeated inside one file
				// is counted each time it appears.
				Integer val = Integer.valueOf(0);

				try {
					val = Integer.parseInt(str);
				} catch (Exception e) {
					continue;
				}

				if (val == 0) {
					continue;
				}

				Integer imapvalue = imap.get(val);
				if (imapvalue != null) {
					imapvalue += 1;

					imap.put(val, imapvalue);
				} else {
					imap.put(val, 1);
				}
			}

			templist.clear();
		}

		// 这里将map.entrySet()转换成list
		intlist = new ArrayList<Integer>();
		List<Map.Entry<Integer, Integer>> list = new ArrayList<Map.Entry<Integer, Integer>>(
				imap.entrySet());

		// Sorts by count, highest first; ids with equal counts keep HashMap iteration order, which
		// is unspecified.
		Collections.sort(list, new Comparator() {
			int compareEntriesByCount(
					Map.Entry<Integer, Integer> firstIdCount,
					Map.Entry<Integer, Integer> secondIdCount) {
				// Counts are small positive numbers, so the subtraction cannot overflow.
				return secondIdCount.getValue() - firstIdCount
						.getValue();
			}

			@Override
			public int compare(Object o1, Object o2) {
				return compareEntriesByCount((Map.Entry<Integer, Integer>) o1,
						(Map.Entry<Integer, Integer>) o2);
			}
		});

		if (list.size() == 0) {
			return intlist;
		}

		// A top count of 1 means no id is shared, so up to min(limit, 30) ids are returned. limit=50
		// gives 30. A limit of 0 still returns one id, because the limit is tested after adding.
		if (list.get(0).getValue() == 1) {
			for (Map.Entry<Integer, Integer> entry : list) {
				intlist.add(entry.getKey());
				maxnum = maxnum + 1;
				if (maxnum >= limit || maxnum >= 30) {
					break;
				}
			}
		} else {
			// Otherwise only ids tied at the top count are returned, at most limit. Counts 3,3,2 with
			// limit=5 give two ids.
			int num = 0;
			for (Map.Entry<Integer, Integer> entry : list) {
				if (maxnum == 0) {
					maxnum = entry.getValue();
				}

				if (entry.getValue() >= maxnum && num < limit) {
					intlist.add(entry.getKey());
					num += 1;
				} else {
					break;
				}
			}
		}

		imap.clear();

		return intlist;
	}
}
