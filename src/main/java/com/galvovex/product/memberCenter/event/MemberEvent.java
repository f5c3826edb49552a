/*
 * Groups the member-center event types as nested classes, so subscribers tell them apart by class;
 * all fields are final and set only in constructors.
 */
package com.galvovex.product.memberCenter.event;

import com.galvovex.product.memberCenter.beans.Account;

/**
 * 会员中心各页面通过 EventBus 传递的事件
 */
public class MemberEvent {

    /** 需要提示的消息，code 区分消息 */
    public static class ToastEvent {
        /**
         * Same shape as ResetPwdEvent; only the class decides which subscriber receives it.
         */
        public final int code;
        public final String msg;

        public ToastEvent(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    /** 找回密码页的消息 */
    public static class ResetPwdEvent {
        public final int code;
        public final String msg;

        public ResetPwdEvent(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    /** 注册页收到的短信验证回调 */
    public static class SmsCallbackEvent {
        /**
         * Holds the same three values as SmsEvent, with the first one named eventType instead of
         * event.
         */
        public final int eventType;
        public final int result;
        public final Object data;

        public SmsCallbackEvent(int eventType, int result, Object data) {
            this.eventType = eventType;
            this.result = result;
            this.data = data;
        }
    }

    /** 找回密码页收到的短信验证回调 */
    public static class SmsEvent {
        public final int event;
        public final int result;
        public final Object data;

        public SmsEvent(int event, int result, Object data) {
            this.event = event;
            this.result = result;
            this.data = data;
        }
    }

    public static class PasswordUpdateEvent {
        /**
         * PasswordPresenter posts this with the server's isSuccess and msg, or with false and a
         * fixed text when no response could be parsed.
         */
        public final boolean success;
        public final String message;

        public PasswordUpdateEvent(boolean success, String message) {
            this.success = success;
            this.message = message;
        }
    }

    public static class LoginEvent {
        public final Account account;

        public LoginEvent(Account account) {
            this.account = account;
        }
    }

    /** 红点状态变化，需要刷新 */
    public static class Refresh {
    }
}
