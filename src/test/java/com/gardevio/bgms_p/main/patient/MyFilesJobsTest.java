/*
 * Drives the patient's "me" section end to end under Robolectric. Before each test a BackendServer
 * is started, the demo account logged in, its profile seeded, and MyFilesActivity set up as the
 * hub. Screens are reached the way a tap reaches them: click fires a hub row, next reads the
 * intent the hub started, and start builds the target activity from it. Results are checked on the
 * screen and again by reading the server back with the same token through call, kinsfolk and
 * profile. Because the app answers asynchronously, most checks wait through TestSupport.idleUntil
 * rather than asserting once.
 */
package com.gardevio.bgms_p.main.patient;

import static com.gardevio.bgms_p.TestSupport.call;
import static com.gardevio.bgms_p.TestSupport.next;
import static com.gardevio.bgms_p.TestSupport.start;
import static com.gardevio.bgms_p.TestSupport.text;
import static com.gardevio.bgms_p.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gardevio.bgms_p.AppTestRunner;
import com.gardevio.bgms_p.NurseApplication;
import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.TestSupport;
import com.gardevio.bgms_p.common.util.PreferenceUtil;
import com.gardevio.bgms_p.main.login.activity.LoginActivity;
import com.gardevio.bgms_p.main.patient.activity.AboutActivity;
import com.gardevio.bgms_p.main.patient.activity.AddGlycatedBloodActivity;
import com.gardevio.bgms_p.main.patient.activity.BGReminderActivity;
import com.gardevio.bgms_p.main.patient.activity.DetectionDetailsActivity;
import com.gardevio.bgms_p.main.patient.activity.GlycatedBloodProteinActivity;
import com.gardevio.bgms_p.main.patient.activity.MyBloodGlucoseTestingSchemeActivity;
import com.gardevio.bgms_p.main.patient.activity.MyBloodSugarControlTargetActivity;
import com.gardevio.bgms_p.main.patient.activity.MyCommonTestTtemsActivity;
import com.gardevio.bgms_p.main.patient.activity.MyFilesActivity;
import com.gardevio.bgms_p.main.patient.activity.MyGoalSaccharificationActivity;
import com.gardevio.bgms_p.main.patient.activity.PhotoActivity;
import com.gardevio.bgms_p.main.patient.activity.SoftwareServiceAgreementActivity;
import com.gardevio.bgms_p.main.patient.activity.TermeOfServiceActivity;
import com.gardevio.bgms_p.main.patient.activity.myFiles.FamilyNumberActivity;
import com.gardevio.bgms_p.main.patient.activity.myFiles.PersonalInformationActivity;
import com.gardevio.bgms_p.main.patient.activity.myFiles.SelectActivity;
import com.gardevio.bgms_p.main.patient.bean.DetailsChatsBean;
import com.gardevio.bgms_p.main.patient.bean.GlycatedBloodProteinBean;
import com.gardevio.bgms_p.main.patient.broadcast.TimeBroadcast;
import com.gardevio.bgms_p.main.patient.db.manager.GlucoseRangeManager;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

/** The "me" jobs, each from MyFilesActivity as a user taps them, against the server replacement. */
@RunWith(AppTestRunner.class)
public class MyFilesJobsTest {

    /**
     * Phone number of the demo account every test logs in with.
     */
    private static final String DEMO = "13800000000";
    private BackendServer server;
    /**
     * Token from the login in setUp; every direct server read or write passes it, so the test sees
     * the same patient as the app.
     */
    private String token;
    /**
     * Controller of the hub, kept so tests can walk it through pause, stop, restart and resume, or
     * destroy it, as when another screen covers it and leaves.
     */
    private ActivityController<MyFilesActivity> hub;
    /**
     * The hub activity itself; click and open tap its rows and read the intents it starts.
     */
    private MyFilesActivity files;

    @Before
    public void setUp() throws Exception {
        // Started anew before each test and stopped in tearDown.
        server = TestSupport.startServer();
        token = TestSupport.logIn(server, DEMO);
        // Seeds height 170 and weight 65: personalInformation derives its BMI from these, and the
        // refusal test expects the 170 to remain.
        call(server, "PUT", "patient", token, "{\"height\":\"170\",\"weight\":\"65\"}"); // as the first-run guide saved it
        hub = Robolectric.buildActivity(MyFilesActivity.class).setup();
        files = hub.get();
        TextView height = files.findViewById(R.id.my_files_height_tv);
        // Seeing 170 on the hub shows it has loaded the seeded profile, so each test begins from a
        // filled hub.
        TestSupport.idleUntil(() -> "170".equals(height.getText().toString()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Job 1: height and smoking, changed in their screens, are saved (with the BMI) when the hub shows again. */
    @Test
    public void personalInformation() throws Exception {
        PersonalInformationActivity info = open(R.id.my_files_height_ll, PersonalInformationActivity.class);
        ((EditText) info.findViewById(R.id.activity_bg_input_et)).setText("175");
        // A valid height closes the edit screen; the server is checked only after the hub shows
        // again.
        info.findViewById(R.id.activity_submint_tv).performClick();
        assertTrue(info.isFinishing());
        backToHub();
        // With height 175 and weight 65 the BMI is 65 / 1.75² = 65 / 3.0625 ≈ 21.224, expected on
        // the server as 21.22.
        TestSupport.idleUntil(() -> "175".equals(profile("height")));
        assertEquals("21.22", profile("bmi"));
        assertEquals("175", text(files, R.id.my_files_height_tv));

        // Position 2 of the smoking list is expected to reach the server and the hub as 经常吸烟.
        SelectActivity select = open(R.id.my_files_smoke_ll, SelectActivity.class);
        ((ListView) select.findViewById(R.id.activity_select_lv)).performItemClick(null, 2, 2);
        // Idles the main looper a full second so the closing slide runs out before isFinishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the closing slide
        assertTrue(select.isFinishing());
        backToHub();
        TestSupport.idleUntil(() -> "经常吸烟".equals(profile("isSmoke")));
        assertEquals("经常吸烟", text(files, R.id.my_files_smoke_tv));
    }

    /** The hub's log-out: after the confirm dialog the login flag is cleared and the login screen opens; the ended hub is no longer kept. */
    @Test
    public void logout() {
        backToHub();
        // After one background and foreground cycle the hub must appear exactly once in the
        // application's activity list, so showing again does not register it a second time.
        assertEquals(1, Collections.frequency(NurseApplication.getInstance().getActivityDatas(), files));
        files.findViewById(R.id.my_files_logout_tv).performClick();
        // Confirms the log-out dialog; the checks then expect the login intent, the cleared flag
        // and the hub finishing.
        ShadowDialog.getLatestDialog().findViewById(R.id.select_dialog_sure_tv).performClick();
        assertEquals(LoginActivity.class.getName(), next(files).getComponent().getClassName());
        assertFalse(PreferenceUtil.getConfigBoolean("preference_user", "login_flag"));
        assertTrue(files.isFinishing());
        // The activity list is checked only after the controller has destroyed the hub.
        hub.pause().stop().destroy();
        assertFalse(NurseApplication.getInstance().getActivityDatas().contains(files));
    }

    /** Job 2: a family number is added, then removed. */
    @Test
    public void familyNumbers() throws Exception {
        FamilyNumberActivity family = open(R.id.my_files_family_number_ll, FamilyNumberActivity.class);
        // First drawn row of the family list, filled with a name and a number before saving.
        View row = row(family, R.id.family_number_lv, R.id.adapter_family_number_et);
        ((EditText) row.findViewById(R.id.adapter_family_name_et)).setText("张三");
        ((EditText) row.findViewById(R.id.adapter_family_number_et)).setText("16912345678");
        family.findViewById(R.id.family_number_carry_out_tv).performClick();
        // Saving ends the screen asynchronously, so the server is read only once it is finishing.
        TestSupport.idleUntil(family::isFinishing);
        JsonArray saved = call(server, "GET", "kinsfolk", token, null).getAsJsonArray("data");
        assertEquals(1, saved.size());
        assertEquals("张三", saved.get(0).getAsJsonObject().get("kinsfolkName").getAsString());
        assertEquals("16912345678", saved.get(0).getAsJsonObject().get("kinsfolkPhone").getAsString());

        family = open(R.id.my_files_family_number_ll, FamilyNumberActivity.class);
        row = row(family, R.id.family_number_lv, R.id.adapter_family_number_et);
        assertEquals("16912345678", ((EditText) row.findViewById(R.id.adapter_family_number_et)).getText().toString());
        // Removing the only row and saving again must leave the server's list empty.
        row.findViewById(R.id.adapter_family_number_cancel_iv).performClick();
        family.findViewById(R.id.family_number_carry_out_tv).performClick();
        TestSupport.idleUntil(family::isFinishing);
        assertEquals(0, call(server, "GET", "kinsfolk", token, null).getAsJsonArray("data").size());
    }

    /** Job 2, row by row: each row keeps its own entry and its own number, and every row's number is checked on saving. */
    @Test
    public void familyNumberRows() throws Exception {
        // Seeds three kin on the server, so the screen opens with rows 甲, 乙 and 丙 in that order.
        call(server, "PUT", "kinsfolk", token, "[{\"kinsfolkName\":\"甲\",\"kinsfolkPhone\":\"13911111111\"},"
                + "{\"kinsfolkName\":\"乙\",\"kinsfolkPhone\":\"13922222222\"},{\"kinsfolkName\":\"丙\",\"kinsfolkPhone\":\"13933333333\"}]");
        FamilyNumberActivity family = open(R.id.my_files_family_number_ll, FamilyNumberActivity.class);
        // Removes the first row, 甲; the saved list should then hold 乙 and 丙 in order.
        row(family, R.id.family_number_lv, R.id.adapter_family_number_et).findViewById(R.id.adapter_family_number_cancel_iv).performClick();
        // Called again only to lay the list out so its rows bind after the removal.
        row(family, R.id.family_number_lv, R.id.adapter_family_number_et); // the rows bind again
        family.findViewById(R.id.family_number_carry_out_tv).performClick();
        TestSupport.idleUntil(family::isFinishing);
        assertEquals("[乙 13922222222, 丙 13933333333]", kinsfolk());

        family = open(R.id.my_files_family_number_ll, FamilyNumberActivity.class);
        ListView list = family.findViewById(R.id.family_number_lv);
        EditText first = row(family, R.id.family_number_lv, R.id.adapter_family_number_et).findViewById(R.id.adapter_family_number_et);
        EditText second = list.getChildAt(1).findViewById(R.id.adapter_family_number_et);
        // Seven digits are too short, so saving shows the refusal dialog and writes nothing.
        first.setText("1392222"); // shortened
        family.findViewById(R.id.family_number_carry_out_tv).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("亲情号不符合要求，请重新输入", TestSupport.dialog());
        ShadowDialog.getLatestDialog().dismiss();
        // The short number is typed again while the second row gets a valid one; saving must still
        // be refused because every row's number is checked, and the server keeps 乙 and 丙.
        first.setText("1392222"); // kept by the row, refused on saving though the last number typed is valid
        second.setText("13944444444");
        family.findViewById(R.id.family_number_carry_out_tv).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("[乙 13922222222, 丙 13933333333]", kinsfolk());
    }

    /** Job 3: the server's targets are listed and stored for the reports. */
    @Test
    public void glucoseTargets() {
        MyBloodSugarControlTargetActivity targets = open(R.id.my_files_control_target_ll, MyBloodSugarControlTargetActivity.class);
        ListView list = targets.findViewById(R.id.my_bloodsugar_testing_lv);
        // Eight rows are expected once the server's targets have arrived.
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 8);
        // Checks the targets reached local storage as well as the list: the range stored under 7
        // has maximum 8.0.
        assertEquals(8.0f, new GlucoseRangeManager(targets).getMaxValue("7"), 0);
    }

    /** Job 4: the scheme's tested slots become alarms on their weekday and time; an alarm notifies until reminders are switched off. */
    @Test
    public void testingSchemeAndReminders() throws Exception {
        MyBloodGlucoseTestingSchemeActivity scheme = open(R.id.my_files_testing_scheme_ll, MyBloodGlucoseTestingSchemeActivity.class);
        // Robolectric's shadow records each alarm the screen sets, so they can be inspected here.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) scheme.getSystemService(Context.ALARM_SERVICE));
        // Seven tested slots in the scheme are expected to yield seven alarms.
        TestSupport.idleUntil(() -> alarms.getScheduledAlarms().size() == 7);
        List<String> when = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Read in GMT+8, so the expected weekdays and times do not depend on the machine's
            // zone.
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
            c.setTimeInMillis(alarm.getTriggerAtMs());
            // 7 * 24 * 3600 * 1000 = 604,800,000 ms: every alarm must fall within the coming week.
            assertTrue(alarm.getTriggerAtMs() - System.currentTimeMillis() < 7 * 24 * 3600 * 1000L);
            // Weekday uses Calendar's numbering with Sunday as 1, so Monday 06:30 becomes "2
            // 06:30".
            when.add(c.get(Calendar.DAY_OF_WEEK) + String.format(" %02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)));
        }
        // containsAll, so the order in which alarms were set does not matter; 2, 4 and 6 are
        // Monday, Wednesday and Friday.
        assertTrue(when.containsAll(List.of("2 06:30", "2 09:00", "4 11:00", "4 13:30", "6 17:30", "6 19:30", "6 21:30")));

        // The PendingIntent's saved intent shows which receiver the alarm targets.
        Intent fired = shadowOf(alarms.getScheduledAlarms().get(0).operation).getSavedIntent();
        assertEquals(TimeBroadcast.class.getName(), fired.getComponent().getClassName());
        NotificationManager notifications = (NotificationManager) scheme.getSystemService(Context.NOTIFICATION_SERVICE);
        // The test delivers the broadcast itself, as the system would when the alarm goes off.
        new TimeBroadcast().onReceive(scheme, fired); // the system hands the alarm's broadcast to its receiver
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertEquals("血糖检测提醒", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle().toString());

        scheme.findViewById(R.id.common_title_btn).performClick();
        BGReminderActivity reminder = start(BGReminderActivity.class, next(scheme));
        reminder.findViewById(R.id.bg_reminder_switch_iv).performClick(); // reminders off
        // Clears the first notification so the count afterwards reflects only the second
        // broadcast.
        notifications.cancelAll();
        new TimeBroadcast().onReceive(scheme, fired);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    /** Job 4: a tested slot on today's weekday whose time has passed is reminded on that weekday next week, not at once. */
    @Test
    public void testingSchemeSlotPassedTodayFallsNextWeek() {
        // Today's Calendar weekday in GMT+8, the zone the alarm checks also use.
        int today = Calendar.getInstance(TimeZone.getTimeZone("GMT+8")).get(Calendar.DAY_OF_WEEK);
        // Seven slots on today's weekday, all at 00:00, only type 1 marked Y; since 00:00 today
        // has already passed, that slot should fall on the same weekday next week.
        JsonArray custom = new JsonArray(); // the doctor's scheme: one weekday's seven slots, the first tested at 00:00
        for (int type = 1; type <= 7; type++) {
            custom.add(JsonParser.parseString(String.format("{\"testWeekday\":%d,\"testType\":\"%d\",\"testDaytime\":\"00:00\",\"isTest\":\"%s\"}",
                    today, type, type == 1 ? "Y" : "N")));
        }
        JsonObject scheme = new JsonObject();
        scheme.add("custom", custom);
        JsonArray answer = new JsonArray();
        answer.add(scheme);
        // Replaces the server's answer for the custom scheme with this one-scheme array.
        server.route("GET", "patConfig/getCustomSch", req -> answer);
        MyBloodGlucoseTestingSchemeActivity screen = open(R.id.my_files_testing_scheme_ll, MyBloodGlucoseTestingSchemeActivity.class);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) screen.getSystemService(Context.ALARM_SERVICE));
        // Only one slot is tested, so exactly one alarm is expected.
        TestSupport.idleUntil(() -> alarms.getScheduledAlarms().size() == 1);
        long trigger = alarms.getScheduledAlarms().get(0).getTriggerAtMs();
        // The alarm must lie ahead of now, so it did not go off at once, and at most one week
        // ahead.
        assertTrue(trigger > System.currentTimeMillis());
        assertTrue(trigger - System.currentTimeMillis() <= 7 * 24 * 3600 * 1000L);
    }

    /** Job 5: an HbA1c value added from the list screen is on the server and in the list; the target shows. */
    @Test
    public void hba1c() throws Exception {
        // Built through a controller so the listing can be taken to the background and back after
        // the add screen closes.
        ActivityController<GlycatedBloodProteinActivity> listing = Robolectric.buildActivity(GlycatedBloodProteinActivity.class, click(R.id.my_files_glycated_blood_ll)).setup();
        GlycatedBloodProteinActivity list = listing.get();
        list.findViewById(R.id.common_title_btn).performClick();
        AddGlycatedBloodActivity add = start(AddGlycatedBloodActivity.class, next(list));
        ((EditText) add.findViewById(R.id.add_glycated_input_glycated_show_value_et)).setText("6.5");
        add.findViewById(R.id.add_glycated_blood_protein_add_tv).performClick();
        TestSupport.idleUntil(add::isFinishing);
        // Takes the listing through background and back, as when the add screen covered it; the
        // new record is then expected as its single row.
        listing.pause().stop().restart().resume();
        ListView rows = list.findViewById(R.id.glycated_blood_lv);
        TestSupport.idleUntil(() -> rows.getAdapter().getCount() == 1);
        JsonObject saved = call(server, "GET", "saccharifyInfo/selectByUserId", token, null).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("6.5", saved.get("hbaValue").getAsString());

        // Row 0 opens its record in the add screen for editing.
        rows.performItemClick(null, 0, 0); // the row opens its record for editing; the saved change replaces it in the list
        AddGlycatedBloodActivity edit = start(AddGlycatedBloodActivity.class, next(list));
        ((EditText) edit.findViewById(R.id.add_glycated_input_glycated_show_value_et)).setText("7.5");
        edit.findViewById(R.id.add_glycated_blood_protein_add_tv).performClick();
        TestSupport.idleUntil(edit::isFinishing);
        // The count staying at one with 7.5 shown means the edit replaced the 6.5 record rather
        // than adding a row.
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("7.5", ((GlycatedBloodProteinBean) rows.getAdapter().getItem(0)).getHbaValue());

        // The add screen's title button leads to the target screen, expected to show 7.0.
        add.findViewById(R.id.common_title_btn).performClick();
        MyGoalSaccharificationActivity goal = start(MyGoalSaccharificationActivity.class, next(add));
        TextView target = goal.findViewById(R.id.my_goal_saccharification_value_tv);
        TestSupport.idleUntil(() -> "7.0".equals(target.getText().toString()));
    }

    /** Job 6: a result entered for a new examination is saved and listed under its month. */
    @Test
    public void commonTestItems() throws Exception {
        MyCommonTestTtemsActivity items = open(R.id.my_files_common_items_ll, MyCommonTestTtemsActivity.class);
        items.findViewById(R.id.my_common_items_add_iv).performClick();
        DetectionDetailsActivity details = start(DetectionDetailsActivity.class, next(items));
        EditText value = row(details, R.id.activity_detection_details_lv, R.id.adapter_detection_details_child_itemvalue_et)
                .findViewById(R.id.adapter_detection_details_child_itemvalue_et);
        // A touch down and up on the value field before typing, as a user's tap would send.
        long t = SystemClock.uptimeMillis();
        value.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        value.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        value.setText("5.0");
        // Typed then cleared, the field holds nothing, so adding shows 暂无数据 and the screen stays
        // open.
        value.setText(""); // cleared again: nothing is left to save
        details.findViewById(R.id.activity_detection_details_add_tv).performClick();
        assertEquals("暂无数据", toast());
        value.setText("6.1");
        details.findViewById(R.id.activity_detection_details_add_tv).performClick();
        TestSupport.idleUntil(details::isFinishing);
        JsonObject exam = call(server, "GET", "examination/selectInfoByUserId", token, null).getAsJsonArray("data").get(0).getAsJsonObject();
        // The saved result is nested: first month group, then its first entry, expected to be 空腹血糖
        // with 6.1.
        JsonObject first = exam.getAsJsonArray("list").get(0).getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("空腹血糖", first.get("examName").getAsString());
        assertEquals("6.1", first.get("examValue").getAsString());

        MyCommonTestTtemsActivity again = open(R.id.my_files_common_items_ll, MyCommonTestTtemsActivity.class);
        // Calendar.MONTH counts from 0, so March is 2 + 1 = 3, listed as 3月.
        TestSupport.idleUntil(() -> TestSupport.visibleTexts(again.getWindow().getDecorView())
                .contains((Calendar.getInstance().get(Calendar.MONTH) + 1) + "月"));
    }

    /** Job 7: the version, and the terms and privacy pages from the app's assets. */
    @Test
    public void about() throws Exception {
        AboutActivity about = open(R.id.my_files_about_ll, AboutActivity.class);
        // The version name shown on the about screen is expected to be 1.0.
        assertEquals("1.0", text(about, R.id.about_version_tv));

        about.findViewById(R.id.terms_of_service_agreement_ll).performClick();
        TermeOfServiceActivity terms = start(TermeOfServiceActivity.class, next(about));
        about.findViewById(R.id.about_software_service_agreement_ll).performClick();
        SoftwareServiceAgreementActivity privacy = start(SoftwareServiceAgreementActivity.class, next(about));
        // Both pages load local asset files in their WebViews; the shadow reports the last URL
        // each was given.
        assertEquals("file:///android_asset/terms.html", shadowOf((android.webkit.WebView) terms.findViewById(R.id.activity_terms_of_service_wv)).getLastLoadedUrl());
        assertEquals("file:///android_asset/privacy.html", shadowOf((android.webkit.WebView) privacy.findViewById(R.id.about_software_service_agreement_wv)).getLastLoadedUrl());
    }

    /** Job 8: a chat's pictures (nothing in the app starts the viewer; the intent is the one it reads) open on the tapped one and page round. */
    @Test
    public void photoViewer() {
        ArrayList<DetailsChatsBean> pictures = new ArrayList<>();
        // Three pictures with ids 11, 12 and 13 and file paths in the cache directory.
        for (String id : new String[]{"11", "12", "13"}) {
            DetailsChatsBean bean = new DetailsChatsBean();
            bean.setId(id);
            bean.setFile_url(RuntimeEnvironment.getApplication().getCacheDir() + "/chat_" + id + ".jpg");
            pictures.add(bean);
        }
        // content names the tapped picture, 12, the second of three, so the counter should start
        // at 2/3.
        Intent intent = new Intent(files, PhotoActivity.class).putExtra("content", "12").putExtra("contentData", pictures);
        PhotoActivity photo = start(PhotoActivity.class, intent);
        assertTrue(TestSupport.visibleTexts(photo.getWindow().getDecorView()).contains("2/3"));
        // Two pages on from the second picture passes the last; the counter reading 1/3 shows the
        // pages wrap round to the first.
        pager(photo).setCurrentItem(pager(photo).getCurrentItem() + 2);
        assertTrue(TestSupport.visibleTexts(photo.getWindow().getDecorView()).contains("1/3"));
    }

    /** The screens' own checks: an empty, too large or zero height and an HbA1c value out of 3-22 are refused, nothing is saved. */
    @Test
    public void emptyOrOutOfRangeEntriesAreRefused() throws Exception {
        PersonalInformationActivity info = open(R.id.my_files_height_ll, PersonalInformationActivity.class);
        EditText input = info.findViewById(R.id.activity_bg_input_et);
        // Three refusals in turn, each with its own toast: an empty height, 301 above the limit,
        // then 0.
        input.setText("");
        info.findViewById(R.id.activity_submint_tv).performClick();
        assertEquals("身高不能为空", toast());
        input.setText("301");
        info.findViewById(R.id.activity_submint_tv).performClick();
        assertEquals("身高已超出上限", toast());
        input.setText("0");
        info.findViewById(R.id.activity_submint_tv).performClick();
        assertEquals("身高不能为0", toast());
        assertFalse(info.isFinishing());
        // The application's user info still holds the seeded 170, so no refused value was applied.
        assertEquals("170", NurseApplication.getInstance().getUserInfoBean().getHeight());

        GlycatedBloodProteinActivity list = open(R.id.my_files_glycated_blood_ll, GlycatedBloodProteinActivity.class);
        list.findViewById(R.id.common_title_btn).performClick();
        AddGlycatedBloodActivity add = start(AddGlycatedBloodActivity.class, next(list));
        ((EditText) add.findViewById(R.id.add_glycated_input_glycated_show_value_et)).setText("2.9");
        // 2.9 lies below the accepted 3-22, so adding is refused and the screen stays open.
        add.findViewById(R.id.add_glycated_blood_protein_add_tv).performClick();
        assertEquals("请添加有效的糖化血红蛋白值", toast());
        assertFalse(add.isFinishing());
    }

    // --- steps a user takes

    private Intent click(int rowId) {
        // Taps a hub row and returns the intent the hub started; open builds the activity from it.
        files.findViewById(rowId).performClick();
        return next(files);
    }

    /**
     * Opens the screen a hub row leads to, typed as the activity the test expects.
     */
    private <T extends Activity> T open(int rowId, Class<T> type) {
        return start(type, click(rowId));
    }

    /** The hub goes to the background while a screen it opened is on top, and shows again after. */
    private void backToHub() {
        // The lifecycle order an activity goes through when covered by another screen and then
        // shown again.
        hub.pause().stop().restart().resume();
    }

    /** The first row of the activity's list that holds the field, once the list is drawn. */
    private static View row(Activity activity, int listId, int fieldId) {
        // On each try the whole window is measured and laid out at 480 by 800, since a ListView
        // that has not been laid out creates no rows; waits until a row holding the field exists.
        View decor = activity.getWindow().getDecorView();
        android.widget.AbsListView list = activity.findViewById(listId);
        TestSupport.idleUntil(() -> {
            decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 480, 800);
            return list.findViewById(fieldId) != null;
        });
        View field = list.findViewById(fieldId);
        // Climbs from the field to the list's direct child, which is the row view itself.
        while (field.getParent() != list) {
            field = (View) field.getParent();
        }
        return field;
    }

    /**
     * The viewer's pager, looked up again on each call.
     */
    private static android.support.v4.view.ViewPager pager(Activity photo) {
        return photo.findViewById(R.id.activity_photo_vp);
    }

    private String kinsfolk() {
        List<String> rows = new ArrayList<>();
        // Lists the server's kin as name and number in the server's order, e.g. [乙 13922222222, 丙
        // 13933333333].
        for (JsonElement e : call(server, "GET", "kinsfolk", token, null).getAsJsonArray("data")) {
            rows.add(e.getAsJsonObject().get("kinsfolkName").getAsString() + " " + e.getAsJsonObject().get("kinsfolkPhone").getAsString());
        }
        return rows.toString();
    }

    private String profile(String field) {
        JsonElement e = call(server, "GET", "patient", token, null).getAsJsonObject("data").get(field);
        // null when the profile lacks the field, so equality checks simply fail until it appears.
        return e == null ? null : e.getAsString();
    }
}
