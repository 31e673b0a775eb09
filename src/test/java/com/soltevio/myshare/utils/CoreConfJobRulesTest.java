/*
 * Checks which job type codes CoreConf.IsPhySicalStateSupportJob accepts as
 * WebActivityTest.network switches the connections on and off, with the wifi-only setting at its
 * default or turned off. Each test starts from a newly built CoreConf and checks whole groups of
 * codes at once. By the test names, the first argument to network is wifi and the second is mobile
 * data.
 */
package com.soltevio.myshare.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.soltevio.xiaoqiaoschool.TestPlatform;
import com.soltevio.xiaoqiaoschool.WebActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** CoreConf.IsPhySicalStateSupportJob: which job types the current connections allow. */
@RunWith(RobolectricTestRunner.class)
public class CoreConfJobRulesTest {
    /**
     * Codes whose permission follows the wifi-only setting: refused on mobile data alone while
     * that setting is on.
     */
    private static final int[] FOLLOW_SETTING = {100, 101, 104};
    /**
     * Codes allowed over either connection, but refused when neither is up.
     */
    private static final int[] ANY_NETWORK = {102, 103, 105};
    private CoreConf mConf;
    private Context mContext;

    @Before
    public void setUp() throws Exception {
        // Clearing the static mConf field makes getInstance build a fresh CoreConf, so a
        // setIsOnlyWorkInWifi(false) from another test cannot carry over.
        TestPlatform.clear(CoreConf.class, "mConf");
        mContext = RuntimeEnvironment.getApplication();
        mConf = CoreConf.getInstance(mContext);
    }

    /**
     * Asserts every listed code against one expected answer; the message names the failing code.
     */
    private void expect(boolean allowed, int... types) {
        for (int type : types) {
            assertEquals("job " + type, allowed, mConf.IsPhySicalStateSupportJob(mContext, type));
        }
    }

    @Test
    public void wifiOnlyByDefaultLimitsUploadDownloadAndPreview() throws Exception {
        WebActivityTest.network(false, true);
        expect(false, FOLLOW_SETTING);
        expect(true, ANY_NETWORK);
        WebActivityTest.network(true, false);
        expect(true, FOLLOW_SETTING);
        expect(true, ANY_NETWORK);
        // With no connection, no code is allowed, not even the any-network group.
        WebActivityTest.network(false, false);
        expect(false, FOLLOW_SETTING);
        expect(false, ANY_NETWORK);
    }

    @Test
    public void wifiOnlyOffAllowsMobileDataForEveryJob() throws Exception {
        mConf.setIsOnlyWorkInWifi(false);
        WebActivityTest.network(false, true);
        expect(true, FOLLOW_SETTING);
        expect(true, ANY_NETWORK);
        WebActivityTest.network(false, false);
        expect(false, FOLLOW_SETTING);
    }

    @Test
    public void jobTypesOutside100To105AreNeverAllowed() throws Exception {
        WebActivityTest.network(true, true);
        // Codes outside 100 to 105 are refused even with both connections up.
        expect(false, 99, 106, 0);
        // Both ends of the range are allowed, so the bounds are inclusive.
        expect(true, 100, 105);
    }
}
