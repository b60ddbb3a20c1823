/*
 * Sort directions for container contents, each holding the lowercase string its getter returns.
 */
package com.lanveto.yassos.client.request;

import lombok.Getter;

public enum ContainerContentsOrderDirection {
    ASC("asc"),
    DESC("desc");

    @Getter
    private final String value;

    ContainerContentsOrderDirection(String value) {
        this.value = value;
    }
}
