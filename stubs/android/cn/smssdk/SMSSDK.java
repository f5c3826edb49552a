/*
 * Stand-in for the SMS verification SDK (a service that can't be had here). It makes a fresh random
 * code per phone and "sends" it by writing it to the log (tag SMSSDK), reports the request as
 * complete with data false (no smart verification), and answers a submitted code with
 * RESULT_COMPLETE when it matches the phone's last code, else RESULT_ERROR with a Throwable.
 * isCodeValid is the service's own check, which the app's backend asks before it resets a password.
 * Callbacks come off the main thread, as a network SDK's would.
 */
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {

    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();
    private static final Map<String, String> codes = new ConcurrentHashMap<String, String>();
    private static final SecureRandom random = new SecureRandom();

    /**
     * initSDK does nothing here and ignores its key and secret, whereas the SMS SDK uses them to
     * set itself up before any request.
     */
    public static void initSDK(Context context, String appKey, String appSecret) {
    }

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public static void getVerificationCode(String country, String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(country + phone, code);
        Log.i("SMSSDK", "verification code for " + country + phone + ": " + code);
        report(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, false);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        if (isCodeValid(country, phone, code)) {
            report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, phone);
        } else {
            report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("wrong verification code"));
        }
    }

    public static boolean isCodeValid(String country, String phone, String code) {
        return code != null && code.equals(codes.get(country + phone));
    }

    private static void report(final int event, final int result, final Object data) {
        new Thread() {
            @Override
            public void run() {
                for (EventHandler handler : handlers) {
                    handler.afterEvent(event, result, data);
                }
            }
        }.start();
    }
}
