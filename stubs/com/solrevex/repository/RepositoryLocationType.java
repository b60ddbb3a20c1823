package com.solrevex.repository;

/**
 * Stand-in of the SolreVex host (not the host itself): what a repository location points at.
 */
public enum RepositoryLocationType {
	DATA_ENTRY
}
