/*
 * Requests user info, parsed as UserInfo, after the inherited settlement flush; a shared instance
 * is kept in INSTANCE.
 */
package com.mivoria.data.action;

import com.mivoria.data.model.UserInfo;

public class UserInfoActionV2 extends SettlementAwareAction<UserInfo> {

    public static volatile UserInfoActionV2 INSTANCE = new UserInfoActionV2();

    public UserInfoActionV2() {
        super("UserInfoActionV2", UserInfo.class, "/api/v2/user");
    }

}
