package com.solrevex.operator;

/**
 * Stand-in of the SolreVex host (not the host itself): an operator of a process.
 */
public class Operator {
}
