/*
 * Storage operations for queued exception reports, each keyed by integer record id.
 */
package com.talletia.feedback.exception.sdk.db;

import java.util.ArrayList;

public interface ExcepDDM {
	public long insertExcept(String content);
	public int deleteRecord(Integer id);
	public String getJsonString(Integer id);
	public ArrayList getExceptionCount();
	
}
