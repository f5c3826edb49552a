/*
 * RedDotUtils is checked against a cached "reddot" JSON object and the cached
 * myMessageTreeClickedTime. hasRedDot decides from a column's style alone whether it shows a dot.
 * clearRedDot resets the flag, posts a MemberEvent.Refresh, reports a read to the backend and
 * stamps the clicked time.
 */
package com.galvovex.product.util.multiplechoicealbun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvovex.product.ReaderApplication;
import com.galvovex.product.TestSupport;
import com.galvovex.product.bean.Column;
import com.galvovex.product.core.cache.CacheManager;
import com.galvovex.product.memberCenter.event.MemberEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RedDotTest extends TestSupport {

    private final ReaderApplication app = (ReaderApplication) RuntimeEnvironment.getApplication();
    private final CacheManager cache = CacheManager.getInstance(app);

    private static Column column(int style) {
        Column column = new Column();
        column.columnStyleIndex = style;
        return column;
    }

    /**
     * The whole object is replaced on each call, so at most one flag is ever true; a null flag
     * leaves only messageTime.
     */
    private void store(String flag, long messageTime) throws Exception {
        JSONObject reddot = new JSONObject().put("messageTime", messageTime);
        if (flag != null) {
            reddot.put(flag, true);
        }
        cache.putJSONObject("reddot", reddot);
    }

    @Test
    public void eachStyleAnswersFromItsFlag() throws Exception {
        String[] flags = {"discussReplay", "subjectQA", "qa", "entry"};
        // stylesWithDot[f] lists the styles that must show a dot while flags[f] alone is set: for
        // "qa" that is 218 and 311, so 301 must not. Style 218 answers to every flag, while 303
        // and 1 answer to none.
        int[][] stylesWithDot = {{218, 301, 312, 1000003}, {218, 310}, {218, 311}, {218, 314}};
        int[] styles = {218, 301, 312, 1000003, 310, 311, 314, 303, 1};
        // The clicked time 5000 is later than messageTime 4000, so only the flags decide in this
        // test.
        cache.put("myMessageTreeClickedTime", "5000");
        for (int f = 0; f < flags.length; f++) {
            store(flags[f], 4000);
            for (int style : styles) {
                boolean expected = false;
                for (int s : stylesWithDot[f]) {
                    expected |= s == style;
                }
                assertEquals(flags[f] + " " + style, expected, RedDotUtils.hasRedDot(column(style), app));
            }
        }
        assertFalse(RedDotUtils.hasRedDot(null, app));
    }

    @Test
    public void aNewerServerMessageTimeShowsTheMessageDot() throws Exception {
        store(null, 2000);
        // With only messageTime 2000 cached, style 301 shows a dot before this test puts any
        // clicked time. A clicked time of 1000 is earlier, so 218 shows one; 3000 is later, so 301
        // does not. A clicked time that is not a number gives no dot rather than an error.
        assertTrue(RedDotUtils.hasRedDot(column(301), app));
        cache.put("myMessageTreeClickedTime", "1000");
        assertTrue(RedDotUtils.hasRedDot(column(218), app));
        cache.put("myMessageTreeClickedTime", "3000");
        assertFalse(RedDotUtils.hasRedDot(column(301), app));
        cache.put("myMessageTreeClickedTime", "not a time");
        assertFalse(RedDotUtils.hasRedDot(column(301), app));
    }

    public static class RefreshCounter {
        public int count;

        @Subscribe
        public void onRefresh(MemberEvent.Refresh event) {
            count++;
        }
    }

    @Test
    public void clearRedDotClearsTheFlagAndReportsTheRead() throws Exception {
        String[] flags = {"discussReplay", "discussReplay", "subjectQA", "qa", "entry"};
        int[] styles = {301, 303, 310, 311, 314};
        String[] types = {"0", "0", "1", "2", "3"};
        RefreshCounter counter = new RefreshCounter();
        EventBus.getDefault().register(counter);
        // reads is the backend's live list, so its size grows as reports arrive. before is taken
        // ahead of each clear so that the wait sees that clear's own report.
        final List<Map<String, String>> reads = backend().reads;
        long start = System.currentTimeMillis();
        try {
            for (int i = 0; i < styles.length; i++) {
                if (i == 2) {
                    // The login is cached from the third clear on and never removed, so the first
                    // two reports carry no userID and the rest carry "42".
                    cache.put("login_siteID_1", "{\"code\":\"1\",\"member\":{\"uid\":\"42\"}}");
                }
                if (i > 0) { // the first clear finds no red-dot object cached, as on first launch
                    store(flags[i], 0);
                }
                final int before = reads.size();
                RedDotUtils.clearRedDot(app, column(styles[i]));
                assertFalse(cache.getAsJSONObject("reddot").getBoolean(flags[i]));
                assertEquals(i + 1, counter.count);
                waitUntil(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return reads.size() > before;
                    }
                });
                Map<String, String> read = reads.get(reads.size() - 1);
                assertEquals(types[i], read.get("type"));
                assertEquals("1", read.get("siteID"));
                assertEquals(i < 2 ? null : "42", read.get("userID"));
            }
        } finally {
            // Unregistering in finally keeps a failed assertion from leaving the counter on the
            // default bus.
            EventBus.getDefault().unregister(counter);
        }
        // Clearing stamps the current time, so the stored value can be no earlier than the moment
        // the loop began.
        assertTrue(Long.parseLong(cache.getAsString("myMessageTreeClickedTime")) >= start);
    }
}
