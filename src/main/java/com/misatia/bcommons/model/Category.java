package com.misatia.bcommons.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Class that represents a button category in order to map it to the database.
 */
@DatabaseTable(tableName = "CATEGORY")
public class Category implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private Integer id;

	@DatabaseField(canBeNull = false)
	private String name;

	/**
	 * Needed by ORMLite, which builds instances by reflection.
	 */
	public Category() {
	}

	/**
	 * @param name The name property
	 */
	public Category(String name) {
		this.name = name;
	}

	/**
	 * @return the id
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
}
