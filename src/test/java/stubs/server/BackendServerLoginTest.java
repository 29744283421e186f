package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** SMS login against the stand-in server over plain HTTP: code from the server's log, session, profile. */
public class BackendServerLoginTest {
    private final HttpClient http = HttpClient.newHttpClient();
    /** Held here: the log manager keeps loggers only weakly, and a new one would lack the handler. */
    private final Logger serverLog = Logger.getLogger("stubs.server");
    private final List<String> log = new ArrayList<>();
    private final Handler capture = new Handler() {
        @Override
        public void publish(LogRecord record) {
            log.add(record.getMessage());
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };
    private BackendServer server;

    @Before
    public void start() throws Exception {
        serverLog.addHandler(capture);
        server = BackendServer.start();
    }

    @After
    public void stop() {
        server.stop();
        serverLog.removeHandler(capture);
    }

    private HttpResponse<String> call(String path, String body, String session) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(server.baseUrl() + "/" + path));
        if (session != null) request.header("authInfo", session);
        if (body != null) request.POST(HttpRequest.BodyPublishers.ofString(body));
        return http.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    private static JsonObject json(HttpResponse<String> response) {
        return JsonParser.parseString(response.body()).getAsJsonObject();
    }

    @Test
    public void loginWithTheTextedCodeOpensASessionForTheProfile() throws Exception {
        assertEquals(200, json(call("account/getValidateCode?mobileNumber=13700000001", null, null)).get("code").getAsInt());
        Matcher sms = Pattern.compile("SMS to 13700000001: verification code (\\d{6})").matcher(String.join("\n", log));
        assertTrue(sms.find());
        String code = sms.group(1);
        String wrong = code.equals("000000") ? "111111" : "000000";

        HttpResponse<String> refused = call("account/login", "{\"mobileNumber\":\"13700000001\",\"validateCode\":\"" + wrong + "\"}", null);
        assertEquals(500, json(refused).get("code").getAsInt());
        assertTrue(refused.headers().firstValue("authInfo").isEmpty());

        HttpResponse<String> login = call("account/login", "{\"mobileNumber\":\"13700000001\",\"validateCode\":\"" + code + "\"}", null);
        assertEquals(200, json(login).get("code").getAsInt());
        assertTrue(json(login).getAsJsonObject("data").get("isFirstLoginApp").getAsBoolean());
        String session = login.headers().firstValue("authInfo").orElse(null);
        assertNotNull(session);

        assertEquals(401, json(call("user/getMyProfile", null, null)).get("code").getAsInt());
        JsonObject profile = json(call("user/getMyProfile", null, session));
        assertEquals(200, profile.get("code").getAsInt());
        assertEquals("用户0001", profile.getAsJsonObject("data").getAsJsonObject("user").get("nickName").getAsString());
        // a code is good for one login only
        String again = "{\"mobileNumber\":\"13700000001\",\"validateCode\":\"" + code + "\"}";
        assertEquals(500, json(call("account/login", again, null)).get("code").getAsInt());
    }
}
