/*
 * Holds an immutable status string and message, set only by the constructor.
 */
package com.lanveto.yassos.client.response;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class ErrorResponse {
    private final String status;
    private final String message;
}
