package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class CloudServerTest {
    private CloudServer server;

    @Before
    public void start() throws IOException {
        server = new CloudServer(0, null);
        server.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    private JsonNode call(String method, String href, String token, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + href).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("Authorization", "UserToken " + token);
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new ObjectMapper().readTree(in);
        }
    }

    @Test
    public void listsPageUntilTheLastPageAndErrorsUseTheEnvelope() throws IOException {
        JsonNode account = call("POST", "v1/auth/login", null, "{\"email\":\"a@example.test\",\"password\":\"x\"}");
        String token = account.get("user_token").asText();
        String project = call("GET", "v1/hubs/hub-personal/projects", token, null).get("entries").get(0).get("id").asText();
        for (int i = 0; i < 5; i++) {
            call("POST", "v1/nodes/" + project + "/folders", token, "{\"name\":\"F" + i + "\"}");
        }
        List<String> names = new ArrayList<>();
        String href = "v1/nodes/" + project + "/children";
        int pages = 0;
        while (href != null) {
            JsonNode page = call("GET", href, token, null);
            page.get("entries").forEach(e -> names.add(e.get("name").asText()));
            href = page.has("actions") ? page.get("actions").get(0).get("href").asText() : null;
            pages++;
        }
        assertEquals(8, names.size());
        assertEquals(2, pages);
        assertTrue(names.contains("F4"));

        JsonNode duplicate = call("POST", "v1/nodes/" + project + "/folders", token, "{\"name\":\"f0\"}");
        assertEquals(132, duplicate.get("error").get("code").asInt());
        assertFalse(duplicate.get("error").get("message").asText().isEmpty());
        JsonNode refreshed = call("POST", account.get("actions").get(0).get("href").asText(), token, null);
        assertEquals(105, call("GET", "v1/hubs", token, null).get("error").get("code").asInt());
        assertEquals(2, call("GET", "v1/hubs", refreshed.get("user_token").asText(), null).get("hubs_info").size());
        JsonNode suspended = call("POST", "v1/hubs/hub-team/projects", refreshed.get("user_token").asText(), "{\"name\":\"P\"}");
        assertEquals(141, suspended.get("error").get("code").asInt());
    }
}
