/*
 * Response object that Gson fills from member-center JSON by the private field names code, msg and
 * member, where member holds uid and userid. parse turns any parse failure into null, so callers
 * check for null before calling isSuccess.
 */
package com.galvovex.product.memberCenter.beans;

import com.google.gson.Gson;

/**
 * 会员中心接口的返回：code 为 "1" 表示成功，msg 为服务器的提示，member 为会员信息
 */
public class Account {

    private String code;
    private String msg;
    private Member member;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Member getMember() {
        return member;
    }

    public boolean isSuccess() {
        // The constant comes first, so a missing code yields false.
        return "1".equals(code);
    }

    /**
     * 解析服务器返回的 JSON，无返回或无法解析时为 null
     */
    public static Account parse(String json) {
        try {
            return new Gson().fromJson(json, Account.class);
        } catch (Exception e) {
            return null;
        }
    }

    public static class Member {
        private String uid;
        private String userid;

        public String getUid() {
            return uid;
        }

        public String getUserid() {
            return userid;
        }
    }
}
