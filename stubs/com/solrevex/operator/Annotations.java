package com.solrevex.operator;

import java.util.HashMap;
import java.util.Set;

/**
 * Stand-in of the SolreVex host (not the host itself): the annotations of an IOObject, by name.
 */
public class Annotations extends HashMap<String, String> {

	public String getAnnotation(String name) {
		return get(name);
	}

	public Set<String> getDefinedAnnotationNames() {
		return keySet();
	}
}
