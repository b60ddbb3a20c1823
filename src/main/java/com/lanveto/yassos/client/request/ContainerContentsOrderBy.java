/*
 * Sort keys for container contents, each holding the lowercase string its getter returns.
 */
package com.lanveto.yassos.client.request;

import lombok.Getter;

public enum ContainerContentsOrderBy {
    NAME("name"),
    VERSION("version"),
    CREATED_AT("created_at"),
    UPDATED_AT("updated_at"),
    DELETE_AT("delete_at");

    @Getter
    private final String value;

    ContainerContentsOrderBy(String value) {
        this.value = value;
    }
}
