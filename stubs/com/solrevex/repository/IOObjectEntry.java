package com.solrevex.repository;

import com.solrevex.operator.IOObject;

/**
 * Stand-in of the SolreVex host (not the host itself): a data entry that holds a stored IOObject.
 */
public interface IOObjectEntry extends DataEntry {

	IOObject retrieveData(Object progressListener) throws RepositoryException;
}
