/*
 * Wraps a list of container content entries under data; both classes can be built empty and filled
 * through setters.
 */
package com.lanveto.yassos.client.response;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@AllArgsConstructor
public class ContainerContentsResponse {

    @Getter
    @Setter
    private List<ContainerContentsDetail> data;

    @Getter
    @Setter
    @NoArgsConstructor
    @AllArgsConstructor
    public static class ContainerContentsDetail {
        private String name;

        private String createdAt;

        private String updatedAt;

        private String deleteAt;

        /**
         * A primitive int, so an entry never given a version reads 0.
         */
        private int version;
    }
}
