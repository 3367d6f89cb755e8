/*
 * STAND-IN, not the real back end. The app's ASMX (SOAP 1.1) web services cannot be had here, so this
 * small HTTP server on the loopback answers the calls the app makes, routed by the URL's file name and
 * the method (host names are ignored). Users, messages, scan records, rules and app versions come from
 * seed.json beside it; everything the app sends is kept in memory. The app reaches it through the JVM's
 * http.proxyHost and http.proxyPort, so the app's own host names stay as they are.
 * Alone: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=backend.SoapBackend
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapBackend {
    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

    /** The seed: "users" and "apps". Tests may change it. */
    public final JSONObject seed;
    /** Keys issued by logins: key to user Id. */
    public final Map<String, String> keys = new HashMap<>();
    /** Check-ins sent with Add, per user Id: {sId, dtTime, sBody}. */
    public final Map<String, List<JSONObject>> checkIns = new HashMap<>();
    /** Points sent with Address_Add. */
    public final List<JSONObject> points = new ArrayList<>();
    /** States sent with OfflineStateSet: "userId yyyy-MM-dd" to state. */
    public final Map<String, String> offlineStates = new HashMap<>();
    private final Set<String> loggedIn = new HashSet<>();
    private HttpServer server;

    public SoapBackend() throws Exception {
        try (InputStream in = SoapBackend.class.getResourceAsStream("seed.json")) {
            seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Listens on the loopback (port 0: any free one) and returns the port. */
    public int start(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    /** Starts on a free port and points this JVM's HTTP proxy at it. */
    public static SoapBackend startAsProxy() throws Exception {
        SoapBackend backend = new SoapBackend();
        System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(backend.start(0)));
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = new SoapBackend().start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("SOAP stand-in on " + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port
                + "; point the app at it with -Dhttp.proxyHost and -Dhttp.proxyPort");
    }

    /**
     * Requests are dispatched by the URL's last path segment and the local name of the Body's
     * first element alone, and neither the SOAPAction header nor the HTTP method is checked. ASMX
     * services, by contrast, route SOAP 1.1 requests by the SOAPAction header by default, and they
     * take SOAP calls only by POST.
     */
    private void handle(HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath();
        String file = path.substring(path.lastIndexOf('/') + 1);
        int status = 200;
        String reply;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element body = (Element) factory.newDocumentBuilder().parse(ex.getRequestBody())
                    .getElementsByTagNameNS(SOAP_NS, "Body").item(0);
            Element call = firstElement(body.getFirstChild());
            String method = call.getLocalName();
            Map<String, String> p = new HashMap<>();
            for (Element e = firstElement(call.getFirstChild()); e != null; e = firstElement(e.getNextSibling())) {
                p.put(e.getLocalName(), e.getTextContent());
            }
            JSONObject result = call(file + "/" + method, p);
            if (result == null) {
                throw new IllegalArgumentException("no method " + method + " in " + file);
            }
            reply = "<" + method + "Response xmlns=\"" + call.getNamespaceURI() + "\"><" + method + "Result>"
                    + escape(result.toString()) + "</" + method + "Result></" + method + "Response>";
        } catch (Exception e) {
            status = 500;
            reply = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(e))
                    + "</faultstring></soap:Fault>";
        }
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS
                + "\"><soap:Body>" + reply + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JSONObject call(String route, Map<String, String> p) throws JSONException {
        if (route.equals("app.asmx/GetAppVersion2")) {
            JSONObject app = seed.getJSONObject("apps").optJSONObject(String.valueOf(p.get("pAppId")));
            return app == null ? r(-1000).put("E", "未知应用") : new JSONObject(app.toString()).put("R", 0);
        }
        if (route.equals("xgps_user.asmx/Login_App")) {
            JSONObject user = find("Account", p.get("pUser"));
            if (user == null || !md5(user.getString("Password")).equals(p.get("pPassword"))) {
                return r(-2);
            }
            String key = UUID.randomUUID().toString();
            keys.put(key, user.getString("Id"));
            return userFields(user, key, loggedIn.add(user.getString("Id")) ? 1 : 0);
        }
        String id = p.get("pUser");
        JSONObject user = id != null && id.equals(keys.get(p.get("pKey"))) ? find("Id", id) : null;
        if (user == null) {
            return r(-2);
        }
        List<JSONObject> mine = checkIns.computeIfAbsent(id, k -> new ArrayList<>());
        switch (route) {
            case "oss.asmx/Login_App_Key":
                return userFields(user, p.get("pKey"), 0);
            case "message.asmx/List":
                return messages(user, Integer.MIN_VALUE);
            case "message.asmx/PushList":
                return messages(user, Integer.parseInt(p.get("pSn")));
            case "information.asmx/MyScan": {
                JSONArray scans = user.optJSONArray("Scans");
                int count = scans == null ? 0 : scans.length();
                int size = Integer.parseInt(p.get("pPageSize"));
                JSONArray page = new JSONArray();
                for (int i = (Integer.parseInt(p.get("pPageIndex")) - 1) * size; i >= 0 && i < count && page.length() < size; i++) {
                    page.put(scans.get(i));
                }
                return r(count).put("V", page);
            }
            case "xgps.asmx/Posi_Get": {
                List<JSONObject> theirs = checkIns.get(p.get("pID"));
                JSONArray v = new JSONArray();
                if (theirs != null && !theirs.isEmpty()) {
                    v.put(theirs.get(theirs.size() - 1));
                }
                return r(v.length()).put("V", v);
            }
            case "point.asmx/Address_Add":
                try {
                    points.add(new JSONObject(p.get("pBody")));
                    return r(points.size());
                } catch (JSONException e) {
                    return r(-1);
                }
            case "checkin.asmx/Add": {
                String body = p.get("pBody");
                if (body == null || body.isEmpty()) {
                    return r(-1);
                }
                mine.add(new JSONObject().put("sId", id).put("dtTime", now("yyyy-MM-dd HH:mm:ss")).put("sBody", body));
                return r(0);
            }
            case "checkin.asmx/RuleGet":
                return r(0).put("V", user.optString("Rule", ""));
            case "checkin.asmx/CheckIn_State": {
                int today = 0;
                for (JSONObject c : mine) {
                    if (c.getString("dtTime").startsWith(now("yyyy-MM-dd"))) {
                        today++;
                    }
                }
                String last = mine.isEmpty() ? "" : mine.get(mine.size() - 1).getString("dtTime");
                return r(0).put("V", new JSONArray().put(new JSONObject().put("sBody", user.optString("Rule", ""))
                        .put("sCheckIn", String.valueOf(today)).put("dtLast", last)));
            }
            case "checkin.asmx/OfflineStateSet":
                try {
                    LocalDate date = LocalDate.of(Integer.parseInt(p.get("pYear")), Integer.parseInt(p.get("pMonth")),
                            Integer.parseInt(p.get("pDay")));
                    offlineStates.put(id + " " + date, p.get("pState"));
                    return r(0);
                } catch (RuntimeException e) {
                    return r(-1);
                }
            default:
                return null;
        }
    }

    private JSONObject find(String field, String value) throws JSONException {
        JSONArray users = seed.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString(field).equals(value)) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject userFields(JSONObject user, String key, int isNew) throws JSONException {
        JSONArray owner = new JSONArray();
        if (user.has("Owner")) {
            owner.put(user.getJSONObject("Owner"));
        }
        return r(0).put("Id", user.getString("Id")).put("Key", key).put("Name", user.optString("Name"))
                .put("Phone", user.optString("Phone")).put("Email", user.optString("Email"))
                .put("Icon", user.optString("Icon")).put("isNew", isNew).put("Owner", owner);
    }

    /** The user's messages with iSn above sn, newest first. */
    private static JSONObject messages(JSONObject user, int sn) throws JSONException {
        JSONArray all = user.optJSONArray("Messages");
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; all != null && i < all.length(); i++) {
            if (all.getJSONObject(i).getInt("iSn") > sn) {
                list.add(all.getJSONObject(i));
            }
        }
        list.sort((a, b) -> b.optString("dtCreate").compareTo(a.optString("dtCreate")));
        return r(list.size()).put("V", new JSONArray(list));
    }

    private static JSONObject r(int code) throws JSONException {
        return new JSONObject().put("R", code);
    }

    private static Element firstElement(Node node) {
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String md5(String s) throws JSONException {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new JSONException(e.toString());
        }
    }
}
