// Test-side relay for the NetEase IM stand-in (stubs/sdk com.netease.nimlib.sdk.RelayClient): logins, P2P and team messages, teams; all in memory.
package com.gardevio.bgms_p.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiPredicate;

/**
 * Every request is a POST of a JSON object to /nim/{login, logout, send, poll, team/query, team/update};
 * every answer is HTTP 200 with a JSON object whose "code" is 200 on success, 302 for a wrong
 * account/token, 401 for an unknown session, 417 for a session kicked out by a newer login of the
 * same account, 404 for an unknown team and 802 for a team the caller is not a member of.
 * An image or audio message carries the id of its attachment ("file"), whose bytes GET /nim/file/{id} answers.
 */
public class NimRelay {

    public static final int OK = 200;
    public static final int BAD_LOGIN = 302;
    public static final int NO_SESSION = 401;
    public static final int NO_TEAM = 404;
    public static final int KICKED = 417;
    public static final int NOT_MEMBER = 802;

    private final BiPredicate<String, String> tokenCheck;
    private final Map<String, String> sessionAccounts = new HashMap<>();
    private final Map<String, String> accountSessions = new HashMap<>();
    private final Set<String> kickedSessions = new HashSet<>();
    private final Map<String, List<JsonObject>> inboxes = new HashMap<>();
    private final Map<String, Set<String>> teamMembers = new HashMap<>();
    private final Map<String, String> teamNames = new HashMap<>();
    private final Map<String, String> files = new HashMap<>(); // attachment id -> Base64 bytes

    public NimRelay(BiPredicate<String, String> tokenCheck) {
        this.tokenCheck = tokenCheck;
    }

    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/nim/".length());
        if (path.startsWith("file/")) {
            String data;
            synchronized (this) {
                data = files.get(path.substring("file/".length()));
            }
            byte[] bytes = data == null ? new byte[0] : Base64.getDecoder().decode(data);
            ex.sendResponseHeaders(data == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
            return;
        }
        int status = 200;
        JsonObject res;
        try {
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            JsonObject req = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            res = answer(path, req);
            if (res == null) {
                status = 404;
                res = code(404);
            }
        } catch (RuntimeException e) {
            status = 400;
            res = code(400);
            res.addProperty("msg", String.valueOf(e.getMessage()));
        }
        byte[] bytes = res.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** For tests: a message from fromAccount to one account or, with team, to every member of the team but the sender. */
    public synchronized void deliver(String fromAccount, String toAccountOrTeamId, boolean team, String type,
            String body) {
        store(fromAccount, toAccountOrTeamId, team, type, body, 0);
    }

    /** Teams come from the backend: it (or a test) adds each IM account to its team here. */
    public synchronized void addTeamMember(String teamId, String account) {
        members(teamId).add(account);
    }

    /** For tests: copies of the messages waiting for an account (fields from, to, team, type, body, duration, time; file for an attachment). */
    public synchronized List<JsonObject> pendingFor(String account) {
        List<JsonObject> copies = new ArrayList<>();
        for (JsonObject msg : inbox(account)) {
            copies.add(msg.deepCopy());
        }
        return copies;
    }

    private synchronized JsonObject answer(String path, JsonObject req) {
        if (path.equals("login")) {
            String account = string(req, "account");
            if (account == null || !tokenCheck.test(account, string(req, "token"))) {
                return code(BAD_LOGIN);
            }
            String session = UUID.randomUUID().toString();
            String old = accountSessions.put(account, session);
            if (old != null) {
                sessionAccounts.remove(old);
                kickedSessions.add(old);
            }
            sessionAccounts.put(session, account);
            JsonObject res = code(OK);
            res.addProperty("session", session);
            return res;
        }
        String session = string(req, "session");
        if (session != null && kickedSessions.contains(session)) {
            return code(KICKED);
        }
        String account = session == null ? null : sessionAccounts.get(session);
        if (account == null) {
            return path.equals("logout") ? code(OK) : code(NO_SESSION);
        }
        switch (path) {
            case "logout":
                sessionAccounts.remove(session);
                accountSessions.remove(account);
                return code(OK);
            case "send": {
                String to = string(req, "to");
                boolean team = req.has("team") && req.get("team").getAsBoolean();
                if (team && !teamMembers.containsKey(to)) {
                    return code(NO_TEAM);
                }
                if (team && !teamMembers.get(to).contains(account)) {
                    return code(NOT_MEMBER);
                }
                long duration = req.has("duration") ? req.get("duration").getAsLong() : 0;
                store(account, to, team, string(req, "type"), string(req, "body"), duration);
                return code(OK);
            }
            case "poll": {
                JsonArray messages = new JsonArray();
                List<JsonObject> inbox = inbox(account);
                for (JsonObject msg : inbox) {
                    messages.add(msg);
                }
                inbox.clear();
                JsonObject res = code(OK);
                res.add("messages", messages);
                return res;
            }
            case "team/query": {
                String tid = string(req, "tid");
                if (!teamMembers.containsKey(tid) || !teamMembers.get(tid).contains(account)) {
                    return code(NO_TEAM);
                }
                JsonObject team = new JsonObject();
                team.addProperty("id", tid);
                team.addProperty("name", teamNames.get(tid));
                JsonObject res = code(OK);
                res.add("team", team);
                return res;
            }
            case "team/update": {
                String tid = string(req, "tid");
                if (!teamMembers.containsKey(tid)) {
                    return code(NO_TEAM);
                }
                if (!teamMembers.get(tid).contains(account)) {
                    return code(NOT_MEMBER);
                }
                if (!"Name".equals(string(req, "field"))) {
                    return code(400);
                }
                teamNames.put(tid, string(req, "value"));
                return code(OK);
            }
            default:
                return null;
        }
    }

    private void store(String from, String to, boolean team, String type, String body, long duration) {
        JsonObject msg = new JsonObject();
        msg.addProperty("from", from);
        msg.addProperty("to", to);
        msg.addProperty("team", team);
        msg.addProperty("type", type);
        msg.addProperty("body", body);
        msg.addProperty("duration", duration);
        msg.addProperty("time", System.currentTimeMillis());
        if (!"text".equals(type)) {
            String id = UUID.randomUUID().toString();
            files.put(id, body);
            msg.addProperty("file", id);
        }
        if (team) {
            for (String member : teamMembers.getOrDefault(to, new HashSet<String>())) {
                if (!member.equals(from)) {
                    inbox(member).add(msg.deepCopy());
                }
            }
        } else {
            inbox(to).add(msg);
        }
    }

    private List<JsonObject> inbox(String account) {
        return inboxes.computeIfAbsent(account, k -> new ArrayList<>());
    }

    private Set<String> members(String teamId) {
        return teamMembers.computeIfAbsent(teamId, k -> new LinkedHashSet<>());
    }

    private static JsonObject code(int code) {
        JsonObject res = new JsonObject();
        res.addProperty("code", code);
        return res;
    }

    private static String string(JsonObject json, String name) {
        JsonElement element = json.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
