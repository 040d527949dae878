/*
 * Contract used by CommonImportData, which treats an insertData result of 1 as success.
 */
package com.dallara.importdata;

public interface IInsertServiceImpl{
	public int insertData(IInsertEntity input);
	/**
	 * 查询最大id
	 * @return
	 */
	public int selectMaxid();
}
