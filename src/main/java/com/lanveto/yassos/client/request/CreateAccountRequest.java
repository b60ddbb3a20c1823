/*
 * Holds a single immutable name, set once through the all-arguments constructor.
 */
package com.lanveto.yassos.client.request;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class CreateAccountRequest {
    private final String name;
}
