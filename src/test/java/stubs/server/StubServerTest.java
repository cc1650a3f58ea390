package stubs.server;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The stand-in backend: a write is read back, and a path that needs a login refuses a request without a token. */
public class StubServerTest {
    private StubServer server;

    @Before
    public void start() throws IOException {
        server = StubServer.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    private JsonObject post(String path, String token, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-type", "application/json");
        if (token != null) c.setRequestProperty("Authorization", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Test
    public void cartWriteIsReadBackAndNoTokenMeansLogin() throws IOException {
        assertEquals(987654322, post("/api/shoppingCart/queryCartItem", null, "{\"type\":\"0\"}").get("code").getAsInt());

        post("api/user/verify/sendLoginVerifyCode", null, "{\"mobile\":\"13800000001\",\"countryAreaCode\":\"86\"}");
        assertEquals(400, post("/api/user/login/login", null, "{\"username\":\"13800000001\",\"verifyCode\":\"000000\"}").get("code").getAsInt());
        JsonObject login = post("/api/user/login/login", null, "{\"username\":\"13800000001\",\"verifyCode\":\"" + server.smsCode() + "\",\"loginType\":\"1\"}");
        String token = login.getAsJsonObject("data").get("accessToken").getAsString();

        assertEquals(200, post("/api/shoppingCart/addItemToCart", token, "{\"itemId\":\"g1\",\"skuId\":\"s12\",\"quantity\":\"3\"}").get("code").getAsInt());
        JsonObject cart = post("api/shoppingCart/queryCartItem", token, "{\"type\":\"0\"}").getAsJsonObject("data");
        assertEquals("3", cart.get("rowCount").getAsString());
        JsonObject item = cart.getAsJsonArray("shoppingCartItemDTOS").get(0).getAsJsonObject().getAsJsonArray("cartItemDTOS").get(0).getAsJsonObject();
        assertEquals("g1", item.getAsJsonObject("itemDTO").get("id").getAsString());
        assertEquals(3, item.get("cartItemNum").getAsInt());
    }
}
