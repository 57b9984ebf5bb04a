/*
 * Each test launches through AppHost, which starts the HTTP server and sets vivo's pay answer to
 * unpaid. Several tests read VivoUnionSDK's static report lists, so they record the size first and
 * compare only the entries added afterwards.
 */
package com.ixtano.tsdk.vivosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanvifen.AppHost;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * What the vivo channel exchanges with vivo's SDK (the stand-in records it): consent, the channel
 * (passed on to the server), roles, completed orders, and paid orders it never reported, which come
 * back after the next login; a log-out on vivo's side; and the self-check of the manifest's vivo ids.
 */
@RunWith(RobolectricTestRunner.class)
public class VIVOSDKTest {
    /**
     * JSON strings are passed as-is to the page bridge's role and pay methods.
     */
    private static final String ROLE = "{\"roleid\":\"r1\",\"rolename\":\"剑客\",\"rolelevel\":\"3\",\"serverid\":\"s1\",\"servername\":\"一区\"}";
    private static final String ORDER = "{\"roleid\":\"r1\",\"amount\":\"6\",\"product_name\":\"60宝石\",\"product_desc\":\"宝石\"}";

    private AppHost host;

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void startAgreesVivoPrivacyAndReportsChannelAndRolesReachVivo() throws Exception {
        host = new AppHost().launch().agreePrivacy();
        assertTrue(VivoUnionSDK.isPrivacyAgreed(host.activity));
        assertEquals("[vivo]", host.server.getChannelReports().toString());

        // The list is static and may hold roles from earlier tests, so only entries after before
        // are compared. The three equal reports come from the create, login and upgrade role
        // calls.
        List<VivoRoleInfo> roles = VivoUnionSDK.getReportedRoles();
        int before = roles.size();
        host.js("hcLogin").js("hcCRole", ROLE).js("hcLRole", ROLE).js("hcURole", ROLE);
        assertEquals("[r1,3,剑客,s1,一区, r1,3,剑客,s1,一区, r1,3,剑客,s1,一区]", roles.subList(before, roles.size()).toString());
    }

    @Test
    public void missingVivoCpidInManifestGivesSelfCheckToastAndNoId() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Removing hc_vivo_cpid from the app's manifest meta-data before launch makes the start-up
        // self-check find it missing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(pkg).applicationInfo.metaData.remove("hc_vivo_cpid");
        host = new AppHost().launch();
        assertTrue(ShadowToast.showedToast("自检:此信息在未配置AndroidManifest[vivo_cpid]时提示"));
        assertNull(VIVOUtil.getVivoCpid());
        // Only the cpid is gone; the appid is still read from the manifest.
        assertEquals("app10001", VIVOUtil.getVivoAppid());
    }

    @Test
    public void vivoAccountLogoutTellsPageToSwitchAccount() throws Exception {
        host = new AppHost().launch().agreePrivacy().js("hcLogin");
        // A logout raised on vivo's side; after settling, the last JavaScript run in the page must
        // be the switch-account call.
        VivoUnionSDK.logOut();
        host.settle();
        assertEquals("HCSDK.onSwitchAccount()", host.lastJs());
    }

    @Test
    public void paidOrderLeftUnreportedIsSentAndReportedAfterNextLogin() throws Exception {
        // The size is taken before the host starts, so reports made during this test's launch are
        // counted too.
        int before = VivoUnionSDK.getOrderReports().size();
        host = new AppHost().launch().agreePrivacy().js("hcLogin");
        VivoUnionSDK.setPay(true);
        host.js("hcPay", ORDER);
        Map<String, String> reported = host.server.getOrders().values().iterator().next();

        // the second order: the server goes down once it is placed, so vivo's notification and the
        // app's order check both fail and the app never reports the order complete
        Object bridge = shadowOf(host.webView()).getJavascriptInterface("hch5sdk");
        // The method is called by reflection rather than AppHost.js, which would settle first.
        // This lets the server be stopped while the order is still in progress.
        Method pay = bridge.getClass().getMethod("hcPay", String.class);
        pay.setAccessible(true);
        pay.invoke(bridge, ORDER);
        // Waits up to 10 s for the bridge call to post work to the main looper. The loop ends as
        // soon as the looper is no longer idle.
        long deadline = System.currentTimeMillis() + 10000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        // With the server down, settling lets the notification and the order check fail. The
        // server is then restarted so the next login can reach it.
        host.server.stop();
        host.settle();
        host.server.start();
        // Index 1 is the second order; this relies on getOrders keeping orders in placement order.
        Map<String, String> missed = new ArrayList<>(host.server.getOrders().values()).get(1);
        assertEquals("false", missed.get("paid"));

        host.js("hcLogin");
        missed = host.server.getOrders().get(missed.get("out_trade_no"));
        assertEquals("true", missed.get("paid"));
        // The first order is reported with false, and the missed one is reported with true only
        // after the next login. Each report is keyed by the server's trans_no.
        assertEquals(Arrays.asList("[" + reported.get("trans_no") + "] false", "[" + missed.get("trans_no") + "] true"),
                VivoUnionSDK.getOrderReports().subList(before, VivoUnionSDK.getOrderReports().size()));
    }
}
