package com.solrevex.repository;

/**
 * Stand-in of the SolreVex host (not the host itself): a location that cannot be built.
 */
public class MalformedRepositoryLocationException extends Exception {

	public MalformedRepositoryLocationException(String message) {
		super(message);
	}
}
