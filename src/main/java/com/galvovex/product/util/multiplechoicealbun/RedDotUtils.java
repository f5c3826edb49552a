/*
 * Decides whether a column should show a red-dot badge, and clears it, by reading flags from a
 * JSON object cached under "reddot". hasRedDot maps a column's style index to one or more flag
 * checks. clearRedDot sets the matching flag to false, writes the object back, reports the read to
 * the server in the background and posts a refresh event. The new-message check works differently:
 * it compares a server timestamp with the locally stored time the column was last cleared, so
 * clearRedDot must record that time for the dot to go away.
 */
package com.galvovex.product.util.multiplechoicealbun;

import android.os.AsyncTask;
import android.util.Log;

import com.galvovex.mobile.common.StringUtils;
import com.galvovex.product.ReaderApplication;
import com.galvovex.product.net.HttpClient;
import com.galvovex.product.bean.Column;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.memberCenter.event.MemberEvent;
import com.galvovex.product.memberCenter.beans.Account;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class RedDotUtils {

    static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 根据栏目样式判断是否需要显示红点
     */
    public static boolean hasRedDot(Column col,ReaderApplication application){
        boolean hasRedDot = false;

        if(col!=null){
            // Style indexes not listed here leave the result false; 312 and 1000003 share the
            // discussion-reply check, while 218 combines every check.
            switch(col.getColumnStyleIndex()){
                case 218:
                    hasRedDot =  hasAnyRedDot(application);
                    break;
                case 301:
                    hasRedDot = hasNewMessage(application) || hasDiscussReplyRedDot(application);
                    break;
                case 312:
                case 1000003:
                    hasRedDot = hasDiscussReplyRedDot(application);
                    break;
                case 310:
                    hasRedDot = hasSubjectQaRedDot(application);
                    break;
                case 311:
                    hasRedDot = hasQaRedDot(application);
                    break;
                case 314:
                    hasRedDot = hasEntryRedDot(application);
                    break;
            }
        }
        return hasRedDot;
    }
    private static boolean hasAnyRedDot(ReaderApplication application){
        // Stops at the first true flag, so the remaining cache reads are skipped once a dot is
        // found.
        return hasEntryRedDot(application) || hasQaRedDot(application)
                || hasDiscussReplyRedDot(application) || hasNewMessage(application)
                || hasSubjectQaRedDot(application);
    }


    private static boolean hasSubjectQaRedDot(ReaderApplication application) {
        boolean has = false;
        CacheManager manager = CacheManager.getInstance(application);
        JSONObject obj;
        try {
            // If nothing is cached, obj is null and optBoolean throws; the catch absorbs it and
            // the method returns false, as it does for a missing key.
            obj = manager.getAsJSONObject("reddot");
            has = obj.optBoolean("subjectQA", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return has;
    }

    /**
     * 获取是否有新的文章评论／回复需要加载
     */
    public static boolean hasNewMessage(ReaderApplication application) {
        boolean has = false;
        CacheManager manager = CacheManager.getInstance(application);

        JSONObject resultObj = manager.getAsJSONObject("reddot");
        if (resultObj != null) {
            // optLong gives 0 when messageTime is absent, and a date at 0 is never after the
            // baseline, so no dot shows.
            long serverTimeStamp = resultObj.optLong("messageTime");
            try {
                String localTimeStamp = manager.getAsString("myMessageTreeClickedTime");
                Date d1, d2;
                try {
                    // With no stored click time the baseline is the epoch, so any positive server
                    // time, such as 5000 against 0, counts as new.
                    if (!StringUtils.isBlank(localTimeStamp)) {
                        long local = Long.parseLong(localTimeStamp);
                        d1 = new Date(local);
                    } else {
                        d1 = new Date(0);
                    }
                    d2 = new Date(serverTimeStamp);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A stored value that isn't a number sets both dates to the epoch, and equal
                    // dates are not after each other, so the dot stays hidden.
                    d1 = new Date(0);
                    d2 = new Date(0);
                }

                // Only strictly later counts: stored 2000 and server 2000 give false, while server
                // 2001 gives true.
                if (d2.after(d1))
                    has = true;
                else
                    has = false;
            } catch (Exception e) {
                Log.e("ReddocUtils", e.toString());
            }
        }
        return has;
    }

    /**
     * 获取是否有新的问答互动（用户在我的提问中有被回复，显示红点）
     */
    public static boolean hasQaRedDot(ReaderApplication application) {
        boolean has = false;
        CacheManager manager = CacheManager.getInstance(application);
        JSONObject obj;
        try {
            obj = manager.getAsJSONObject("reddot");
            // Returns false when the cache is empty or the key is missing.
            has = obj.optBoolean("qa", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return has;
    }

    public static boolean hasDiscussReplyRedDot(ReaderApplication application) {
        CacheManager manager = CacheManager.getInstance(application);
        JSONObject obj;
        boolean has = false;
        try {
            obj = manager.getAsJSONObject("reddot");
            // The key is spelled "discussReplay" here and in clearRedDot; both spellings must
            // match for clearing to take effect.
            has = obj.optBoolean("discussReplay", false);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return has;
    }

    /**
     * 判断是否有新的征稿需要显示
     */
    public static boolean hasEntryRedDot(ReaderApplication application) {
        CacheManager manager = CacheManager.getInstance(application);
        JSONObject obj;
        boolean has = false;
        try {
            obj = manager.getAsJSONObject("reddot");
            // An absent cache object or missing key yields false, as in the other flag checks.
            has = obj.optBoolean("entry", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return has;
    }

    public static void clearRedDot(ReaderApplication application, Column column) {
        CacheManager cache = CacheManager.getInstance(application);
        try {
            JSONObject obj = cache.getAsJSONObject("reddot");
            // Starts from an empty object when nothing is cached, so clearing still writes a valid
            // "reddot" entry.
            if (obj == null) {
                obj = new JSONObject();
            }
            // Each case clears one flag and reports a type code; 301 and 303 both clear
            // discussReplay and send type 0. Other indexes change no flag but still rewrite the
            // cache and post the refresh.
            switch (column.getColumnStyleIndex()) {
                case 301:
                    // Storing the current time as the click time makes hasNewMessage return false
                    // until the server's messageTime moves past it.
                    cache.put("myMessageTreeClickedTime", "" + new Date().getTime());
                    obj.put("discussReplay", false);
                    reportRead(application,0);
                    break;
                case 310:
                    obj.put("subjectQA", false);
                    reportRead(application,1);
                    break;
                case 314:
                    obj.put("entry", false);
                    reportRead(application,3);
                    break;
                case 311:
                    obj.put("qa", false);
                    reportRead(application,2);
                    break;
                case 303:
                    obj.put("discussReplay", false);
                    reportRead(application,0);
                    break;
            }
            // The whole object is written back, so flags for other columns are kept.
            cache.putJSONObject("reddot", obj);
            // Posted after the cache write, so anything re-reading the flags on this event sees
            // the cleared value.
            EventBus.getDefault().post(new MemberEvent.Refresh());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 告诉后台请求清空数据
     */
    public static void reportRead(final ReaderApplication application,final int type) {
        // The request runs off the main thread and the method returns at once, so the caller never
        // sees the server's response.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                Account account = application.getAccount();
                StringBuffer sb = new StringBuffer();
                // Builds, for example, <apiBaseUrl>read?siteID=<siteId>&type=2&userID=<uid>;
                // userID is left out when getAccount returns null.
                sb.append(application.apiBaseUrl).append("read");
                sb.append("?siteID=").append(ReaderApplication.siteId);
                sb.append("&type=").append(type);
                if (account != null) {
                    sb.append("&userID=").append(account.getMember().getUid());
                }
                HttpClient client = new HttpClient(10000,
                        10000);
                return client.doGet(sb.toString());
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
            }
        }.execute();
    }
}
