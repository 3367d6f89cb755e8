/*
 * Builds a SOAP 1.1 envelope for one web-service method, posts it over HTTP, and returns the JSON
 * text found in the reply's <Method>Result element. The request body is assembled in full first,
 * because its UTF-8 byte length fixes the streaming length. The reply is then scanned with a pull
 * parser. Failures on the way come back through error() as a JSON object rather than an exception.
 * These include a non-200 status, a missing result element and unparsable JSON.
 */
package com.fenvato.app.xlibrary;

import android.util.Xml;

import com.fenvato.app.xlibrary.activity.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * SOAP 1.1 (ASMX) 调用，返回结果中的JSON
 */
public class NetHelper {

    /**
     * @return 服务返回的JSON；任何失败返回 {"R":-2000,"E":原因}
     */
    public static JSONObject SoapJSON(String MethodName, List<String> pp, List<Object> pv, String NameSpace, String URL) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                    .append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
                    .append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"")
                    .append(" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>")
                    .append("<").append(MethodName).append(" xmlns=\"").append(escape(NameSpace)).append("\">");
            // Each name in pp is paired with the value at the same index of pv. If pv is shorter
            // than pp, the loop throws and ends in error(); extra values are ignored. MethodName
            // and the names in pp are written as element names unchanged, while values and the
            // namespace are escaped. A null value gives an empty element.
            for (int i = 0; i < pp.size(); i++) {
                Object value = pv.get(i);
                sb.append("<").append(pp.get(i)).append(">")
                        .append(value == null ? "" : escape(value.toString()))
                        .append("</").append(pp.get(i)).append(">");
            }
            sb.append("</").append(MethodName).append("></soap:Body></soap:Envelope>");
            byte[] body = sb.toString().getBytes("UTF-8");

            HttpURLConnection conn = (HttpURLConnection) new URL(URL).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            conn.setRequestProperty("SOAPAction", "\"" + NameSpace + MethodName + "\"");
            // The fixed length must be the byte count of body, not the character count: 张三 is 2
            // characters but 6 UTF-8 bytes.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();

            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return error("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                // For Login_App the parser looks for the first Login_AppResult start tag. Its text
                // must be a JSON object, or the JSONException lands in the catch below.
                String resultTag = MethodName + "Result";
                for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                    if (type == XmlPullParser.START_TAG && resultTag.equals(parser.getName())) {
                        return new JSONObject(parser.nextText());
                    }
                }
            } finally {
                in.close();
                conn.disconnect();
            }
            return error("no " + MethodName + "Result");
        } catch (Exception e) {
            L.e("NetHelper", MethodName + ": " + e);
            return error(e.toString());
        }
    }

    /**
     * & is replaced first, because doing it later would turn the &lt; produced for < into
     * &amp;lt;.
     */
    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    private static JSONObject error(String reason) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("R", BaseActivity.ERROR_CODE_SYSTEM);
            jo.put("E", reason);
        } catch (JSONException e) {
            // put of a number and a string does not fail
        }
        return jo;
    }
}
