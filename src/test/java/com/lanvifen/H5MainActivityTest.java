/*
 * Tests H5MainActivity end to end through AppHost: consent before the game page loads, login, role
 * events and pay reaching the server, account switching, and the upgrade check. The page bridge is
 * called by method name with JSON strings. Results are read from the server's recorded users,
 * roles and orders, and from the last JavaScript the activity ran in the page.
 */
package com.lanvifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class H5MainActivityTest {
    private static final String ROLE = "{\"roleid\":\"r1\",\"rolename\":\"剑客\",\"rolelevel\":\"3\",\"serverid\":\"s1\",\"servername\":\"一区\"}";
    private static final String ORDER = "{\"roleid\":\"r1\",\"rolename\":\"剑客\",\"rolelevel\":\"3\",\"serverid\":\"s1\",\"servername\":\"一区\","
            + "\"product_id\":\"gem60\",\"amount\":\"6\",\"callback\":\"cb\",\"product_name\":\"60宝石\",\"product_desc\":\"宝石\"}";

    private AppHost host;

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void startAsksPrivacyConsentThenLoadsGameUrlWithCommonParams() throws Exception {
        host = new AppHost().launch();
        // Before consent the web view has loaded nothing.
        assertNull(shadowOf(host.webView()).getLastLoadedUrl());

        host.agreePrivacy();
        String url = shadowOf(host.webView()).getLastLoadedUrl();
        // The game page is served by the local server on AppHost.PORT. The query string must carry
        // app_id and sdk_module_code along with the other common parameters.
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/game.html?"));
        assertTrue(url, url.contains("app_id=10001"));
        assertTrue(url, url.contains("sdk_module_code=5"));
    }

    @Test
    public void loginHandsServerUserToPageAndCancelledVivoLoginFails() throws Exception {
        host = new AppHost().launch().agreePrivacy().js("hcLogin");
        Map<String, String> user = host.server.getUsers().get(0);
        assertEquals("vivo", user.get("third_type"));
        assertTrue(host.lastJs(), host.lastJs().startsWith("HCSDK.onLoginSuccess({"));
        assertTrue(host.lastJs(), host.lastJs().contains("\"uid\":\"" + user.get("uid") + "\""));

        // This cancels only the next vivo login, so the earlier login above has already succeeded.
        VivoUnionSDK.cancelNextLogin();
        host.js("hcLogin");
        assertEquals("HCSDK.onLoginFailure(\"登录取消\")", host.lastJs());
    }

    @Test
    public void roleEventsReachServer() throws Exception {
        host = new AppHost().launch().agreePrivacy().js("hcLogin").js("hcCRole", ROLE).js("hcLRole", ROLE).js("hcURole", ROLE);
        List<String> events = new ArrayList<>();
        // Each recorded role must carry r1 and the logged-in user's uid; events are collected in
        // the order the server recorded them.
        for (Map<String, String> role : host.server.getRoles()) {
            assertEquals("r1", role.get("role_id"));
            assertEquals(host.server.getUsers().get(0).get("uid"), role.get("uid"));
            events.add(role.get("event"));
        }
        assertEquals("[create, login, upgrade]", events.toString());
    }

    @Test
    public void payFailsWhileVivoUnpaidAndSucceedsOnceVivoPays() throws Exception {
        // AppHost's constructor sets vivo to unpaid, so this first pay fails.
        host = new AppHost().launch().agreePrivacy().js("hcLogin").js("hcPay", ORDER);
        assertTrue(host.lastJs(), host.lastJs().startsWith("HCSDK.onPayFailure("));

        VivoUnionSDK.setPay(true);
        host.js("hcPay", ORDER);
        assertEquals("HCSDK.onPaySuccess()", host.lastJs());
        // Both attempts create server orders, and only the second, made after vivo pays, is marked
        // paid with ORDER's amount. The indexes rely on getOrders keeping placement order.
        List<Map<String, String>> orders = new ArrayList<>(host.server.getOrders().values());
        assertEquals("false", orders.get(0).get("paid"));
        assertEquals("true", orders.get(1).get("paid"));
        assertEquals("6", orders.get(1).get("amount"));
    }

    @Test
    public void switchAccountTellsPage() throws Exception {
        host = new AppHost().launch().agreePrivacy().js("hcLogin").js("hcSwitchAccount");
        assertEquals("HCSDK.onSwitchAccount()", host.lastJs());
    }

    @Test
    public void newerVersionOnServerOpensUpgradeDialog() throws Exception {
        host = new AppHost();
        // Set before launch so the version check made at start sees version 99. The upgrade dialog
        // then appears, and the game page stays unloaded even after consent.
        host.server.setLatestVersion(99);
        host.launch().agreePrivacy();
        assertNotNull(AppHost.findInLatestDialog("发现新版本"));
        assertNull(shadowOf(host.webView()).getLastLoadedUrl());
    }
}
