package com.solrevex.operator.ports.metadata;

import com.solrevex.operator.Annotations;
import com.solrevex.operator.IOObject;

/**
 * Stand-in of the SolreVex host (not the host itself): what is known of an IOObject before it is there: its class and annotations.
 */
public class MetaData {

	private final Class<? extends IOObject> objectClass;
	private Annotations annotations = new Annotations();

	public MetaData() {
		this(IOObject.class);
	}

	public MetaData(Class<? extends IOObject> objectClass) {
		this.objectClass = objectClass;
	}

	public Class<? extends IOObject> getObjectClass() {
		return objectClass;
	}

	public Annotations getAnnotations() {
		return annotations;
	}

	public void setAnnotations(Annotations annotations) {
		this.annotations = annotations;
	}
}
