// Replacement for the AdSense Management API v1.4 server, which can't be reached here: a JDK HTTP
// server on 127.0.0.1 that answers the accounts list and report generation, computed from the
// daily figures in adsense-data.csv. Its "today" is the date of the clock it is given.
package adsenseserver;

import com.google.api.client.googleapis.json.GoogleJsonError;
import com.google.api.client.googleapis.json.GoogleJsonErrorContainer;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.adsense.model.Account;
import com.google.api.services.adsense.model.Accounts;
import com.google.api.services.adsense.model.AdsenseReportsGenerateResponse;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class AdSenseServer {

    static final String PATH = "/adsense/v1.4/accounts";

    /** One day's figures of one account, as the data file gives them. */
    static final class Day {
        String account, currency;
        LocalDate date;
        double earnings;
        long clicks, pageViews, impressions;
    }

    final Clock clock;
    final List<Day> days = new ArrayList<>();
    final Map<String, String> currencies = new LinkedHashMap<>();
    HttpServer server;

    public AdSenseServer(Clock clock) throws IOException {
        this.clock = clock;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                AdSenseServer.class.getResourceAsStream("adsense-data.csv"), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] f = line.split(",");
                Day day = new Day();
                day.account = f[0];
                day.date = LocalDate.parse(f[1]);
                day.earnings = Double.parseDouble(f[2]);
                day.clicks = Long.parseLong(f[3]);
                day.pageViews = Long.parseLong(f[4]);
                day.impressions = Long.parseLong(f[5]);
                day.currency = f[6];
                days.add(day);
                currencies.putIfAbsent(day.account, day.currency);
            }
        }
    }

    /** Starts listening on a free port of 127.0.0.1; returns the API root URL. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(PATH, this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Requests are answered without looking at any authorization header, while the API rejects
     * calls that carry no valid OAuth token.
     */
    void handle(HttpExchange exchange) throws IOException {
        String rest = exchange.getRequestURI().getPath().substring(PATH.length());
        Map<String, List<String>> query = parseQuery(exchange.getRequestURI().getRawQuery());
        Object body;
        int status = 200;
        try {
            if (rest.isEmpty() || rest.equals("/")) {
                body = accounts();
            } else if (rest.endsWith("/reports")) {
                body = report(rest.substring(1, rest.length() - "/reports".length()), query);
            } else {
                throw new ApiError(404, "notFound", "Not found: " + rest);
            }
        } catch (ApiError e) {
            status = e.code;
            body = e.container();
        }
        byte[] bytes = JacksonFactory.getDefaultInstance().toString(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    Accounts accounts() {
        List<Account> items = new ArrayList<>();
        for (String id : currencies.keySet()) {
            items.add(new Account().setId(id).setName(id).setKind("adsense#account"));
        }
        return new Accounts().setItems(items).setKind("adsense#accounts");
    }

    AdsenseReportsGenerateResponse report(String account, Map<String, List<String>> query) throws ApiError {
        if (!currencies.containsKey(account)) {
            throw new ApiError(404, "notFound", "Account not found: " + account);
        }
        String currency = currencies.get(account);
        LocalDate start = parseDate(first(query, "startDate"));
        LocalDate end = parseDate(first(query, "endDate"));
        if (start.isAfter(end)) {
            throw new ApiError(400, "invalid", "Start date must be before end date");
        }
        String dimension = first(query, "dimension");
        boolean monthly = "MONTH".equals(dimension);
        // Only MONTH and DATE are served, and only the first dimension value is read; the API also
        // takes other dimensions, several at once.
        if (!monthly && !"DATE".equals(dimension)) {
            throw new ApiError(400, "invalid", "Unsupported dimension: " + dimension);
        }
        // Query parameters other than startDate, endDate, dimension and metric, such as sort or
        // maxResults, are ignored here, though the API honours them.
        List<String> metrics = query.getOrDefault("metric", List.of());
        List<AdsenseReportsGenerateResponse.Headers> headers = new ArrayList<>();
        headers.add(new AdsenseReportsGenerateResponse.Headers().setName(dimension).setType("DIMENSION"));
        for (String metric : metrics) {
            boolean money = metric.equals("EARNINGS") || metric.equals("COST_PER_CLICK");
            // Only these five metrics are accepted, a small part of what the API offers; any other
            // gives a 400 here.
            if (!money && !Arrays.asList("CLICKS", "PAGE_VIEWS", "IMPRESSIONS").contains(metric)) {
                throw new ApiError(400, "invalid", "Unsupported metric: " + metric);
            }
            headers.add(new AdsenseReportsGenerateResponse.Headers().setName(metric)
                    .setType(money ? "METRIC_CURRENCY" : "METRIC_TALLY").setCurrency(money ? currency : null));
        }
        // Every date or month of the range has a row, in ascending order.
        TreeMap<String, Day> groups = new TreeMap<>();
        for (LocalDate date = start; !date.isAfter(end); date = date.plusDays(1)) {
            groups.put(key(date, monthly), new Day());
        }
        for (Day day : days) {
            if (day.account.equals(account) && !day.date.isBefore(start) && !day.date.isAfter(end)) {
                Day sum = groups.get(key(day.date, monthly));
                sum.earnings += day.earnings;
                sum.clicks += day.clicks;
                sum.pageViews += day.pageViews;
                sum.impressions += day.impressions;
            }
        }
        List<List<String>> rows = new ArrayList<>();
        for (Map.Entry<String, Day> group : groups.entrySet()) {
            List<String> row = new ArrayList<>();
            row.add(group.getKey());
            for (String metric : metrics) {
                row.add(value(group.getValue(), metric));
            }
            rows.add(row);
        }
        // The response carries no totals or averages, which the API's report gives alongside the
        // rows.
        return new AdsenseReportsGenerateResponse().setKind("adsense#report").setHeaders(headers)
                .setRows(rows).setTotalMatchedRows((long) rows.size())
                .setStartDate(start.toString()).setEndDate(end.toString());
    }

    static String key(LocalDate date, boolean monthly) {
        return monthly ? date.toString().substring(0, 7) : date.toString();
    }

    static String value(Day day, String metric) {
        switch (metric) {
            case "EARNINGS":
                return String.format(Locale.US, "%.2f", day.earnings);
            case "COST_PER_CLICK":
                return String.format(Locale.US, "%.2f", day.clicks == 0 ? 0 : day.earnings / day.clicks);
            case "CLICKS":
                return String.valueOf(day.clicks);
            case "PAGE_VIEWS":
                return String.valueOf(day.pageViews);
            default:
                return String.valueOf(day.impressions);
        }
    }

    /** Reads "today", "today-Nd", "today-Nm" or yyyy-MM-dd. */
    LocalDate parseDate(String text) throws ApiError {
        LocalDate today = LocalDate.now(clock);
        try {
            if (text.equals("today")) return today;
            if (text.startsWith("today-") && text.endsWith("d"))
                return today.minusDays(Long.parseLong(text.substring(6, text.length() - 1)));
            if (text.startsWith("today-") && text.endsWith("m"))
                return today.minusMonths(Long.parseLong(text.substring(6, text.length() - 1)));
            return LocalDate.parse(text);
        } catch (NumberFormatException | DateTimeParseException e) {
            throw new ApiError(400, "invalid", "Invalid date: " + text);
        }
    }

    static String first(Map<String, List<String>> query, String name) throws ApiError {
        List<String> values = query.get(name);
        if (values == null || values.isEmpty()) {
            throw new ApiError(400, "required", "Required parameter: " + name);
        }
        return values.get(0);
    }

    static Map<String, List<String>> parseQuery(String raw) {
        Map<String, List<String>> query = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                query.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            }
        }
        return query;
    }

    /** An error in the form the API gives it. */
    static final class ApiError extends Exception {
        final int code;
        final String reason;

        ApiError(int code, String reason, String message) {
            super(message);
            this.code = code;
            this.reason = reason;
        }

        GoogleJsonErrorContainer container() {
            GoogleJsonError.ErrorInfo info = new GoogleJsonError.ErrorInfo();
            info.setDomain("global");
            info.setReason(reason);
            info.setMessage(getMessage());
            GoogleJsonError error = new GoogleJsonError();
            error.setCode(code);
            error.setMessage(getMessage());
            error.setErrors(List.of(info));
            GoogleJsonErrorContainer container = new GoogleJsonErrorContainer();
            container.setError(error);
            return container;
        }
    }
}
