package host;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

/**
 * Stand-in for the app's API server: a small working replacement on 127.0.0.1. It checks the
 * signatures, issues and encrypts the OTP key, keeps credentials and push tokens, issues auth codes
 * and checks the answers. Answers carry code and message as ResponseBase does; a refusal also has
 * that HTTP status.
 */
public final class StubApiServer {

    /**
     * What the server keeps for one registered credential.
     */
    public static final class Credential {
        public PublicKey deviceKey;
        public byte[] otpKey;
        public String pushToken;
        public String openAuthCode;
        public String decision;
    }

    public final Map<String, Credential> credentials = new ConcurrentHashMap<>();

    private final SecureRandom random = new SecureRandom();
    private final KeyPair serverKeys;
    private final HttpServer server;

    private StubApiServer(int port) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
        generator.initialize(2048);
        serverKeys = generator.generateKeyPair();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/AppApiV2/Register/Verify", exchange -> answer(exchange, this::verify));
        server.createContext("/AppApiV2/Register/Enroll", exchange -> answer(exchange, this::enroll));
        server.createContext("/AppApiV2/Push/Validate", exchange -> answer(exchange, this::validate));
        server.start();
    }

    /**
     * Starts on 127.0.0.1; port 0 takes a free one.
     */
    public static StubApiServer start(int port) throws Exception {
        return new StubApiServer(port);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Starts an approval for a registered credential: a fresh auth code is kept, and the data
     * message that the push service would carry to the device is returned.
     */
    public Map<String, String> startApproval(String credId) {
        Credential credential = credentials.get(credId);
        if (credential == null) {
            throw new IllegalArgumentException("unknown credential " + credId);
        }
        credential.openAuthCode = String.format("%06d", random.nextInt(1000000));
        credential.decision = null;
        Map<String, String> data = new HashMap<>();
        data.put("authcode", credential.openAuthCode);
        data.put("title", "Sign-in request");
        data.put("body", "Allow the sign-in with code " + credential.openAuthCode + "?");
        return data;
    }

    /**
     * Thrown to refuse a request with its status and message.
     */
    static final class Refusal extends Exception {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    interface Handler {
        JsonObject handle(JsonObject request) throws Exception;
    }

    private void answer(HttpExchange exchange, Handler handler) throws IOException {
        int status;
        JsonObject reply;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                throw new Refusal(405, "POST only");
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply = handler.handle(JsonParser.parseString(body).getAsJsonObject());
            status = 200;
            reply.addProperty("code", 200);
        } catch (Refusal refusal) {
            status = refusal.status;
            reply = new JsonObject();
            reply.addProperty("code", status);
            reply.addProperty("message", refusal.getMessage());
        } catch (Exception e) {
            status = 400;
            reply = new JsonObject();
            reply.addProperty("code", status);
            reply.addProperty("message", "Bad request: " + e);
        }
        byte[] bytes = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String text(JsonObject request, String name) throws Refusal {
        if (!request.has(name) || request.get(name).isJsonNull()) {
            throw new Refusal(400, "Missing " + name);
        }
        return request.get(name).getAsString();
    }

    private static void checkSignature(PublicKey key, String signed, String signature) throws Exception {
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(key);
        verifier.update(signed.getBytes(StandardCharsets.UTF_8));
        boolean valid;
        try {
            valid = verifier.verify(Base64.getDecoder().decode(signature));
        } catch (Exception e) {
            valid = false;
        }
        if (!valid) {
            throw new Refusal(401, "Bad signature");
        }
    }

    private Credential registered(String credId) throws Refusal {
        Credential credential = credentials.get(credId);
        if (credential == null) {
            throw new Refusal(404, "Unknown CredId");
        }
        return credential;
    }

    // Register/Verify: signed TimeStamp+CredId+PublicKey with the posted key.
    private JsonObject verify(JsonObject request) throws Exception {
        String credId = text(request, "CredId");
        String publicKey = text(request, "PublicKey");
        PublicKey deviceKey;
        try {
            deviceKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey)));
        } catch (Exception e) {
            throw new Refusal(401, "Bad public key");
        }
        checkSignature(deviceKey, text(request, "TimeStamp") + credId + publicKey, text(request, "Signature"));

        Credential credential = new Credential();
        credential.deviceKey = deviceKey;
        credential.otpKey = new byte[20];
        random.nextBytes(credential.otpKey);
        credentials.put(credId, credential);

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, deviceKey);
        JsonObject reply = new JsonObject();
        reply.addProperty("message", "Verified");
        reply.addProperty("credId", credId);
        reply.addProperty("otpKey", Base64.getEncoder().encodeToString(cipher.doFinal(credential.otpKey)));
        reply.addProperty("publicKey", Base64.getEncoder().encodeToString(serverKeys.getPublic().getEncoded()));
        return reply;
    }

    // Register/Enroll: signed TimeStamp+CredId+PushToken+AppVersion+ModelName with the registered key.
    private JsonObject enroll(JsonObject request) throws Exception {
        String credId = text(request, "CredId");
        Credential credential = registered(credId);
        String pushToken = text(request, "PushToken");
        checkSignature(credential.deviceKey, text(request, "TimeStamp") + credId + pushToken
                + text(request, "AppVersion") + text(request, "ModelName"), text(request, "Signature"));
        credential.pushToken = pushToken;
        JsonObject reply = new JsonObject();
        reply.addProperty("message", "Enrolled");
        return reply;
    }

    // Push/Validate: signed TimeStamp+CredId+AuthCode+Flag; the open auth code is used once.
    private JsonObject validate(JsonObject request) throws Exception {
        String credId = text(request, "CredId");
        Credential credential = registered(credId);
        String authCode = text(request, "AuthCode");
        String flag = text(request, "Flag");
        checkSignature(credential.deviceKey, text(request, "TimeStamp") + credId + authCode + flag, text(request, "Signature"));
        synchronized (credential) {
            if (credential.openAuthCode == null || !credential.openAuthCode.equals(authCode)) {
                throw new Refusal(409, "Unknown or used auth code");
            }
            credential.openAuthCode = null;
            credential.decision = "1".equals(flag) ? "allowed" : "denied";
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("message", "1".equals(flag) ? "Sign-in allowed" : "Sign-in denied");
        return reply;
    }
}
