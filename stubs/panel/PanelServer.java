package panel;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the provider's panel, the sign-in and configuration server the app's VpnService
 * calls, on this machine. authapp.php answers the configuration read from panel.json beside it
 * ("{url}" there becomes this server's address) and, with Action=Login, checks the username and
 * password against the accounts its caller adds; none ship with it. Any other path serves a file
 * from files/ beside it (logo, flags, service logos, .ovpn profiles).
 */
public class PanelServer {

    private static final Path HOME = Paths.get("stubs", "panel");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static class Account {
        String password, status, cdate, firstlogin;
        LocalDate expiry;
    }

    private final Map<String, Account> mAccounts = new ConcurrentHashMap<>();
    private final HttpServer mServer;

    public PanelServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public String getUrl() {
        return "http://localhost:" + mServer.getAddress().getPort();
    }

    /**
     * Adds an account; status "0" is an inactive one, and one not used yet gets "FirstUse" at its
     * first login.
     */
    public void addAccount(String username, String password, String status, LocalDate expiry, boolean used) {
        Account account = new Account();
        account.password = password;
        account.status = status;
        account.expiry = expiry;
        account.cdate = LocalDateTime.now().format(TIME);
        account.firstlogin = used ? account.cdate : "";
        mAccounts.put(username, account);
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        byte[] body;
        if (path.equals("authapp.php") && "Login".equals(query.get("Action"))) {
            body = login(query.get("username"), query.get("password")).toString().getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("authapp.php")) {
            body = new String(Files.readAllBytes(HOME.resolve("panel.json")), StandardCharsets.UTF_8)
                    .replace("{url}", getUrl()).getBytes(StandardCharsets.UTF_8);
        } else {
            Path file = HOME.resolve("files").resolve(path).normalize();
            if (!file.startsWith(HOME.resolve("files")) || !Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            body = Files.readAllBytes(file);
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject login(String username, String password) throws IOException {
        JsonObject answer = new JsonObject();
        Account account = username == null ? null : mAccounts.get(username);
        if (account == null || !account.password.equals(password)) {
            answer.addProperty("st", "false");
            answer.addProperty("stMsg", "wrong username or password");
            return answer;
        }
        boolean firstUse = account.firstlogin.isEmpty();
        String user = URLEncoder.encode(username, "UTF-8");
        JsonObject content = new JsonObject();
        content.addProperty("username", username);
        content.addProperty("password", account.password);
        content.addProperty("status", account.status);
        content.addProperty("expdays", ChronoUnit.DAYS.between(LocalDate.now(), account.expiry));
        content.addProperty("expdate", account.expiry.atStartOfDay().format(TIME));
        content.addProperty("cdate", account.cdate);
        content.addProperty("firstlogin", account.firstlogin);
        content.addProperty("rechargelink", "recharge.php?username=" + user);
        content.addProperty("loginlink", "login.php?username=" + user);
        // The answer shows the account as it was found: a first use has no first login yet.
        if (firstUse) {
            account.firstlogin = LocalDateTime.now().format(TIME);
        }
        answer.addProperty("st", "true");
        answer.addProperty("stMsg", firstUse ? "FirstUse" : "ok");
        answer.add("content", content);
        return answer;
    }

    private static Map<String, String> parse(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                String name = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                query.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return query;
    }
}
