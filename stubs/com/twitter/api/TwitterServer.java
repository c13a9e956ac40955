// Stands in for Twitter's server: the OAuth 1.0a pages and the REST API 1.1 calls that the Twitter
// client (twitter4j) makes, over HTTP on this machine, with the people of people.json: the
// signed-in user ("me", whose authorisation page leads to the callback address with "verifier",
// and who then gets the access token and secret), and each user's profile, followers and
// followings. Request tokens are issued per login; every API call must carry the access token.
// Ids come in pages of PAGE, by cursor. Statuses and direct messages are kept in memory.
package com.twitter.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TwitterServer implements HttpHandler {
    /**
     * Twitter's followers/ids and friends/ids return up to 5000 ids a page and honour a count
     * parameter, but here every page holds PAGE ids and count is ignored.
     */
    static final int PAGE = 3;
    private static final Pattern OAUTH = Pattern.compile("(oauth_\\w+)=\"([^\"]*)\"");
    private static String sAddress;

    private final JSONObject mData;
    /** Request tokens not yet exchanged, with their callback addresses. */
    private final Map<String, String> mRequestTokens = new HashMap<String, String>();
    private final List<JSONObject> mStatuses = new ArrayList<JSONObject>();
    private final List<JSONObject> mMessages = new ArrayList<JSONObject>();

    private TwitterServer() throws JSONException {
        mData = new JSONObject(new Scanner(getClass().getResourceAsStream("people.json"), "UTF-8")
                .useDelimiter("\\A").next());
    }

    /** Starts the server on a free port of 127.0.0.1 once, and returns its address. */
    public static synchronized String start() throws IOException, JSONException {
        if (sAddress == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", new TwitterServer());
            server.start();
            sAddress = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        return sAddress;
    }

    /** An error answer: HTTP status, Twitter's error code and message. */
    static class Failure extends Exception {
        final int mStatus;

        Failure(int status, int code, String message) {
            super("{\"errors\":[{\"code\":" + code + ",\"message\":" + JSONObject.quote(message) + "}]}");
            mStatus = status;
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        // One request at a time, under the class's lock.
        synchronized (TwitterServer.class) {
            try {
                body = answer(exchange.getRequestURI().getPath(), params(exchange));
            } catch (Failure f) {
                status = f.mStatus;
                body = f.getMessage();
            } catch (JSONException | RuntimeException e) {
                status = 400;
                body = new Failure(400, 38, String.valueOf(e)).getMessage();
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body.startsWith("<") ? "text/html; charset=utf-8"
                : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private String answer(String path, Map<String, String> p) throws Failure, JSONException {
        switch (path) {
            case "/oauth/request_token": {
                // Only a non-empty consumer key is required here, and no signature or key is
                // checked, whereas Twitter answers error 32 to a badly signed request.
                if (p.getOrDefault("oauth_consumer_key", "").isEmpty()) {
                    throw new Failure(401, 32, "Could not authenticate you.");
                }
                String token = UUID.randomUUID().toString().substring(0, 8);
                mRequestTokens.put(token, p.get("oauth_callback"));
                return "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID()
                        + "&oauth_callback_confirmed=true";
            }
            case "/oauth/authorize": {
                String callback = mRequestTokens.get(p.get("oauth_token"));
                if (callback == null) {
                    throw new Failure(401, 89, "Invalid or expired token.");
                }
                // The verifier is the fixed one from people.json for every login, and the link is
                // offered with no sign-in, whereas Twitter issues a fresh verifier for each
                // authorisation.
                String link = callback + "?oauth_token=" + p.get("oauth_token") + "&oauth_verifier="
                        + mData.optString("verifier");
                return "<html><body><p>Authorize this app to use your account?</p><a href=\"" + link
                        + "\">Authorize app</a></body></html>";
            }
            case "/oauth/access_token": {
                if (!mData.optString("verifier").equals(p.get("oauth_verifier"))
                        || mRequestTokens.remove(p.get("oauth_token")) == null) {
                    throw new Failure(401, 401, "Invalid oauth_verifier parameter");
                }
                JSONObject me = user(mData.optLong("me"));
                return "oauth_token=" + mData.optString("token") + "&oauth_token_secret="
                        + mData.optString("secret") + "&user_id=" + me.optLong("id") + "&screen_name="
                        + me.optString("screen_name");
            }
        }
        // Only the access token is compared, and the signature, nonce and timestamp go unchecked,
        // unlike Twitter.
        if (!mData.optString("token").equals(p.get("oauth_token"))) {
            throw new Failure(401, 89, "Invalid or expired token.");
        }
        JSONObject me = user(mData.optLong("me"));
        switch (path) {
            case "/1.1/users/show.json":
                // Only user_id is read. Twitter also accepts screen_name, but here a request
                // without user_id fails in parseLong and gets 400 with code 38.
                return profile(user(Long.parseLong(p.get("user_id")))).toString();
            case "/1.1/users/lookup.json": {
                // Unknown ids are left out; none found is error 17.
                JSONArray list = new JSONArray();
                for (String id : p.get("user_id").split(",")) {
                    try {
                        list.put(profile(user(Long.parseLong(id))));
                    } catch (Failure unknown) {
                        // left out
                    }
                }
                if (list.length() == 0) {
                    throw new Failure(404, 17, "No user matches for specified terms.");
                }
                return list.toString();
            }
            case "/1.1/followers/ids.json":
                return page(me.optJSONArray("followers"), Long.parseLong(p.get("cursor")));
            case "/1.1/friends/ids.json":
                return page(me.optJSONArray("following"), Long.parseLong(p.get("cursor")));
            case "/1.1/statuses/update.json":
            case "/1.1/statuses/update_with_media.json": {
                String text = p.getOrDefault("status", "");
                String media = p.get("media[]");
                if (text.isEmpty() && media == null) {
                    throw new Failure(403, 170, "Missing required parameter: status.");
                }
                if (media != null && media.isEmpty()) {
                    throw new Failure(403, 324, "The validation of media ids failed.");
                }
                // Status ids count up from 1, and the media is kept only as its length in
                // media_bytes, unlike Twitter's large time-based ids.
                JSONObject status = new JSONObject().put("id", mStatuses.size() + 1).put("text", text)
                        .put("user", profile(me)).put("media_bytes", media == null ? 0 : media.length());
                mStatuses.add(status);
                return status.toString();
            }
            case "/1.1/direct_messages/new.json": {
                // Only to a user who follows the signed-in user.
                JSONObject to = user(Long.parseLong(p.get("user_id")));
                JSONArray followers = me.optJSONArray("followers");
                for (int i = 0; i < followers.length(); i++) {
                    if (followers.optLong(i) == to.optLong("id")) {
                        JSONObject message = new JSONObject().put("id", mMessages.size() + 1)
                                .put("text", p.get("text")).put("sender_id", me.optLong("id"))
                                .put("recipient_id", to.optLong("id")).put("sender", profile(me))
                                .put("recipient", profile(to));
                        mMessages.add(message);
                        return message.toString();
                    }
                }
                throw new Failure(403, 150, "You cannot send messages to users who are not following you.");
            }
            default:
                throw new Failure(404, 34, "Sorry, that page does not exist.");
        }
    }

    /** The user with this id, or error 34. */
    private JSONObject user(long id) throws Failure {
        JSONArray users = mData.optJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.optJSONObject(i).optLong("id") == id) {
                return users.optJSONObject(i);
            }
        }
        throw new Failure(404, 34, "Sorry, that page does not exist.");
    }

    /** A user as the API shows one: the profile without the lists. */
    private static JSONObject profile(JSONObject user) throws JSONException {
        // The profile keeps five fields, while Twitter's user objects carry many more, such as
        // follower counts.
        return new JSONObject(user, new String[] {"id", "name", "screen_name", "location", "profile_image_url"});
    }

    private static String page(JSONArray all, long cursor) throws JSONException {
        // Cursors here are list indices and previous_cursor stays 0, unlike Twitter's opaque
        // cursors. With PAGE 3 and seven ids, cursor -1 gives ids 0 to 2 and next 3, and cursor 6
        // gives the last id and next 0.
        int from = cursor < 0 ? 0 : (int) Math.min(cursor, all.length());
        int to = Math.min(from + PAGE, all.length());
        JSONArray ids = new JSONArray();
        for (int i = from; i < to; i++) {
            ids.put(all.optLong(i));
        }
        return new JSONObject().put("ids", ids).put("next_cursor", to < all.length() ? to : 0)
                .put("previous_cursor", 0).toString();
    }

    /**
     * The request's parameters: the query's, the form's or multipart body's, and the OAuth
     * header's.
     */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            for (String part : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
                int start = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(part);
                if (start >= 0 && name.find()) {
                    // A file's bytes stay as they are; a field's text is UTF-8.
                    String value = part.substring(start + 4, part.length() - 2);
                    p.put(name.group(1), part.contains("filename=") ? value
                            : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        } else {
            form(body, p);
        }
        form(exchange.getRequestURI().getRawQuery(), p);
        Matcher oauth = OAUTH.matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
        while (oauth.find()) {
            p.put(oauth.group(1), URLDecoder.decode(oauth.group(2), StandardCharsets.UTF_8));
        }
        return p;
    }

    private static void form(String query, Map<String, String> p) {
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }
}
