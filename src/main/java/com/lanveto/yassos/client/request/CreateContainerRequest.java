/*
 * Holds a final name and versioning flag, set only by the constructor.
 */
package com.lanveto.yassos.client.request;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class CreateContainerRequest {
    private final String name;
    private final boolean versioning;
}
