package com.solrevex.repository;

/**
 * Stand-in of the SolreVex host (not the host itself): a data entry that holds a file as it is.
 */
public interface BinaryEntry extends DataEntry {
}
