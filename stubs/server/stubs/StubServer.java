// Stand-in for every outside server the app calls (not reachable here): the app's own backend (sign-in,
// settings, stations, route places, traffic), the news API, TfL line status, place predictions, the National
// Rail departure board, Yahoo weather, the forecast service and Google Calendar. One HTTP server on this
// machine; the app reaches it through its serverAddress preference, which puts the real host in front of
// the path (http://127.0.0.1:port/newsapi.org/v2/...). Each answers from the files of stubs/data.
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class StubServer {
    private static final Gson GSON = new Gson();
    private final HttpServer server;
    private final Map<String, String> data = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> settings = new ConcurrentHashMap<>();
    private final List<String> requests = java.util.Collections.synchronizedList(new ArrayList<>());

    public StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "{\"error\":\"" + e + "\"}");
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // Replaces a data file's content for this server (a run or test arranging its own data)
    public void put(String file, String json) {
        data.put(file, json);
    }

    // The settings the app's backend holds for a user
    public Map<String, String> settingsOf(String userId) {
        return settings.get(userId);
    }

    // The paths asked so far
    public List<String> requests() {
        return requests;
    }

    private JsonElement read(String file) throws IOException {
        String json = data.get(file);
        if (json == null) {
            json = new String(Files.readAllBytes(Paths.get("stubs/data", file)), StandardCharsets.UTF_8);
        }
        return GSON.fromJson(json, JsonElement.class);
    }

    private void handle(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (exchange.getRequestMethod().equals("POST") && !path.contains("OpenLDBWS")) {
            query.putAll(parse(body));
        }
        if (path.startsWith("/api.mysmartmirror.rensalor.com/")) {
            backend(exchange, path.substring(path.lastIndexOf('/') + 1), query);
        } else if (path.equals("/newsapi.org/v2/top-headlines")) {
            // The real News API refuses a request without a valid apiKey; this stub ignores any
            // key and answers only from the sources in news.json.
            news(exchange, query.get("sources"));
        } else if (path.equals("/api.tfl.gov.uk/Line/Mode/tube/Status")) {
            send(exchange, 200, read("tube.json").toString());
        } else if (path.equals("/maps.googleapis.com/maps/api/place/autocomplete/json")) {
            // Google's Place Autocomplete answers REQUEST_DENIED without a valid key; here the key
            // is ignored and the predictions are the cities.json entries whose description
            // contains the input, ignoring case.
            predictions(exchange, query.get("input"));
        } else if (path.equals("/lite.realtime.nationalrail.co.uk/OpenLDBWS/ldb11.asmx")) {
            departureBoard(exchange, body);
        } else if (path.equals("/weather-ydn-yql.media.yahoo.com/forecastrss")) {
            yahooWeather(exchange, query);
        } else if (path.equals("/api.worldweatheronline.com/premium/v1/weather.ashx")) {
            // The real forecast service requires an API key; this stub never looks at one and
            // answers for any city found in forecast.json.
            forecast(exchange, query.get("q"));
        } else if (path.equals("/www.googleapis.com/calendar/v3/calendars/primary/events")) {
            calendarEvents(exchange, query);
        } else {
            send(exchange, 404, "{\"error\":\"no such service\"}");
        }
    }

    // The app's own backend
    private void backend(HttpExchange exchange, String call, Map<String, String> query) throws Exception {
        JsonObject answer = new JsonObject();
        switch (call) {
            case "login":
                answer.addProperty("statuscode", "401");
                answer.addProperty("message", "Wrong email or password");
                for (JsonElement user : read("users.json").getAsJsonArray()) {
                    JsonObject u = user.getAsJsonObject();
                    if (u.get("email").getAsString().equalsIgnoreCase(query.get("email"))
                            && u.get("password").getAsString().equals(query.get("password"))) {
                        answer.addProperty("statuscode", "200");
                        answer.addProperty("message", "Signed in");
                        answer.addProperty("userID", u.get("userID").getAsString());
                    }
                }
                break;
            case "updateSettings":
                settings.put(query.get("userID"), new HashMap<>(query));
                answer.addProperty("statuscode", "200");
                answer.addProperty("message", "Settings saved");
                break;
            case "getSettings":
                Map<String, String> saved = settings.get(query.get("userID"));
                answer.addProperty("statuscode", saved == null ? "404" : "200");
                answer.addProperty("message", saved == null ? "No settings saved" : "Settings");
                answer.addProperty("paymentStatus", "0"); // billing is not rebuilt: never paid
                answer.addProperty("deviceToken", saved == null ? "" : saved.get("deviceToken"));
                JsonArray result = new JsonArray();
                if (saved != null) {
                    result.add(GSON.toJsonTree(saved));
                }
                answer.add("Result", result);
                break;
            case "stations":
                send(exchange, 200, read("stations.json").toString());
                return;
            case "places":
                JsonArray places = new JsonArray();
                for (JsonElement place : read("places.json").getAsJsonArray()) {
                    if (contains(place.getAsJsonObject().get("label").getAsString(), query.get("text"))) {
                        places.add(place);
                    }
                }
                send(exchange, 200, places.toString());
                return;
            case "traffic":
                send(exchange, 200, traffic(query).toString());
                return;
            default:
                send(exchange, 404, "{\"error\":\"no such call\"}");
                return;
        }
        send(exchange, 200, answer.toString());
    }

    // Reports whose location lies along the route: between the two points and near the line that joins them
    private JsonArray traffic(Map<String, String> query) throws IOException {
        double x1 = Double.parseDouble(query.get("startLong")), y1 = Double.parseDouble(query.get("startLat"));
        double x2 = Double.parseDouble(query.get("endLong")), y2 = Double.parseDouble(query.get("endLat"));
        double dx = x2 - x1, dy = y2 - y1, length2 = dx * dx + dy * dy;
        JsonArray reports = new JsonArray();
        for (JsonElement report : read("traffic.json").getAsJsonArray()) {
            JsonObject r = report.getAsJsonObject();
            double px = r.get("long").getAsDouble() - x1, py = r.get("lat").getAsDouble() - y1;
            double t = length2 == 0 ? 0 : (px * dx + py * dy) / length2;
            double distance = Math.hypot(px - t * dx, py - t * dy);
            if (t >= 0 && t <= 1 && distance <= 0.05) {
                JsonObject gdp = new JsonObject();
                gdp.addProperty("gdp", r.get("gdp").getAsString());
                reports.add(gdp);
            }
        }
        return reports;
    }

    private void news(HttpExchange exchange, String source) throws IOException {
        JsonObject answer = new JsonObject();
        JsonElement articles = read("news.json").getAsJsonObject().get(source);
        if (articles == null) {
            answer.addProperty("status", "error");
            answer.addProperty("code", "sourceDoesNotExist");
            answer.addProperty("message", "You have requested a source which does not exist.");
            send(exchange, 400, answer.toString());
            return;
        }
        answer.addProperty("status", "ok");
        answer.addProperty("totalResults", articles.getAsJsonArray().size());
        answer.add("articles", articles);
        send(exchange, 200, answer.toString());
    }

    private void predictions(HttpExchange exchange, String input) throws IOException {
        JsonArray predictions = new JsonArray();
        for (JsonElement city : read("cities.json").getAsJsonArray()) {
            if (contains(city.getAsJsonObject().get("description").getAsString(), input)) {
                predictions.add(city);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("predictions", predictions);
        answer.addProperty("status", predictions.size() > 0 ? "OK" : "ZERO_RESULTS");
        send(exchange, 200, answer.toString());
    }

    // GetDepartureBoard: the next departures from crs that call at filterCrs, after now and in time order
    private void departureBoard(HttpExchange exchange, String envelope) throws IOException {
        String crs = element(envelope, "crs"), filterCrs = element(envelope, "filterCrs");
        int numRows = Integer.parseInt(element(envelope, "numRows"));
        // Only checks that some TokenValue is present; the National Rail service also rejects
        // tokens it does not recognise.
        if (element(envelope, "TokenValue").isEmpty()) {
            send(exchange, 401, "<error>no access token</error>");
            return;
        }
        Calendar now = Calendar.getInstance();
        int nowMinutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        TreeMap<Integer, JsonObject> departures = new TreeMap<>();
        for (JsonElement train : read("timetable.json").getAsJsonArray()) {
            JsonObject t = train.getAsJsonObject();
            if (t.get("from").getAsString().equals(crs) && t.get("calls").toString().contains("\"" + filterCrs + "\"")) {
                String[] hm = t.get("departs").getAsString().split(":");
                int minutes = Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
                departures.put(minutes > nowMinutes ? minutes : minutes + 24 * 60, t); // the timetable runs daily
            }
        }
        StringBuilder services = new StringBuilder();
        for (Map.Entry<Integer, JsonObject> departure : departures.entrySet()) {
            if (numRows-- == 0) {
                break;
            }
            int delay = departure.getValue().get("delay").getAsInt();
            services.append("<lt8:service><lt4:std>").append(clock(departure.getKey())).append("</lt4:std><lt4:etd>")
                    .append(delay == 0 ? "On time" : clock(departure.getKey() + delay)).append("</lt4:etd></lt8:service>");
        }
        send(exchange, 200, "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><GetDepartureBoardResponse xmlns=\"http://thalesgroup.com/RTTI/2017-10-01/ldb/\">"
                + "<GetStationBoardResult xmlns:lt4=\"http://thalesgroup.com/RTTI/2015-11-27/ldb/types\""
                + " xmlns:lt8=\"http://thalesgroup.com/RTTI/2021-11-01/ldb/types\"><lt4:crs>" + crs + "</lt4:crs>"
                + "<lt8:trainServices>" + services + "</lt8:trainServices></GetStationBoardResult>"
                + "</GetDepartureBoardResponse></soap:Body></soap:Envelope>");
    }

    private static String clock(int minutes) {
        return String.format("%02d:%02d", minutes / 60 % 24, minutes % 60);
    }

    private static String element(String xml, String name) {
        Matcher matcher = Pattern.compile("<(\\w+:)?" + name + ">([^<]*)</").matcher(xml);
        return matcher.find() ? matcher.group(2) : "";
    }

    // Yahoo weather: a correctly signed OAuth 1.0 request (HMAC-SHA1) for a known location
    private void yahooWeather(HttpExchange exchange, Map<String, String> query) throws Exception {
        Map<String, String> oauth = new TreeMap<>();
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        Matcher matcher = Pattern.compile("(oauth_\\w+)=\"([^\"]*)\"").matcher(authorization == null ? "" : authorization);
        while (matcher.find()) {
            oauth.put(matcher.group(1), URLDecoder.decode(matcher.group(2), "UTF-8"));
        }
        JsonObject yahoo = read("yahoo.json").getAsJsonObject();
        JsonElement secret = yahoo.getAsJsonObject("consumers").get(String.valueOf(oauth.get("oauth_consumer_key")));
        String signature = oauth.remove("oauth_signature");
        TreeMap<String, String> signed = new TreeMap<>(oauth);
        signed.putAll(query);
        StringBuilder parameters = new StringBuilder();
        for (Map.Entry<String, String> entry : signed.entrySet()) {
            parameters.append(parameters.length() == 0 ? "" : "&").append(encode(entry.getKey())).append("=").append(encode(entry.getValue()));
        }
        String base = "GET&" + encode("https://weather-ydn-yql.media.yahoo.com/forecastrss") + "&" + encode(parameters.toString());
        if (secret == null || signature == null || !signature.equals(hmacSha1(base, encode(secret.getAsString()) + "&"))) {
            send(exchange, 401, "{\"error\":\"OAuth signature does not match\"}");
            return;
        }
        // The real Yahoo answer also carries location and forecasts objects; this stub returns
        // only current_observation with its condition.
        JsonElement condition = yahoo.getAsJsonObject("locations").get(city(query.get("location")));
        if (condition == null) {
            send(exchange, 404, "{\"error\":\"unknown location\"}");
            return;
        }
        JsonObject observation = new JsonObject();
        observation.add("condition", condition);
        JsonObject answer = new JsonObject();
        answer.add("current_observation", observation);
        send(exchange, 200, answer.toString());
    }

    private static String hmacSha1(String text, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String encode(String value) throws IOException {
        return java.net.URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
    }

    // The forecast service: the city's days, dated from today, with °F worked out from °C
    private void forecast(HttpExchange exchange, String city) throws IOException {
        JsonElement days = read("forecast.json").getAsJsonObject().get(city(city));
        JsonObject answer = new JsonObject(), dataObject = new JsonObject();
        answer.add("data", dataObject);
        if (days == null) {
            dataObject.add("error", GSON.toJsonTree(List.of(Map.of("msg", "Unable to find any matching weather location to the query submitted!"))));
            send(exchange, 200, answer.toString());
            return;
        }
        JsonArray weather = new JsonArray();
        Calendar date = Calendar.getInstance();
        for (JsonElement element : days.getAsJsonArray()) {
            JsonObject day = element.getAsJsonObject(); // read() parses afresh each call
            day.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(date.getTime()));
            day.addProperty("maxtempF", fahrenheit(day.get("maxtempC").getAsInt()));
            day.addProperty("mintempF", fahrenheit(day.get("mintempC").getAsInt()));
            for (JsonElement slot : day.getAsJsonArray("hourly")) {
                slot.getAsJsonObject().addProperty("tempF", fahrenheit(slot.getAsJsonObject().get("tempC").getAsInt()));
            }
            weather.add(day);
            date.add(Calendar.DATE, 1);
        }
        dataObject.add("weather", weather);
        send(exchange, 200, answer.toString());
    }

    private static String fahrenheit(int celsius) {
        return "" + Math.round(celsius * 9 / 5.0 + 32);
    }

    // Calendar events.list of the primary calendar: events ending after timeMin, by start time, at most maxResults
    private void calendarEvents(HttpExchange exchange, Map<String, String> query) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        // Any Bearer token passes here, whereas Google Calendar answers 401 for a token it did not
        // issue or that has expired.
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            send(exchange, 401, "{\"error\":{\"code\":401,\"message\":\"Login Required\"}}");
            return;
        }
        if ("startTime".equals(query.get("orderBy")) && !"true".equals(query.get("singleEvents"))) {
            send(exchange, 400, "{\"error\":{\"code\":400,\"message\":\"orderBy startTime needs singleEvents\"}}");
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
        long timeMin = query.containsKey("timeMin") ? parseTime(format, query.get("timeMin")) : 0;
        TreeMap<Long, JsonObject> events = new TreeMap<>();
        for (JsonElement element : read("events.json").getAsJsonArray()) {
            JsonObject e = element.getAsJsonObject();
            long start = at(e.get("day").getAsInt(), e.get("start").getAsString());
            long end = at(e.get("day").getAsInt(), e.get("end").getAsString());
            if (end > timeMin) {
                JsonObject event = new JsonObject();
                event.addProperty("summary", e.get("summary").getAsString());
                boolean allDay = e.has("allDay"); // an all-day event has dates, not times
                SimpleDateFormat eventFormat = allDay ? new SimpleDateFormat("yyyy-MM-dd") : format;
                event.add("start", GSON.toJsonTree(Map.of(allDay ? "date" : "dateTime", eventFormat.format(new Date(start)))));
                event.add("end", GSON.toJsonTree(Map.of(allDay ? "date" : "dateTime", eventFormat.format(new Date(end)))));
                events.put(start * 1000 + events.size(), event);
            }
        }
        List<JsonObject> items = new ArrayList<>(events.values());
        int maxResults = Integer.parseInt(query.getOrDefault("maxResults", "250"));
        JsonObject answer = new JsonObject();
        answer.addProperty("kind", "calendar#events");
        // Items beyond maxResults are dropped with no nextPageToken, which the real API returns so
        // that further pages can be fetched.
        answer.add("items", GSON.toJsonTree(items.subList(0, Math.min(maxResults, items.size()))));
        send(exchange, 200, answer.toString());
    }

    private static long parseTime(SimpleDateFormat format, String time) {
        try {
            return format.parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    private static long at(int day, String time) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, day);
        String[] hm = time.split(":");
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    // "London, UK" and "london" both name London
    private static String city(String location) {
        String name = location == null ? "" : location.split(",")[0].trim().toLowerCase();
        return name.isEmpty() ? "" : name.substring(0, 1).toUpperCase() + name.substring(1);
    }

    private static boolean contains(String text, String part) {
        return part != null && text.toLowerCase().contains(part.toLowerCase());
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                values.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body.startsWith("<") ? "text/xml; charset=utf-8" : "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
