/*
 * Wraps a single healthy flag under data; both classes can be built empty and filled through
 * setters.
 */
package com.lanveto.yassos.client.response;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@AllArgsConstructor
public class HealthResponse {
    @Getter
    @Setter
    private HealthResponse.HealthDetail data;


    @Getter
    @Setter
    @NoArgsConstructor
    @AllArgsConstructor
    public static class HealthDetail {
        /**
         * Primitive, so it reads false until set.
         */
        private boolean healthy;
    }
}
