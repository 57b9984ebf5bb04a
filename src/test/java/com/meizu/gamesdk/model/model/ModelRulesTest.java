/*
 * Checks three model rules. An order bundle survives MzBuyInfo unchanged, and MzBuyInfoExtend adds
 * appid and appkey to it. fixCode maps service result codes for login and for pay.
 * GameRoleInfo.getParamsMap turns a role bundle into strings plus the signed-in uid. The
 * GameSDKData singleton's account is shared state, so it is cleared after each test.
 */
package com.meizu.gamesdk.model.model;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.meizu.gamesdk.platform.GameSDKData;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    @After
    public void signOut() {
        GameSDKData.getInstance().setMzAccountInfo(null);
    }

    @Test
    public void orderBundleRoundTripsAndTheServiceCopyAddsAppIdAndKey() {
        Bundle order = new Bundle();
        String[] keys = {"cp_order_id", "product_id", "product_subject", "product_body", "total_price",
                "user_info", "sign", "sign_type"};
        for (String key : keys) {
            order.putString(key, key + "-value");
        }
        // create_time is the only long value; the equality check below compares it as a Long.
        order.putLong("create_time", 1700000000123L);

        MzBuyInfo info = MzBuyInfo.fromBundle(order);
        Bundle back = info.toBundle();
        // Same key set, so nothing was added or dropped on the way through MzBuyInfo.
        assertEquals(order.keySet(), back.keySet());
        for (String key : order.keySet()) {
            assertEquals(key, order.get(key), back.get(key));
        }

        Bundle service = new MzBuyInfoExtend(info, "app-1", "key-1").toBundle();
        assertEquals("app-1", service.getString("appid"));
        assertEquals("key-1", service.getString("appkey"));
        assertEquals("cp_order_id-value", service.getString("cp_order_id"));
    }

    @Test
    public void fixCodeKeepsTheFailuresTheListenersKnowAndTurnsOthersIntoGeneralFailure() {
        // Read by column: 2 and 100 stay as they are for both, 102 stays for login but becomes 101
        // for pay, and 0 becomes 101 for both.
        int[] serviceCodes = {2, 100, 102, 0};
        int[] login = {2, 100, 102, 101};
        int[] pay = {2, 100, 101, 101};
        for (int i = 0; i < serviceCodes.length; i++) {
            assertEquals("login " + serviceCodes[i], login[i], LoginResultCode.fixCode(serviceCodes[i]));
            assertEquals("pay " + serviceCodes[i], pay[i], PayResultCode.fixCode(serviceCodes[i]));
        }
    }

    @Test
    public void roleParamsAreStringsWithTheSignedInUid() {
        Bundle role = new Bundle();
        role.putString("roleId", "r1");
        role.putInt("roleLevel", 12);
        // The null zone is left out of the map, and the int level becomes "12".
        role.putString("zone", null);

        Map<String, String> expected = new HashMap<String, String>();
        expected.put("roleId", "r1");
        expected.put("roleLevel", "12");
        assertEquals(expected, GameRoleInfo.getParamsMap(role));

        // Once an account is set, its uid is added to the map under "uid".
        GameSDKData.getInstance().setMzAccountInfo(new MzAccountInfo("n", "uid-7", "s"));
        expected.put("uid", "uid-7");
        assertEquals(expected, GameRoleInfo.getParamsMap(role));
    }
}
