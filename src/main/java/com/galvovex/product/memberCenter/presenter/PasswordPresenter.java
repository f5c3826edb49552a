/*
 * Sends uid, the old password and the new password to changePassword as a form, and reports the
 * outcome by an event rather than through the view.
 */
package com.galvovex.product.memberCenter.presenter;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.memberCenter.beans.Account;
import com.galvovex.product.memberCenter.event.MemberEvent;
import com.galvovex.product.memberCenter.view.EditPasswordView;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedHashMap;

/**
 * 修改登录账号的密码，在主线程发出 MemberEvent.PasswordUpdateEvent
 */
public class PasswordPresenter {

    private final EditPasswordView view;

    public PasswordPresenter(EditPasswordView view) {
        this.view = view;
    }

    public void updatePassword(Account account, String oldPassword, String newPassword, String commonParam) {
        view.showLoading();
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // Without an account the uid is sent empty instead of failing here.
        params.put("uid", account != null ? account.getMember().getUid() : "");
        params.put("oldPassword", oldPassword);
        // LinkedHashMap keeps this order in the body: uid, oldPassword, newPassword.
        params.put("newPassword", newPassword);
        new AccountRequest(ReaderApplication.getInstance().amucApiUrl + "changePassword?" + commonParam, params) {
            @Override
            protected void onPostExecute(Account result) {
                // Posted from onPostExecute on the main thread; subscribers read the outcome from
                // the event's success field.
                EventBus.getDefault().post(result != null
                        ? new MemberEvent.PasswordUpdateEvent(result.isSuccess(), result.getMsg())
                        : new MemberEvent.PasswordUpdateEvent(false, "服务器连接失败"));
            }
        }.execute();
    }
}
