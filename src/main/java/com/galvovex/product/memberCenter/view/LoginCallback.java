/*
 * Single callback that AccountLoader invokes after the stored login has been refreshed from the
 * server.
 */
package com.galvovex.product.memberCenter.view;

import com.galvovex.product.memberCenter.beans.Account;

public interface LoginCallback {

    /**
     * @param updateLocalInfoSuccess true 表示已从服务器刷新本地保存的账号
     */
    void onLoginResult(Account account, boolean updateLocalInfoSuccess);
}
