package com.misatia.ac.widgets;

/**
 * An image entry of the {@link SpinnerAdapter}; two entries are equal when they show the same
 * image.
 */
public class SpinnerEntry {

	private final int imageId;

	public SpinnerEntry(int imageId) {
		this.imageId = imageId;
	}

	public int getImageId() {
		return imageId;
	}

	/**
	 * @return null: the entry shows only its image.
	 */
	public String getText() {
		return null;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof SpinnerEntry && ((SpinnerEntry) o).imageId == imageId;
	}

	@Override
	public int hashCode() {
		return imageId;
	}
}
