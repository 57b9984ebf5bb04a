/*
 * Drives the HC SDK through AppHost (launch, privacy consent, page bridge calls, order checks) and
 * watches which HCCallback methods fire. Each test swaps HC's mCallback for a recording proxy only
 * after launch, so callbacks made during start-up are not recorded. tearDown closes the host,
 * which destroys the activity and stops the server.
 */
package com.ixtano.hc.i;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ixtano.hc.c.HCCallback;
import com.ixtano.hc.u.HCNetWorkUtils;
import com.ixtano.util.common.SOCommonUtil;
import com.lanvifen.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BSDKTest {
    private AppHost host;

    @After
    public void tearDown() {
        host.close();
    }

    /** Replaces the game's callback (whose exit() ends the JVM) with one that records the calls. */
    private static List<String> recordCallback() {
        final List<String> calls = new ArrayList<>();
        // The handler returns null for every method, which suits void callbacks; a method
        // returning a primitive would fail when the proxy unboxes that null. The returned list is
        // live, so assertions made later see every call made after this point.
        HC.getInstance().mCallback = (HCCallback) Proxy.newProxyInstance(HCCallback.class.getClassLoader(),
                new Class<?>[]{HCCallback.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                });
        return calls;
    }

    @Test
    public void backAndConfirmedExitEndInExitCallbackAndFinish() throws Exception {
        host = new AppHost().launch().agreePrivacy();
        List<String> calls = recordCallback();
        // Back opens the exit dialog; clicking its 退出 button must yield exactly one exit callback
        // and leave the activity finishing.
        host.activity.onBackPressed();
        host.click("退出");
        assertEquals("[exit]", calls.toString());
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void privacyAgreementIsRememberedAndRefusalExits() throws Exception {
        host = new AppHost().launch();
        List<String> calls = recordCallback();
        host.click(SOCommonUtil.getRes4LocaleStr(host.activity, "hc_rule_no_agree"));
        assertEquals("[exit]", calls.toString());

        // The first activity is destroyed, and the second launch agrees, so consent is stored. The
        // third launch must then show no agree button and load the page at once.
        host.controller.pause().stop().destroy();
        host.launch().agreePrivacy();
        host.controller.pause().stop().destroy();
        host.launch();
        assertNull(AppHost.findInLatestDialog(SOCommonUtil.getRes4LocaleStr(host.activity, "hc_rule_agree")));
        assertNotNull(shadowOf(host.webView()).getLastLoadedUrl());
    }

    @Test
    public void orderIsPaidOnlyOnceReportedAndFailedReportIsResentAtLogin() throws Exception {
        host = new AppHost().launch().agreePrivacy().js("hcLogin").js("hcPay", "{\"roleid\":\"r1\",\"amount\":\"6\",\"product_name\":\"60宝石\"}");
        // hcPay has just placed the only order on this host's new server, so the first key is that
        // order's number.
        String outTradeNo = host.server.getOrders().keySet().iterator().next();
        List<String> calls = recordCallback();
        // The order is checked before it is paid, so the recorder sees payFailure.
        HCNetWorkUtils.getInstance().queryPayOrder(outTradeNo, true);
        host.settle();
        assertEquals("[payFailure]", calls.toString());

        HashMap<String, String> report = new HashMap<>();
        report.put("cpOrderNumber", outTradeNo);
        report.put("orderNumber", "T1");
        report.put("orderAmount", "600");
        // While the server is stopped, the pay-success report cannot reach it. The test expects
        // the next hcLogin to resend it, which marks the order paid on the server.
        host.server.stop();
        HC.getInstance().mSDK.sendPaySuccess(host.activity, report, outTradeNo, false);
        host.settle();
        host.server.start();
        host.js("hcLogin");
        assertEquals("true", host.server.getOrders().get(outTradeNo).get("paid"));

        // The second check of the now-paid order adds paySuccess after the loginSuccess from
        // hcLogin, and no second payFailure appears.
        HCNetWorkUtils.getInstance().queryPayOrder(outTradeNo, true);
        host.settle();
        assertEquals("[payFailure, loginSuccess, paySuccess]", calls.toString());
    }
}
