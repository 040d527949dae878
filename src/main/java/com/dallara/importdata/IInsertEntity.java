/*
 * Base entity type whose getQuestion returns null unless a subclass overrides it.
 */
package com.dallara.importdata;

public class IInsertEntity {
	
	public String getQuestion(){
		return null;
	}
	
}
