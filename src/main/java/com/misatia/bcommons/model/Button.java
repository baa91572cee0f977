package com.misatia.bcommons.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Class that represents a button in order to map it to the database.
 */
@DatabaseTable
public class Button implements Serializable {

	/**
	 * Kept fixed so that serialized instances stay compatible when fields change.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Left null until ORMLite inserts the row and fills it in.
	 */
	@DatabaseField(generatedId = true)
	private Integer id;

	@DatabaseField(canBeNull = false)
	private String name;
	
	/**
	 * Holds a resource entry name, not a numeric id; it is resolved at runtime through the
	 * resources.
	 */
	@DatabaseField(canBeNull = false)
	private String imageRes;
	
	@DatabaseField(canBeNull = false)
	private String soundRes;
	
	@DatabaseField(canBeNull = false)
	private boolean enabled;
	
	@DatabaseField(canBeNull = false)
	private boolean newButton;
	
	@DatabaseField(canBeNull = false)
	private boolean favorite;

	@DatabaseField(canBeNull = false)
	private boolean loop;

	/**
	 * Stored as a foreign key; a null category is allowed.
	 */
	@DatabaseField(canBeNull = true, foreign = true)
	private Category category;
	
	@DatabaseField(canBeNull = false)
	private int newInVersion;

	/**
	 * Needed by ORMLite, which builds instances by reflection.
	 */
	public Button() {
		// Nothing to do...
	}
	
	/**
	 * Convenient constructor
	 * @param name The name property
	 * @param imageRes The imageRes property
	 * @param soundRes The soundRes property
	 * @param category The category property
	 * @param newButton The newButton property
	 * @param newInVersion attribute of the button is new in version.
	 */
	public Button(String name, String imageRes, String soundRes, Category category, boolean newButton, int newInVersion) {
		// enabled, favorite and loop are left false by this constructor.
		this.name = name;
		this.imageRes = imageRes;
		this.soundRes = soundRes;
		this.category = category;
		this.newButton = newButton;
		this.newInVersion = newInVersion;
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

	/**
	 * @return the imageRes
	 */
	public String getImageRes() {
		return imageRes;
	}

	/**
	 * @param imageRes the imageRes to set
	 */
	public void setImageRes(String imageRes) {
		this.imageRes = imageRes;
	}

	/**
	 * @return the soundRes
	 */
	public String getSoundRes() {
		return soundRes;
	}

	/**
	 * @param soundRes the soundRes to set
	 */
	public void setSoundRes(String soundRes) {
		this.soundRes = soundRes;
	}

	/**
	 * @return the id
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * @return The enabled state
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * @param enabled The enabled state to set
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * @return the newButton
	 */
	public boolean isNewButton() {
		return newButton;
	}

	/**
	 * @param newButton the newButton to set
	 */
	public void setNewButton(boolean newButton) {
		this.newButton = newButton;
	}

	/**
	 * @return the favorite
	 */
	public boolean isFavorite() {
		return favorite;
	}

	/**
	 * @param favorite the favorite to set
	 */
	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	/**
	 * @return if the button is in loop or not
	 */
	public boolean isLoop() {
		return loop;
	}

	/**
	 * @param loop the loop to set it in loop mode or not
	 */
	public void setLoop(boolean loop) {
		this.loop = loop;
	}

	/**
	 * @return the category
	 */
	public Category getCategory() {
		return category;
	}

	/**
	 * @param category the category to set
	 */
	public void setCategory(Category category) {
		this.category = category;
	}

	public int getNewInVersion() {
		return newInVersion;
	}

	public void setNewInVersion(int newInVersion) {
		this.newInVersion = newInVersion;
	}

	@Override
	public boolean equals(Object o) {
		boolean res = false;
		// Checks that the object is of the same type than the compared one and
        // compares its ID.
		if (Button.class.isInstance(o)) {
			Button b = (Button)o;
			// A button with no id yet, because it was never saved, equals only itself. No hashCode
			// is given alongside this, so buttons should not be used as hash keys based on equality.
			res = b == this || (getId() != null && getId().equals(b.getId()));
		}
		return res;
	}
	
}
