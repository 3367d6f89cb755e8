/*
 * Splits the query part of a URL into a name-to-value map without decoding anything.
 */
package com.fenvato.app.xlibrary;

import java.util.HashMap;
import java.util.Map;

public class URLHelper {

    /**
     * URL中?后的参数，名称对应值；没有=的名称对应null
     */
    public static Map<String, String> URLRequest(String URL) {
        Map<String, String> mapRequest = new HashMap<String, String>();
        int i = URL.indexOf('?');
        if (i < 0) {
            return mapRequest;
        }
        // Only the first = splits a pair, so x=1=2 maps x to 1=2. A repeated name keeps its last
        // value.
        for (String param : URL.substring(i + 1).split("&")) {
            int j = param.indexOf('=');
            if (j < 0) {
                mapRequest.put(param, null);
            } else {
                mapRequest.put(param.substring(0, j), param.substring(j + 1));
            }
        }
        return mapRequest;
    }
}
