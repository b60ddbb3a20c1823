package com.solrevex.repository;

/**
 * Stand-in of the SolreVex host (not the host itself): an entry of a repository that holds data.
 */
public interface DataEntry {

	RepositoryLocation getLocation();
}
