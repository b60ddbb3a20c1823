package com.solrevex.repository;

/**
 * Stand-in of the SolreVex host (not the host itself): a failure to read or write a repository.
 */
public class RepositoryException extends Exception {

	public RepositoryException(String message, Throwable cause) {
		super(message, cause);
	}
}
