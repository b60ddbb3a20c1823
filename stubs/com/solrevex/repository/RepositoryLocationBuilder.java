package com.solrevex.repository;

import org.apache.commons.lang3.StringUtils;

/**
 * Stand-in of the SolreVex host (not the host itself): builds repository locations.
 */
public class RepositoryLocationBuilder {

	private RepositoryLocationType locationType;

	public RepositoryLocationBuilder withLocationType(RepositoryLocationType locationType) {
		this.locationType = locationType;
		return this;
	}

	public RepositoryLocation buildFromParentLocation(RepositoryLocation parent, String name) throws MalformedRepositoryLocationException {
		if (StringUtils.isBlank(name)) {
			throw new MalformedRepositoryLocationException(String.format("Cannot build a location '%s' of type %s", name, locationType));
		}
		return new RepositoryLocation(parent.getPath().resolve(name));
	}
}
