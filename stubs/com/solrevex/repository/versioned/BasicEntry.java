package com.solrevex.repository.versioned;

import com.solrevex.repository.DataEntry;
import com.solrevex.repository.RepositoryLocation;

/**
 * Stand-in of the SolreVex host (not the host itself): a data entry of a folder repository, at the location of its file.
 */
public class BasicEntry implements DataEntry {

	private final RepositoryLocation location;

	BasicEntry(RepositoryLocation location) {
		this.location = location;
	}

	@Override
	public RepositoryLocation getLocation() {
		return location;
	}
}
