/*
 * Robolectric tests, under AppTestRunner, of the data MainActivity passes to its report WebViews
 * and of where two report links lead. A BackendServer is started and ME logged in before each
 * test, and the server is stopped after it. Each test first seeds records through the server's
 * HTTP endpoints with call, addGlucose and addHba1c, then builds the activity and acts on its
 * views. Report checks go through message, which waits for a WebView's last loaded URL to become a
 * javascript:recieveMsg(...) call, parses its JSON argument, checks its type and returns the
 * payload; values flattens one field of a record list into short text.
 */
package com.gardevio.bgms_p.main.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.gardevio.bgms_p.AppTestRunner;
import com.gardevio.bgms_p.MainActivity;
import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.TestSupport;
import com.gardevio.bgms_p.common.js.JSKit;
import com.gardevio.bgms_p.main.patient.activity.MyFilesActivity;
import com.gardevio.bgms_p.main.reports.client.WebClient;
import com.gardevio.bgms_p.server.BackendServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/** The reports tab: what the app hands its page (the recieveMsg call loaded into the WebView), its links and its "me" entry. */
@RunWith(AppTestRunner.class)
public class ReportTest {

    /**
     * The phone number setUp logs in with; the token that login returns stands for this user in
     * each seeding request that passes it.
     */
    private static final String ME = "13800000000";
    private BackendServer server;
    private String token;

    @Before
    public void setUp() {
        // Runs before every test, so each test gets the server startServer returns and a new
        // login; tearDown stops that server after each test, whether it passed or failed.
        server = TestSupport.startServer();
        token = TestSupport.logIn(server, ME);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void glucoseReportOfTheChosenTypeAndPeriod() throws IOException {
        // Seeded around the picked type and the 7-day window: two type-1 readings inside it, one
        // of type 2 and one type-1 reading ten days back, so the report must drop 8.0 by type and
        // 5.5 by date.
        addGlucose(token, 1, "3.2", 2);
        addGlucose(token, 1, "9.1", 1);
        addGlucose(token, 2, "8.0", 0);
        addGlucose(token, 1, "5.5", 10); // before the 7 days
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView web = main.findViewById(R.id.bg_web);
        assertTrue(shadowOf(web).getJavascriptInterface("JSKit") instanceof JSKit);

        // The click starts a picker for a result; the test answers that intent with RESULT_OK and
        // result 早餐前, as a user's choice, which the assertions expect to arrive as dataType 1.
        main.findViewById(R.id.report_select_type_rl).performClick();
        ShadowActivity shadow = shadowOf(main);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("result", "早餐前"));
        JsonObject msg = message(web, "glucose/summary/init");

        assertEquals("1", msg.get("dataType").getAsString());
        assertEquals(7.0, msg.get("days").getAsDouble(), 0);
        // The kept readings come oldest first: 3.2 from two days ago, then 9.1 from yesterday.
        // Against the 4.4 to 7.0 target, 3.2 is below it (L) and 9.1 above it (H).
        assertEquals("[3.2, 9.1]", values(msg.getAsJsonArray("recordList"), "bsValue"));
        assertEquals("[L, H]", values(msg.getAsJsonArray("recordList"), "bsStatus"));
        // Compared as JSON text, so key order and the form 7.0 both matter.
        assertEquals("{\"min\":4.4,\"max\":7.0}", msg.get("targetMap").toString());
    }

    @Test
    public void hba1cReportOfThisYear() {
        Calendar c = Calendar.getInstance();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        // One entry today and one a year earlier, which always lies in the previous calendar year,
        // so only 7.5 belongs to this year's report.
        addHba1c(today, "7.5");
        c.add(Calendar.YEAR, -1);
        addHba1c(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()), "8.0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.saccharification_report_tv).performClick();
        JsonObject msg = message(main.findViewById(R.id.sf_web), "glycation/summary/init");

        assertEquals("7", msg.get("baseLine").getAsString());
        assertEquals(today.substring(0, 4), msg.get("year").getAsString());
        assertEquals("[7.5]", values(msg.getAsJsonArray("recordList"), "hbaValue"));
    }

    @Test
    public void pageLinkOpensTheRecordsTabAndTheProfileLinkOpensMyFiles() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView web = main.findViewById(R.id.bg_web);
        // Hands the WebView's client the start of a navigation to bg_load_change_url, as the page
        // would; the client is expected to switch to the records tab.
        shadowOf(web).getWebViewClient().onPageStarted(web, WebClient.bg_load_change_url, null);
        assertTrue(main.findViewById(R.id.main_tab_record).isSelected());

        // The entry is not visible at first, so the test idles until it is before clicking.
        View profile = main.findViewById(R.id.report_attention);
        TestSupport.idleUntil(() -> profile.getVisibility() == View.VISIBLE); // patient/existence: no profile yet
        profile.performClick();
        assertEquals(MyFilesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void familyModeShowsTheFamilyMembersReport() {
        String mother = "13700000009";
        // Registers the mother's account: ask the server for a code, then sign up with
        // server.lastCode; that answer's data is her token.
        call("GET", "user/code?mobiles=" + mother, null, null);
        String motherToken = call("POST", "user", null, "{\"userPhone\":\"" + mother + "\",\"userPassword\":\"123456\","
                + "\"cardId\":\"110101196001011234\",\"code\":\"" + server.lastCode(mother) + "\"}");
        // Both readings have type 3, so only the account that holds them tells them apart in the
        // report.
        addGlucose(motherToken, 3, "6.1", 0);
        addGlucose(token, 3, "12.0", 0);
        call("PUT", "kinsfolk", token, "[{\"kinsfolkName\":\"妈妈\",\"kinsfolkPhone\":\"" + mother + "\"}]");

        // Started with userName set to the mother's phone, the activity is expected to report her
        // data: dataType all and her 6.1, not ME's 12.0.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("userName", mother)).setup().get();
        WebView web = main.findViewById(R.id.bg_web);
        shadowOf(web).getWebViewClient().onPageFinished(web, WebClient.bgUrl); // the page has loaded
        JsonObject msg = message(web, "glucose/summary/init");

        assertEquals("all", msg.get("dataType").getAsString());
        assertEquals("[6.1]", values(msg.getAsJsonArray("recordList"), "bsValue"));
    }

    /** The payload of the recieveMsg call the app loads into the page, once it has. */
    private static JsonObject message(WebView web, String type) {
        String prefix = "javascript:recieveMsg(";
        TestSupport.idleUntil(() -> shadowOf(web).getLastLoadedUrl().startsWith(prefix));
        String url = shadowOf(web).getLastLoadedUrl();
        // Drops the prefix and the closing parenthesis, so javascript:recieveMsg({...}) leaves
        // {...}; the argument must be one JSON object.
        JsonObject msg = JsonParser.parseString(url.substring(prefix.length(), url.length() - 1)).getAsJsonObject();
        assertEquals(type, msg.get("type").getAsString());
        return msg.getAsJsonObject("payload");
    }

    private static String values(JsonArray list, String key) {
        StringBuilder s = new StringBuilder();
        for (JsonElement e : list) {
            // Joins in the same form as List.toString: values 3.2 and 9.1 give [3.2, 9.1], and an
            // empty list gives [].
            s.append(s.length() == 0 ? "" : ", ").append(e.getAsJsonObject().get(key).getAsString());
        }
        return "[" + s + "]";
    }

    /** A reading as AddSugarFragment uploads it (GlucoseValueBean), daysAgo days before today at 08:00. */
    private void addGlucose(String who, int type, String value, int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        // The digits and colons in the pattern are not pattern letters, so each reading is stamped
        // 08:00:00 on the day daysAgo days back; daysAgo 0 is today.
        String time = new SimpleDateFormat("yyyy-MM-dd 08:00:00").format(c.getTime());
        call("POST", "bloodsugar/saveIbsGlucoseInfo", who,
                "{\"bsValue\":\"" + value + "\",\"recordTime\":\"" + time + "\",\"bsTypeCode\":" + type + ",\"bsUnit\":\"mmol/L\"}");
    }

    /** An HbA1c entry as AddGlycatedBloodActivity saves it. */
    private void addHba1c(String day, String value) {
        call("GET", "saccharifyInfo/saveInfo?hbaTime=" + day + "&hbaValue=" + value + "&hbaId=null", token, null);
    }

    /** A request to the server replacement that must succeed; answers its data (a JSON text, or the string itself). */
    private String call(String method, String path, String who, String json) {
        JsonObject answer = TestSupport.call(server, method, path, who, json);
        // The whole answer is the failure message, so a refused request shows what the server
        // said; only code 0 passes.
        assertEquals(answer.toString(), 0, answer.get("code").getAsInt());
        JsonElement data = answer.get("data");
        // Missing data gives null, a string or number its bare text (a token without quotes),
        // anything else its JSON text, so a JSON null comes back as the text null.
        return data == null ? null : data.isJsonPrimitive() ? data.getAsString() : data.toString();
    }
}
