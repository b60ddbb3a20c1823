package com.solrevex.operator;

import java.io.Serializable;

/**
 * Stand-in of the SolreVex host (not the host itself): an object that flows between operators.
 */
public interface IOObject extends Serializable {

	Annotations getAnnotations();
}
