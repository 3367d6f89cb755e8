/*
 * Robolectric tests for NetHelper against the Backend rule's service, and for MD5 and URLRequest
 * on fixed inputs.
 */
package com.fenvato.app.xlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvato.xcheckin.Backend;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    @Rule
    public Backend backend = new Backend();

    private static JSONObject login(String user, String password, String url) {
        return NetHelper.SoapJSON("Login_App", Arrays.asList("pUser", "pPassword"), Arrays.asList(user, password),
                "http://dev.example/", url);
    }

    @Test
    public void soapEscapesValuesAndTurnsEveryFailureIntoR2000() throws Exception {
        String url = "http://service.example/ais/xgps_user.asmx";
        // The password goes out as the MD5 hex of 123456, and the reply's Name is read from the
        // parsed JSON.
        assertEquals("张三", login("zhangsan", StringHelper.MD5("123456"), url).getString("Name"));
        // Markup characters in the user are escaped, so the envelope still parses. The service's
        // own R of -2 comes back, not the -2000 built locally.
        assertEquals(-2, login("<a>&'\"", StringHelper.MD5("123456"), url).getInt("R"));
        // Null values are sent as empty elements and still reach the service.
        assertEquals(-2, login(null, null, url).getInt("R"));
        backend.session("U001");
        JSONObject fault = NetHelper.SoapJSON("Nothing", Arrays.asList("pKey", "pUser"),
                Arrays.asList("key-U001", "U001"), "http://ns.example/", url);
        // An unknown method gets a non-200 reply, which NetHelper reports as HTTP 500 in E.
        assertEquals(-2000, fault.getInt("R"));
        assertTrue(fault.getString("E").contains("500"));
        // With the stub stopped the connection fails, and the exception becomes -2000.
        backend.stub.stop();
        assertEquals(-2000, login("zhangsan", "x", url).getInt("R"));
    }

    @Test
    public void md5IsLowerHex() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", StringHelper.MD5("123456"));
    }

    @Test
    public void urlRequestMapsTheQuery() {
        Map<String, String> map = URLHelper.URLRequest("http://a.example/l?u=zhangsan&p&x=1=2");
        assertEquals("zhangsan", map.get("u"));
        assertTrue(map.containsKey("p"));
        assertNull(map.get("p"));
        assertEquals("1=2", map.get("x"));
        assertFalse(URLHelper.URLRequest("u=zhangsan").containsKey("u"));
    }
}
