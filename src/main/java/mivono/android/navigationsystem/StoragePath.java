/*
 * Value for a storage root whose identity is its mount point alone.
 */
package mivono.android.navigationsystem;

import java.io.File;

/**
 * A storage root: its mount point, the device behind it and a label to show. Two paths are equal
 * when their mount points are, whatever the other fields say.
 */
class StoragePath {
	private final File path;
	private final String device;
	/**
	 * Not final: setLabel changes only this field, and it takes no part in equals or hashCode, so
	 * relabelling keeps a path's place in a hash set.
	 */
	private String label;

	/**
	 * The name is the label until setLabel replaces it; the file system type is not kept.
	 */
	StoragePath(String name, File path, String fileSystemType, String device) {
		this.label = name;
		this.path = path;
		this.device = device;
	}

	public String getAbsolutePath() {
		return path.getAbsolutePath();
	}

	public File getPath() {
		return path;
	}

	public String getDevice() {
		return device;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public int hashCode() {
		// Uses the same field as equals, so equal paths hash alike.
		return path.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Exact class match, so a subclass instance never equals a StoragePath.
		if (obj == null || getClass() != obj.getClass())
			return false;
		return path.equals(((StoragePath) obj).path);
	}
}
