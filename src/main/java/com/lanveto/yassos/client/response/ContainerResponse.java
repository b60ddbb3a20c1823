/*
 * Wraps one container detail under data; both classes can be built empty and filled through
 * setters.
 */
package com.lanveto.yassos.client.response;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@AllArgsConstructor
public class ContainerResponse {

    @Getter
    @Setter
    private ContainerDetail data;

    @Getter
    @Setter
    @NoArgsConstructor
    @AllArgsConstructor
    public static class ContainerDetail {
        private String name;
        /**
         * Primitive, so a detail never given this flag reads false.
         */
        private boolean versioning;

        private String createdAt;

        private String updatedAt;
    }
}
