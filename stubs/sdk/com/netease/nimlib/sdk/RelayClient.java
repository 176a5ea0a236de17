// Relay client behind the NetEase IM stand-in: JSON over HTTP to the relay at system property nim.server (host:port, paths /nim/...), polling for messages on a daemon thread.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RelayMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class RelayClient implements AuthService, AuthServiceObserver, MsgService, MsgServiceObserve, TeamService {

    private static final int OK = 200;
    private static final int KICKED = 417;
    private static final long POLL_INTERVAL_MS = 500;

    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "nim-relay");
        thread.setDaemon(true);
        return thread;
    });
    private final List<Observer<StatusCode>> statusObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<IMMessage>> msgStatusObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<IMMessage>>> receiveObservers = new CopyOnWriteArrayList<>();
    // Relay session of the current login; null when logged out or kicked out.
    private volatile String session;

    @Override
    public InvocationFuture<LoginInfo> login(final LoginInfo info) {
        final Call<LoginInfo> call = new Call<>();
        worker.execute(() -> {
            try {
                JsonObject req = new JsonObject();
                req.addProperty("account", info.getAccount());
                req.addProperty("token", info.getToken());
                JsonObject res = post("login", req);
                int code = res.get("code").getAsInt();
                if (code == OK) {
                    String newSession = res.get("session").getAsString();
                    session = newSession;
                    startPolling(newSession);
                    call.finish(code, info, null);
                    dispatch(statusObservers, StatusCode.LOGINED);
                } else {
                    call.finish(code, null, null);
                }
            } catch (IOException | RuntimeException e) {
                call.finish(0, null, e);
            }
        });
        return call;
    }

    @Override
    public void logout() {
        final String oldSession = session;
        session = null;
        if (oldSession != null) {
            worker.execute(() -> {
                try {
                    post("logout", sessionRequest(oldSession));
                } catch (IOException | RuntimeException e) {
                    // The relay forgets the session anyway when the account logs in again.
                }
            });
            dispatch(statusObservers, StatusCode.UNLOGIN);
        }
    }

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        observe(statusObservers, observer, register);
    }

    @Override
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        // Attachments are read whole and sent base64 inside the send request itself, not uploaded
        // apart as in the SDK; an unreadable file ends in onException with the message marked not
        // sent.
        final RelayMessage msg = (RelayMessage) message;
        final Call<Void> call = new Call<>();
        worker.execute(() -> {
            int code = 0;
            Throwable error = null;
            try {
                JsonObject req = sessionRequest(session);
                req.addProperty("to", msg.getSessionId());
                req.addProperty("team", msg.getSessionType() == SessionTypeEnum.Team);
                req.addProperty("type", msg.getMsgType().name());
                req.addProperty("body", msg.getMsgType() == MsgTypeEnum.text ? msg.getContent()
                        : Base64.encodeToString(readFile(msg.getFile()), Base64.NO_WRAP));
                req.addProperty("duration", msg.getDuration());
                code = post("send", req).get("code").getAsInt();
            } catch (IOException | RuntimeException e) {
                error = e;
            }
            msg.setSent(code == OK);
            call.finish(code, null, error);
            dispatch(msgStatusObservers, message);
        });
        return call;
    }

    @Override
    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        observe(msgStatusObservers, observer, register);
    }

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        observe(receiveObservers, observer, register);
    }

    @Override
    public Team queryTeamBlock(String teamId) {
        try {
            JsonObject req = sessionRequest(session);
            req.addProperty("tid", teamId);
            JsonObject res = post("team/query", req);
            if (res.get("code").getAsInt() != OK) {
                return null;
            }
            JsonObject team = res.getAsJsonObject("team");
            return new Team(team.get("id").getAsString(), string(team.get("name")));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    @Override
    public InvocationFuture<Void> updateTeam(final String teamId, final TeamFieldEnum field,
            final Serializable value) {
        final Call<Void> call = new Call<>();
        worker.execute(() -> {
            try {
                JsonObject req = sessionRequest(session);
                req.addProperty("tid", teamId);
                req.addProperty("field", field.name());
                req.addProperty("value", String.valueOf(value));
                call.finish(post("team/update", req).get("code").getAsInt(), null, null);
            } catch (IOException | RuntimeException e) {
                call.finish(0, null, e);
            }
        });
        return call;
    }

    /** Polls until this session is no longer the current one; a kick-out ends it with KICKOUT. */
    private void startPolling(final String pollSession) {
        // Messages reach observers by polling every 500 ms rather than by push over a held
        // connection as in the SDK, so each arrives up to one poll interval plus a request late.
        Thread thread = new Thread(() -> {
            while (pollSession.equals(session)) {
                try {
                    JsonObject res = post("poll", sessionRequest(pollSession));
                    int code = res.get("code").getAsInt();
                    if (code == KICKED) {
                        if (clearSession(pollSession)) {
                            dispatch(statusObservers, StatusCode.KICKOUT);
                        }
                        return;
                    }
                    if (code != OK) {
                        clearSession(pollSession);
                        return;
                    }
                    JsonArray messages = res.getAsJsonArray("messages");
                    if (messages.size() > 0) {
                        ArrayList<IMMessage> received = new ArrayList<>();
                        for (JsonElement element : messages) {
                            received.add(toMessage(element.getAsJsonObject()));
                        }
                        dispatch(receiveObservers, received);
                    }
                } catch (IOException | RuntimeException e) {
                    // Relay not reachable: try again next round.
                }
                try {
                    Thread.sleep(POLL_INTERVAL_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "nim-poll");
        thread.setDaemon(true);
        thread.start();
    }

    private synchronized boolean clearSession(String oldSession) {
        if (oldSession.equals(session)) {
            session = null;
            return true;
        }
        return false;
    }

    private static IMMessage toMessage(JsonObject json) {
        String from = json.get("from").getAsString();
        boolean team = json.get("team").getAsBoolean();
        MsgTypeEnum type = MsgTypeEnum.valueOf(json.get("type").getAsString());
        String body = string(json.get("body"));
        String url = json.has("file")
                ? "http://" + System.getProperty("nim.server") + "/nim/file/" + json.get("file").getAsString() : null;
        return RelayMessage.incoming(from, team ? json.get("to").getAsString() : from,
                team ? SessionTypeEnum.Team : SessionTypeEnum.P2P, type,
                type == MsgTypeEnum.text ? body : "", url, json.get("duration").getAsLong());
    }

    private static String string(JsonElement element) {
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static JsonObject sessionRequest(String session) {
        JsonObject req = new JsonObject();
        req.addProperty("session", session);
        return req;
    }

    private static JsonObject post(String path, JsonObject body) throws IOException {
        URL url = new URL("http://" + System.getProperty("nim.server") + "/nim/" + path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("relay answered HTTP " + conn.getResponseCode());
            }
            try (InputStream in = conn.getInputStream()) {
                return JsonParser.parseString(new String(readAll(in), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] readFile(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        }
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

    /** An observer registered again is kept once. */
    private static <T> void observe(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        if (!register) {
            observers.remove(observer);
        } else if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /** Observers hear events on the main looper. */
    private static <T> void dispatch(final List<Observer<T>> observers, final T event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Observer<T> observer : observers) {
                observer.onEvent(event);
            }
        });
    }

    /** Outcome of one relay call, handed to the callback on the main looper whichever comes first. */
    private static class Call<T> implements InvocationFuture<T> {
        private RequestCallback<T> callback;
        private boolean done;
        private int code;
        private T result;
        private Throwable error;

        @Override
        public synchronized void setCallback(RequestCallback<T> callback) {
            this.callback = callback;
            if (done) {
                deliver();
            }
        }

        synchronized void finish(int code, T result, Throwable error) {
            this.done = true;
            this.code = code;
            this.result = result;
            this.error = error;
            if (callback != null) {
                deliver();
            }
        }

        private void deliver() {
            final RequestCallback<T> cb = callback;
            final int c = code;
            final T r = result;
            final Throwable e = error;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (e != null) {
                    cb.onException(e);
                } else if (c == OK) {
                    cb.onSuccess(r);
                } else {
                    cb.onFailed(c);
                }
            });
        }
    }
}
