// Stand-in for the school-bus web service that Util calls (the real one can't be had here): a
// small HTTP server answering every path the app uses, from state loaded out of busapi-data.json
// and changed by the update calls. Start: java busapi.BusApiServer PORT; the app finds it through
// the system property busapi.url=http://127.0.0.1:PORT/webservices/.
package busapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusApiServer implements HttpHandler {

    public final JSONObject state;
    private final HttpServer server;

    public BusApiServer(int port) throws IOException, JSONException {
        InputStream in = BusApiServer.class.getResourceAsStream("busapi-data.json");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        state = new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/webservices/", this);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/webservices/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        BusApiServer busApiServer = new BusApiServer(Integer.parseInt(args[0]));
        System.out.println("Bus web service stand-in at " + busApiServer.url());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            String path = exchange.getRequestURI().getPath().substring("/webservices/".length());
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            synchronized (state) {
                answer = answer(path, query);
            }
        } catch (Exception e) {
            answer = "[{\"status\":\"FAILURE\"}]";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer.equals("") ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private String answer(String path, Map<String, String> q) throws JSONException {
        JSONObject dep = state.getJSONObject("department");
        switch (path) {
            case "users/authenticateUserJsonV2": {
                JSONObject user = find("users", "usrName", q.get("usrName"));
                if (user == null || !user.getString("pwd").equals(q.get("pwd"))) {
                    return failure();
                }
                JSONObject data = new JSONObject()
                        .put("usrId", user.getInt("usrId")).put("usrName", user.getString("usrName"))
                        .put("orgId", dep.getInt("orgId")).put("depId", dep.getInt("depId"))
                        .put("depName", dep.getString("depName")).put("depLocation", dep.getString("depLocation"));
                JSONArray students = user.getJSONArray("students");
                for (int i = 0; i < students.length() && i < 6; i++) {
                    String suffix = i == 0 ? "" : String.valueOf(i);
                    data.put("usrAssetId" + suffix, students.getInt(i));
                    data.put("rasName" + suffix, student(students.getInt(i)).getString("rasName"));
                }
                return success(data);
            }
            case "users/seteTechSchoolBusFcmAndroidId": {
                JSONObject user = find("users", "usrId", q.get("usr"));
                if (user == null) {
                    return "{\"status\":\"FAILURE\"}";
                }
                user.put("androidId", q.get("androidId"));
                return "{\"status\":\"SUCCESS\"}";
            }
            case "geofence/getRoutesByOrgDep": {
                if (!sameDepartment(q.get("org"), q.get("dep"))) {
                    return failure();
                }
                JSONArray routes = new JSONArray();
                JSONArray all = state.getJSONArray("routes");
                for (int i = 0; i < all.length(); i++) {
                    routes.put(new JSONObject().put("routeId", all.getJSONObject(i).getInt("routeId"))
                            .put("routeName", all.getJSONObject(i).getString("routeName")));
                }
                return success(routes);
            }
            case "gpstransactionLive/getAllDataForAssetV3": {
                JSONObject student = student(Integer.parseInt(q.get("rasId")));
                if (student == null) {
                    return "{\"status\":\"FAILURE\"}";
                }
                JSONArray rows = new JSONArray();
                String[][] kinds = {{"PICKUP", "pickupRoute"}, {"DROP", "dropRoute"}};
                for (String[] kind : kinds) {
                    JSONObject route = find("routes", "routeId", student.getString(kind[1]));
                    JSONObject vehicle = find("vehicles", "vehId", route.getString("vehId"));
                    rows.put(new JSONObject().put("vehId", vehicle.getInt("vehId"))
                            .put("vehNumber", vehicle.getString("vehNumber"))
                            .put("imgUser", student.getString("imgUser"))
                            .put("gegId", route.getInt("routeId")).put("rasId", student.getInt("rasId"))
                            .put("sibName", student.getString("rasName"))
                            .put("lat", vehicle.getString("lat")).put("lng", vehicle.getString("lng"))
                            .put("timestamp", vehicle.getString("timestamp"))
                            .put("location", vehicle.getString("location"))
                            .put("status", vehicle.getString("status")).put("routeType", kind[0])
                            .put("routeName", route.getString("routeName"))
                            .put("speed", vehicle.getString("speed")));
                }
                return new JSONObject().put("status", "SUCCESS").put("data", rows).toString();
            }
            case "vehicle/getLatestLocationByVehId": {
                JSONObject vehicle = find("vehicles", "vehId", q.get("vehId"));
                if (vehicle == null) {
                    return "{\"status\":\"FAILURE\"}";
                }
                JSONObject data = new JSONObject();
                for (String key : new String[]{"lat", "lng", "location", "timestamp", "speed"}) {
                    data.put(key, vehicle.get(key));
                }
                return new JSONObject().put("status", "SUCCESS").put("data", data).toString();
            }
            case "geofenceGroupDetails/getRouteDetailsV2": {
                JSONObject route = find("routes", "routeId", q.get("gegId"));
                if (route == null || !sameDepartment(q.get("orgId"), q.get("depId"))) {
                    return failure();
                }
                boolean pickup = "P".equals(q.get("pickupDrop"));
                JSONArray stops = route.getJSONArray("stops");
                JSONArray geofence = new JSONArray();
                for (int i = 0; i < stops.length(); i++) {
                    // A drop trip runs the pickup stops backwards.
                    JSONObject stop = stops.getJSONObject(pickup ? i : stops.length() - 1 - i);
                    geofence.put(new JSONObject().put("gplName", stop.getString("gplName"))
                            .put("time", stop.getString(pickup ? "pickup" : "drop"))
                            .put("gplLat", stop.getString("gplLat")).put("gplLng", stop.getString("gplLng")));
                }
                return success(new JSONObject().put("geofence", geofence)
                        .put("origin", route.getJSONObject("origin"))
                        .put("destination", route.getJSONObject("destination")));
            }
            case "driver/getRouteDriverMaidDetailsV2": {
                JSONObject route = find("routes", "routeId", q.get("gegId"));
                if (route == null || !sameDepartment(q.get("orgId"), q.get("depId"))) {
                    return failure();
                }
                JSONObject people = new JSONObject(route.getJSONObject("driver").toString());
                JSONObject maid = route.getJSONObject("maid");
                for (String key : new String[]{"maidId", "maidName", "maidAddress", "maidContact"}) {
                    people.put(key, maid.get(key));
                }
                return success(new JSONArray().put(people));
            }
            case "rfidAsset/getAssetDetails": {
                JSONObject student = student(Integer.parseInt(q.get("rasId")));
                if (student == null || !sameDepartment(q.get("orgId"), q.get("depId"))) {
                    return failure();
                }
                return success(new JSONObject().put("rasName", student.getString("rasName"))
                        .put("rasMobileNo", student.getString("rasMobileNo"))
                        .put("rasEmail", student.getString("rasEmail"))
                        .put("rasPickupRouteId", student.getString("pickupRoute"))
                        .put("rasPickupRouteId2", student.getString("dropRoute")));
            }
            case "rfidAsset/updateStudentContactDetails": {
                JSONObject student = student(Integer.parseInt(q.get("rasId")));
                if (student == null) {
                    return failure();
                }
                if (q.containsKey("rasMobileNo")) {
                    student.put("rasMobileNo", q.get("rasMobileNo"));
                }
                if (q.containsKey("rasEmailId")) {
                    student.put("rasEmail", q.get("rasEmailId"));
                }
                return "[{\"status\":\"SUCCESS\"}]";
            }
            case "rfidAsset/associatePickupDropForRfidAsset": {
                JSONObject student = student(Integer.parseInt(q.get("rasId")));
                if (student == null || find("routes", "routeId", q.get("gegId")) == null) {
                    return "{\"status\":\"FAILURE\"}";
                }
                student.put("P".equals(q.get("pickupDrop")) ? "pickupRoute" : "dropRoute", Integer.parseInt(q.get("gegId")));
                return "{\"status\":\"SUCCESS\"}";
            }
            case "rfidAsset/updateStudentImage": {
                JSONObject student = student(Integer.parseInt(q.get("rasId")));
                if (student == null || q.get("imgUser") == null) {
                    return failure();
                }
                student.put("imgUser", q.get("imgUser"));
                return "[{\"status\":\"SUCCESS\"}]";
            }
            case "department/getDepartmentContactDetails":
                if (!sameDepartment(q.get("orgId"), q.get("depId"))) {
                    return failure();
                }
                return success(dep.getJSONArray("contacts"));
            case "department/sendSupportMail": {
                JSONObject mail = new JSONObject().put("usrName", q.get("usrName"))
                        .put("subject", q.get("subject")).put("body", q.get("body"));
                state.getJSONArray("mails").put(mail);
                System.out.println("Support mail: " + mail);
                return "[{\"status\":\"SUCCESS\"}]";
            }
            case "alertSystem/getNotificationsDataV2": {
                List<JSONObject> mine = new ArrayList<>();
                JSONArray all = state.getJSONArray("notifications");
                for (int i = 0; i < all.length(); i++) {
                    if (all.getJSONObject(i).getString("usrId").equals(q.get("usr"))) {
                        mine.add(all.getJSONObject(i));
                    }
                }
                Collections.sort(mine, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject a, JSONObject b) {
                        return b.optString("date").compareTo(a.optString("date"));
                    }
                });
                JSONArray data = new JSONArray();
                for (int i = 0; i < mine.size() && i < Integer.parseInt(q.get("maxResults")); i++) {
                    data.put(new JSONObject().put("message", mine.get(i).getString("message"))
                            .put("date", mine.get(i).getString("date")));
                }
                return success(data);
            }
            default:
                return "";
        }
    }

    private boolean sameDepartment(String orgId, String depId) throws JSONException {
        JSONObject dep = state.getJSONObject("department");
        return dep.getString("orgId").equals(orgId) && dep.getString("depId").equals(depId);
    }

    private JSONObject student(int rasId) throws JSONException {
        return find("students", "rasId", String.valueOf(rasId));
    }

    private JSONObject find(String table, String key, String value) throws JSONException {
        JSONArray rows = state.getJSONArray(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString(key).equals(value)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    private static String success(Object data) throws JSONException {
        return new JSONArray().put(new JSONObject().put("status", "SUCCESS"))
                .put(new JSONObject().put("data", data)).toString();
    }

    private static String failure() {
        return "[{\"status\":\"FAILURE\"}]";
    }
}
