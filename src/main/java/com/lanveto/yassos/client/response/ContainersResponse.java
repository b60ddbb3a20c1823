/*
 * Holds a list of ContainerResponse's container details under data, which stays null after the
 * no-argument constructor until set.
 */
package com.lanveto.yassos.client.response;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@AllArgsConstructor
public class ContainersResponse {
    @Getter
    @Setter
    private List<ContainerResponse.ContainerDetail> data;
}
