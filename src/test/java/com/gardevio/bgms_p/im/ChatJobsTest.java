/*
 * Exercises the chat paths end to end. Each test logs in to a local server replacement and builds
 * the main screen. It then drives by hand the IMService that the main screen asked to start, until
 * the service broadcasts that it has logged in to the IM relay. Messages are pushed in through the
 * server's nim side with deliver and read back with pendingFor. ChatProvider and ContactsProvider
 * rows, notifications, dialogs and toasts show what the app did with them. The top helper sets
 * which activity the system reports as on top, and the app consults that to tell whether a chat is
 * on screen.
 */
package com.gardevio.bgms_p.im;

import static com.gardevio.bgms_p.TestSupport.call;
import static com.gardevio.bgms_p.TestSupport.next;
import static com.gardevio.bgms_p.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevio.bgms_p.AppTestRunner;
import com.gardevio.bgms_p.MainActivity;
import com.gardevio.bgms_p.NurseApplication;
import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.TestSupport;
import com.gardevio.bgms_p.common.util.FileUtil;
import com.gardevio.bgms_p.common.util.PreferenceUtil;
import com.gardevio.bgms_p.main.login.activity.LoginActivity;
import com.gardevio.bgms_p.main.patient.activity.DetailsChatsActivity;
import com.gardevio.bgms_p.main.patient.bean.ChatAccount;
import com.gardevio.bgms_p.main.patient.provider.ChatProvider;
import com.gardevio.bgms_p.main.patient.provider.ContactsProvider;
import com.gardevio.bgms_p.server.BackendServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nim.uikit.TeamSessionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The chat jobs: IM starting with the main screen, one-to-one chat in and out, the team chat, kick-out. */
@RunWith(AppTestRunner.class)
public class ChatJobsTest {

    /**
     * The patient account every test logs in as, and the IM account messages are delivered to.
     */
    private static final String DEMO = "13800000000";
    private static final String SERVICE = "13900000000"; // the online service account IMService adds
    private static final String DOCTOR = "13900000001"; // 王明 of the seeded team
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;
    private String token;
    /**
     * Built in setUp; the tab and kick-out tests act through it.
     */
    private MainActivity main;

    /** Logged in; the main screen starts IMService, which logs in to the IM relay. */
    @Before
    public void setUp() {
        server = TestSupport.startServer();
        token = TestSupport.logIn(server, DEMO);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Reports MainActivity as the top activity, so no chat counts as on screen until a test
        // changes it.
        top(MainActivity.class);
        // Robolectric only records a started service, so the service MainActivity asked for is
        // built from that intent and given one start command.
        Robolectric.buildService(IMService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Waits for the logged-in broadcast so each test begins with the relay login done.
        TestSupport.idleUntil(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "im_action_online_status_logined".equals(i.getAction())));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A message from another account is kept, counted unread and notified; the notice opens the chat, where the next one shows at once. */
    @Test
    public void messageInReachesTheChat() {
        // Pushes a text from SERVICE to DEMO through the relay while MainActivity is reported on
        // top.
        server.nim().deliver(SERVICE, DEMO, false, "text", "您好，这里是在线客服");
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        TestSupport.idleUntil(() -> shadowOf(notices).size() == 1);
        // One stored message row and a contact whose unread count is 1 show the message was both
        // kept and counted.
        assertEquals(1, rows(ChatProvider.URI_SMS, "from_account = ? and to_account = ?", SERVICE, DEMO));
        assertEquals(1, rows(ContactsProvider.URI_CONTACT, "account = ? and count = 1", SERVICE));

        Notification notice = shadowOf(notices).getAllNotifications().get(0);
        // The reported top activity is switched to the chat before it opens, so later messages
        // count as arriving on screen.
        top(DetailsChatsActivity.class);
        // The notification's content intent is a PendingIntent; its saved Intent is what opens the
        // chat, and start checks that it targets DetailsChatsActivity.
        DetailsChatsActivity chat = start(DetailsChatsActivity.class, shadowOf(notice.contentIntent).getSavedIntent());
        assertTrue(texts(chat).contains("您好，这里是在线客服"));

        server.nim().deliver(SERVICE, DEMO, false, "text", "请问有什么可以帮您");
        TestSupport.idleUntil(() -> texts(chat).contains("请问有什么可以帮您"));
        // Still one notification and no unread count: a message reaching the open chat is shown
        // there instead of being notified.
        assertEquals(1, shadowOf(notices).size());
        assertEquals(0, rows(ContactsProvider.URI_CONTACT, "account = ? and count > 0", SERVICE));
    }

    /** A text typed (its line break left out) and a picture picked in the chat reach the other account through the relay. */
    @Test
    public void textAndPictureOutReachTheOtherAccount() throws IOException {
        // The chat is opened directly with the account extra, skipping the notification path.
        Intent open = new Intent(app, DetailsChatsActivity.class)
                .putExtra("message_account", new ChatAccount("service", SERVICE, "在线客服"));
        DetailsChatsActivity chat = start(DetailsChatsActivity.class, open);
        ((EditText) chat.findViewById(R.id.details_chats_input_et)).setText("饭后血糖偏高\n怎么办"); // a line break typed in the box
        // With text in the box, the add button sends it; once the box is empty, the same button
        // opens the picture picker, as the second click below shows.
        chat.findViewById(R.id.details_chats_add_iv).performClick();
        TestSupport.idleUntil(() -> server.nim().pendingFor(SERVICE).size() == 1);
        // pendingFor lists what the relay holds for SERVICE in arrival order; the body shows the
        // typed line break removed.
        assertEquals("饭后血糖偏高怎么办", server.nim().pendingFor(SERVICE).get(0).get("body").getAsString());
        assertTrue(texts(chat).contains("饭后血糖偏高怎么办"));

        chat.findViewById(R.id.details_chats_add_iv).performClick();
        // The picker was started for a result, and receiveResult answers it with the select_result
        // path list.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        File photo = photo();
        ArrayList<String> paths = new ArrayList<>(Collections.singletonList(photo.getPath()));
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        TestSupport.idleUntil(() -> server.nim().pendingFor(SERVICE).size() == 2);
        JsonObject image = server.nim().pendingFor(SERVICE).get(1);
        assertEquals("image", image.get("type").getAsString());
        // The image body is the photo file's bytes Base64-encoded without line wraps, so the
        // comparison is byte for byte.
        assertEquals(Base64.encodeToString(Files.readAllBytes(photo.toPath()), Base64.NO_WRAP), image.get("body").getAsString());
    }

    /** A voice message held and let go in a doctor chat reaches the other account and is listed in that chat (doctor chats list their rows by module);
     *  the recording's clock stops, and no voice player outlives its use. */
    @Test
    public void voiceInADoctorChatShowsThere() throws Exception {
        Intent open = new Intent(app, DetailsChatsActivity.class)
                .putExtra("message_account", new ChatAccount("doctor", DOCTOR, "王明"));
        DetailsChatsActivity chat = start(DetailsChatsActivity.class, open);
        View talk = chat.findViewById(R.id.details_chats_talk_htv);
        // Pressing the talk view starts a recording; the first file under files/recording is taken
        // as that recording.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        File recording = new File(app.getFilesDir(), "recording").listFiles()[0];
        Files.write(recording.toPath(), new byte[]{1, 2, 3}); // what the microphone recorded
        // Robolectric's MediaPlayer plays only registered sources; this one gets a 3000 ms
        // duration and no preparation delay, which the chat list later shows as 3 seconds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        Thread.sleep(600); // longer than the 500 ms a recording needs
        // The release event's time of 600 matches the sleep, so press and release are 600 ms
        // apart.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 600, MotionEvent.ACTION_UP, 0, 0, 0));
        TestSupport.idleUntil(() -> server.nim().pendingFor(DOCTOR).size() == 1);
        assertEquals("audio", server.nim().pendingFor(DOCTOR).get(0).get("type").getAsString());
        TextView clock = chat.findViewById(R.id.activity_details_chats_voice_tv);
        String stopped = clock.getText().toString();
        // A wait of over one second gives a running clock time to tick, and the idle runs any
        // pending updates before the texts are compared.
        Thread.sleep(1100);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(stopped, clock.getText().toString()); // the recording's clock stopped with it

        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created from here on is collected, so their states can be checked
        // afterwards.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ActivityController<DetailsChatsActivity> opened = Robolectric.buildActivity(DetailsChatsActivity.class, open).setup();
        DetailsChatsActivity again = opened.get();
        // Reopened with the same intent, the list has one row: the voice message stored for this
        // doctor chat.
        assertEquals(1, ((ListView) again.findViewById(R.id.details_chats_lv)).getCount());
        // The 3000 ms duration is listed as 3".
        assertTrue(texts(again).contains("3\""));
        assertTrue(players.stream().allMatch(p -> shadowOf(p).getState() == ShadowMediaPlayer.State.END)); // they read the duration only
        View play = again.findViewById(R.id.adapter_details_chats_player_tv);
        play.performClick();
        // The app keeps the current player on NurseApplication; it is read after each click so the
        // earlier player's state can be checked.
        MediaPlayer first = NurseApplication.getInstance().getMediaPlayer();
        // Four seconds of looper time passes the 3 s duration, so the first playback reaches its
        // end.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4)); // played to its end
        play.performClick(); // and again
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        MediaPlayer second = NurseApplication.getInstance().getMediaPlayer();
        // Destroying the chat while the second playback runs leaves that player in END too.
        opened.destroy(); // the chat left while it plays
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
    }

    /** A start whose requests the server refuses (it no longer knows the saved login) tells the user so. */
    @Test
    public void refusedStartIsShown() {
        // A token the server does not know is saved as the login, so the service's requests are
        // refused.
        FileUtil.saveToken(app, "{\"token\":\"expired\",\"roleId\":\"6\"}");
        // A fresh service instance is built without an intent and started with the expired login
        // saved.
        Robolectric.buildService(IMService.class).create().startCommand(0, 2);
        // The refusal reaches the user as the app's custom toast, whose text TestSupport.toast
        // reads.
        TestSupport.idleUntil(() -> "Token验证失败，请重新登录".equals(TestSupport.toast()));
    }

    /** A team in the doctor tab opens the team session with the team's title and validity. */
    @Test
    public void teamChatOpensFromTheDoctorTab() {
        // Joins the demo patient to team 1 at the server directly, so the doctor tab has one team
        // to list.
        call(server, "POST", "inTeam?team_id=1&invite_code=100001", token, null);
        main.findViewById(R.id.main_tab_doctor).performClick();
        // The list view exists only once the tab's fragment has its views, hence the null check
        // before counting.
        TestSupport.idleUntil(() -> main.findViewById(R.id.fragment_doctor_lv) != null
                && ((ListView) main.findViewById(R.id.fragment_doctor_lv)).getCount() == 1);
        ((ListView) main.findViewById(R.id.fragment_doctor_lv)).performItemClick(null, 0, 0);
        // next waits for the activity that main starts, and start checks that it is
        // TeamSessionActivity.
        Activity team = start(TeamSessionActivity.class, next(main));
        assertTrue(TestSupport.visibleTexts(team.getWindow().getDecorView())
                .containsAll(java.util.Arrays.asList("内分泌科糖尿病管理团队", "医疗服务有效")));
    }

    /** The same account logging in elsewhere kicks this one out: the app says so and goes back to login. */
    @Test
    public void secondLoginKicksOut() {
        // The IM token comes from the backend's getLoginInfo, so the second login uses the same
        // credentials as the app.
        String imToken = call(server, "GET", "im/getLoginInfo", token, null).getAsJsonObject("data").get("token").getAsString();
        JsonObject second = new JsonObject();
        second.addProperty("account", DEMO);
        second.addProperty("token", imToken);
        // Posting the same account's login straight to the relay acts as a second device; 200 is
        // the relay's success code.
        assertEquals(200, post("http://127.0.0.1:" + server.port() + "/nim/login", second.toString()).get("code").getAsInt());

        // The kick-out reaches the app asynchronously, so the looper is pumped until a dialog
        // shows.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(TestSupport.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("当前帐号已在\n其他设备登录!"));
        ShadowDialog.getLatestDialog().findViewById(R.id.select_dialog_sure_tv).performClick();
        // Confirming the dialog leads back to login and clears the saved login flag.
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        assertTrue(!PreferenceUtil.getConfigBoolean("preference_user", "login_flag"));
    }

    // --- the system and the server beside the screens

    /** What the system reports as the activity on top (ChatManager asks whether the chat is on screen). */
    private void top(Class<?> activity) {
        // A single running task whose top is the given activity; the ActivityManager shadow hands
        // it back for task queries.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, activity);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /**
     * Counts the rows a provider query returns; try-with-resources closes the cursor.
     */
    private int rows(android.net.Uri uri, String where, String... args) {
        try (Cursor c = app.getContentResolver().query(uri, null, where, args, null)) {
            return c.getCount();
        }
    }

    private static List<String> texts(Activity activity) {
        // Idles first, so list updates posted to the main looper are in the views before their
        // texts are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return TestSupport.visibleTexts(activity.getWindow().getDecorView());
    }

    /**
     * An 8x8 JPEG written to the cache dir gives the picker result a real file, whose bytes are
     * later compared with the sent body.
     */
    private static File photo() throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chat.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Works like TestSupport.call but takes any URL and sends no token; it is used for the relay
     * endpoint outside /bgms/.
     */
    private static JsonObject post(String url, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
