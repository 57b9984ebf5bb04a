// Stand-in for the game's own server that the com.ixtano.hc framework talks to (its address is the
// manifest's hc_server_url); the real one can't be had. Plain HTTP on 127.0.0.1, everything kept in
// memory. It serves the config (with a quit picture it draws itself), the game URL, the latest
// version (a setting), login by third identity (one user per third type and id), orders (for vivo
// with the third_result vivo's pay needs), the order state, vivo's pay notification on its notify
// path and on the framework's send_pay_success path third/vivoNotify (either marks the order paid),
// role events, channel reports, the privacy policy page and a plain game page.
package com.ixtano.server;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class HCServer {
    //vivo订单验签用的密钥（代替真实的应用密钥）
    private static final String VIVO_KEY = "hc-stand-in-key";

    private final int port;
    private final String base;
    private HttpServer server;
    private int latestVersion;

    //third_type:third_openid -> 用户
    private final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    //out_trade_no -> 订单（paid为"true"/"false"）
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
    private final List<Map<String, String>> roles = new ArrayList<>();
    private final List<String> channelReports = new ArrayList<>();

    public HCServer(int port) {
        this.port = port;
        this.base = "http://127.0.0.1:" + port + "/";
    }

    public synchronized HCServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        return this;
    }

    public synchronized void stop() {
        server.stop(0);
    }

    /**
     * 最新版本号：大于客户端version_code时检查更新返回有新版本
     */
    public synchronized void setLatestVersion(int latestVersion) {
        this.latestVersion = latestVersion;
    }

    public synchronized List<Map<String, String>> getUsers() {
        return new ArrayList<>(users.values());
    }

    public synchronized Map<String, Map<String, String>> getOrders() {
        return new LinkedHashMap<>(orders);
    }

    public synchronized List<Map<String, String>> getRoles() {
        return new ArrayList<>(roles);
    }

    public synchronized List<String> getChannelReports() {
        return new ArrayList<>(channelReports);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        if (path.equals("quit.png")) {
            answer(exchange, "image/png", quitPicture());
        } else if (path.equals("policy.html")) {
            answer(exchange, "text/html; charset=utf-8", page("隐私政策", "<p>本游戏仅为提供服务收集必要的信息。</p>"));
        } else if (path.equals("game.html")) {
            answer(exchange, "text/html; charset=utf-8", page("游戏", "<p id=\"s\"></p>"
                    + "<button onclick=\"hch5sdk.hcLogin()\">登录</button>"
                    + "<button onclick=\"hch5sdk.hcPay(JSON.stringify({roleid:'1',rolename:'玩家',rolelevel:'1',serverid:'1',servername:'一区',"
                    + "product_id:'gem60',amount:'6',product_name:'60宝石',product_desc:'60宝石'}))\">充值6元</button>"
                    + "<button onclick=\"hch5sdk.hcSwitchAccount()\">切换账号</button>"
                    + "<script>function show(t){document.getElementById('s').innerText=t}"
                    + "var HCSDK={onLoginSuccess:function(u){show('已登录 '+u.uid)},onLoginFailure:show,onPaySuccess:function(){show('充值成功')},"
                    + "onPayFailure:show,onPayCancel:function(){show('充值取消')},onSwitchAccount:function(){show('请重新登录')}};</script>"));
        } else {
            Map<String, String> form = form(exchange);
            Object data;
            synchronized (this) {
                data = api(path, form);
            }
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("code", data instanceof String ? 1 : 0);
            json.put("msg", data instanceof String ? data : "ok");
            json.put("data", data instanceof String ? null : data);
            answer(exchange, "application/json; charset=utf-8", JSON.toJSONString(json).getBytes("UTF-8"));
        }
    }

    /**
     * 接口处理：返回data，出错时返回错误信息（String）
     */
    private Object api(String path, Map<String, String> form) {
        Map<String, Object> data = new LinkedHashMap<>();
        if (path.equals("sdk/config")) {
            data.put("quit_image", base + "quit.png");
        } else if (path.equals("sdk/gameUrl")) {
            data.put("url", base + "game.html");
        } else if (path.equals("sdk/upgrade")) {
            boolean update = latestVersion > Integer.parseInt(form.get("version_code"));
            data.put("update", update);
            if (update) {
                data.put("title", "发现新版本");
                data.put("description", "新版本" + latestVersion + "已发布，请更新后再进入游戏。");
                data.put("download_url", base + "download/game-" + latestVersion + ".apk");
            }
        } else if (path.equals("sdk/login")) {
            String key = form.get("third_type") + ":" + form.get("third_openid");
            if (!users.containsKey(key)) {
                Map<String, String> user = new LinkedHashMap<>();
                user.put("uid", String.valueOf(100001 + users.size()));
                user.put("third_type", form.get("third_type"));
                user.put("third_openid", form.get("third_openid"));
                users.put(key, user);
            }
            data.putAll(users.get(key));
            data.put("token", UUID.randomUUID().toString());
        } else if (path.equals("sdk/pay")) {
            String outTradeNo = "HC" + System.currentTimeMillis() + (orders.size() + 1);
            Map<String, String> order = new LinkedHashMap<>(form);
            order.put("out_trade_no", outTradeNo);
            order.put("paid", "false");
            orders.put(outTradeNo, order);
            data.put("out_trade_no", outTradeNo);
            if ("vivo".equals(form.get("third_type"))) {
                Map<String, String> vivo = new LinkedHashMap<>();
                vivo.put("orderAmount", new BigDecimal(form.get("amount")).movePointRight(2).toBigInteger().toString());
                vivo.put("productName", form.get("productName"));
                vivo.put("productDesc", form.get("productDesc"));
                vivo.put("notifyUrl", base + "notify/vivo");
                vivo.put("extInfo", form.get("uid"));
                vivo.put("signature", md5(outTradeNo + "&" + vivo.get("orderAmount") + "&" + vivo.get("notifyUrl") + "&" + VIVO_KEY));
                data.put("third_result", JSON.toJSONString(vivo));
            }
        } else if (path.equals("sdk/orderState")) {
            Map<String, String> order = orders.get(form.get("out_trade_no"));
            if (order == null) {
                return "订单不存在";
            }
            data.put("out_trade_no", order.get("out_trade_no"));
            data.put("paid", Boolean.parseBoolean(order.get("paid")));
        } else if (path.equals("notify/vivo") || path.equals("third/vivoNotify")) {
            Map<String, String> order = orders.get(form.get("cpOrderNumber"));
            if (order == null) {
                return "订单不存在";
            }
            order.put("paid", "true");
            order.put("trans_no", form.get("orderNumber"));
        } else if (path.equals("sdk/role")) {
            roles.add(form);
        } else if (path.equals("sdk/channel")) {
            channelReports.add(form.get("channel_info"));
        } else {
            return "未知接口 " + path;
        }
        return data;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] page(String title, String body) throws IOException {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>").getBytes("UTF-8");
    }

    /**
     * 退出对话框的图片：一块纯色
     */
    private static byte[] quitPicture() throws IOException {
        BufferedImage image = new BufferedImage(200, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x3F, 0x7F, 0xBF));
        g.fillRect(0, 0, 200, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
