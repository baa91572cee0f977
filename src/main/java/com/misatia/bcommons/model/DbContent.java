package com.misatia.bcommons.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The single row that records which content version the database holds.
 */
@DatabaseTable(tableName = "DB_CONTENT")
public class DbContent {

	@DatabaseField(generatedId = true)
	private Integer id;

	@DatabaseField(canBeNull = false)
	private int version;

	/**
	 * @return the content version
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * @param version the content version to set
	 */
	public void setVersion(int version) {
		this.version = version;
	}
}
