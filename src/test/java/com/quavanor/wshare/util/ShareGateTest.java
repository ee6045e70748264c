/*
 * allowed calls checkShare with a callback that records the user it receives. It counts the share
 * as allowed only if a user arrived before checkShare returned. The test signs in and saves
 * ShareRecords to walk through the count, spacing and once-a-day limits.
 */
package com.quavanor.wshare.util;

import com.quavanor.wshare.ServerTestCase;
import com.quavanor.wshare.model.ShareRecord;
import com.quavanor.wshare.model.UserInfo;

import org.junit.Test;

import static org.junit.Assert.*;

/** CommonUtil.checkShare(count, space, mask, shareId, type, cb): the gate counts the signed-in user's ShareRecords of the type. */
public class ShareGateTest extends ServerTestCase {

    private static boolean allowed(int count, int space, int mask, String shareId, int type) {
        // A one-element array, because the lambda can only write through an effectively final
        // local.
        UserInfo[] result = {null};
        CommonUtil.checkShare(count, space, mask, shareId, type, user -> result[0] = user);
        return result[0] != null;
    }

    @Test
    public void gateCountsTheUsersSharesOfTheDay() {
        assertFalse("no user, no share", allowed(0, 0, 0, "a", 1));
        long userId = Long.parseLong(signIn().userid);
        assertTrue(allowed(0, 0, 0, "a", 1));

        new ShareRecord(userId, "a", 1).save();
        // userId + 1 is a different user, whose record the count ignores.
        new ShareRecord(userId + 1, "a", 1).save();
        assertTrue("count 2 leaves one more", allowed(2, 0, 0, "b", 1));
        new ShareRecord(userId, "b", 1).save();
        assertFalse("count 2 reached", allowed(2, 0, 0, "c", 1));
        assertTrue("0 means no limit", allowed(0, 0, 0, "c", 1));
        assertTrue("Qzone counts apart", allowed(2, 0, 0, "c", 2));

        assertFalse("last share less than 60 s ago", allowed(0, 60, 0, "c", 1));
        assertTrue(allowed(0, 60, 0, "c", 2));

        assertFalse("mask: each share once a day", allowed(0, 0, 1, "a", 1));
        assertTrue(allowed(0, 0, 1, "c", 1));
    }
}
