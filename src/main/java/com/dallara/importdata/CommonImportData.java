/*
 * Stores an entity through the insert service and appends the latest id to one text file per word,
 * filed in folders named from MD5 hashes; it returns the service's result. Processparticiple turns
 * segmenter output into one plain string and falls back to the entity's cleaned question.
 */
package com.dallara.importdata;

import com.dallara.strprocess.CommonFilter;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;

public class CommonImportData {
	private String basePath = "";
	private IInsertServiceImpl insertService = null;
	private IInsertEntity insertEntity = null;
	/**
	 * When this is non-blank, files go under basePath/<first hex char of group hash>/<group
	 * hash>/.
	 */
	String group="";
	
	public CommonImportData(String basePath,IInsertEntity insertEntity,IInsertServiceImpl insertService,String group) {
		this.basePath=basePath;
		this.insertEntity=insertEntity;
		this.insertService=insertService;
		this.group=group;
	}
	
	/**
	 * 导入数据
	 * 
	 * @param list
	 * @param group
	 * @return
	 */
	public int ImportDataCore(List<String> list,String group) {
		// Calls that share this entity run the insert, the id read and the file writes one at a
		// time.
		synchronized (insertEntity) {
			int ret=insertService.insertData(insertEntity);

			// Only a return of 1 writes files and clears the list; any other value leaves the list
			// untouched.
			if (1 == ret) {
				Integer maxid =  insertService.selectMaxid();
				String group_md5 = DigestUtils.md5Hex(this.group).toLowerCase();
						
				for (int i = 0; i < list.size(); i++) {
					String md5 = DigestUtils.md5Hex(list.get(i)).toLowerCase();
					String strPath = "";

					// With a blank group, a word whose hash starts with "a" goes to
					// basePath/a/<hash>.txt. The path uses the group given to the constructor.
					if (StringUtils.isBlank(this.group)) {
						strPath = basePath
								.concat(File.separator)
								.concat(String.valueOf(md5.charAt(0)))
								.concat(File.separator);
					} else {
						strPath = basePath
								.concat(File.separator)
								.concat(String.valueOf(group_md5.charAt(0)))
								.concat(File.separator)
								.concat(group_md5)
								.concat(File.separator)
								.concat(String.valueOf(md5.charAt(0)))
								.concat(File.separator);
					}

					try {
						File dir = new File(strPath);

						if (!dir.exists()) {
							dir.mkdirs();
						}

						strPath = strPath.concat(md5).concat(".txt");

						// Opens the file in append mode, so each import adds one id line; a write
						// error is printed and the next word is still processed.
						FileWriter fw = new FileWriter(strPath, true);
						fw.write(String.valueOf(maxid));
						fw.write("\n");
						fw.flush();
						fw.close();
						
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Empties the caller's list.
				list.clear();
			}

			return ret;
		}
	}

	/**
	 * 分词处理
	 * 
	 * @param segStr
	 * @return
	 */

	public String Processparticiple(String segStr) {
		// getQuestion must not return null, since its result is uppercased before use.
		String question = CommonFilter
				.delSpecialChar(insertEntity.getQuestion().toUpperCase());
		String result;

		String charactersSeg = CommonFilter.delPartWords(segStr);
		String[] strarr = charactersSeg.split("\\s");

		StringBuffer stringBuffer = new StringBuffer();
		for (String string : strarr) {
			// Keeps the text before the first "/", so "abc/n" becomes "abc"; the tokens are then
			// joined with no spaces.
			int index = string.indexOf("/");
			if (index > -1) {
				string = string.substring(0, index);
			}

			stringBuffer.append(string);
		}

		result=CommonFilter.replaceSpecialString(stringBuffer.toString());
		result = CommonFilter.delSpecialString(result.trim());
		if (StringUtils.isBlank(result)) {
			result = question;
		}

		return result;
	}
}
