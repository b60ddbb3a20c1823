/*
 * Holds a list of AccountResponse's account details under data, which stays null after the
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
public class AccountsResponse {

    @Getter
    @Setter
    private List<AccountResponse.AccountDetail> data;

}
