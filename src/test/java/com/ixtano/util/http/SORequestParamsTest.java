package com.ixtano.util.http;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SORequestParamsTest {

    @Test
    public void joinsParamsWithValuesUrlEncoded() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("app_id", 12);
        params.put("name", "玩家 a&b=c");
        assertEquals("app_id=12&name=%E7%8E%A9%E5%AE%B6+a%26b%3Dc",
                new SORequestParams("http://127.0.0.1/game", params).getParamsStr());
    }
}
