/*
 * Drives the blood sugar records screens through Robolectric as a user would, against a
 * BackendServer started for each test. Results are checked both on screen and by calling the
 * server directly with the logged-in token. Each test taps from the shared MainActivity into
 * AddSugarRecordsActivity, the records tab or the event pickers. Launched screens are taken from
 * next() intents and then either built with an ActivityController or started through start(), and
 * their results are handed back with receiveResult. Private helpers at the end each perform one
 * user step (open, drag the ruler, save, filter, pull), and every helper relies on server, token
 * and main, which setUp fills before each test.
 */
package com.gardevio.bgms_p.main.records;

import static com.gardevio.bgms_p.TestSupport.call;
import static com.gardevio.bgms_p.TestSupport.next;
import static com.gardevio.bgms_p.TestSupport.start;
import static com.gardevio.bgms_p.TestSupport.text;
import static com.gardevio.bgms_p.TestSupport.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.GridView;
import android.widget.TextView;

import com.gardevio.bgms_p.AppTestRunner;
import com.gardevio.bgms_p.MainActivity;
import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.TestSupport;
import com.gardevio.bgms_p.common.widget.PullToRefreshExpandableListView;
import com.gardevio.bgms_p.common.widget.WheelView;
import com.gardevio.bgms_p.im.IMService;
import com.gardevio.bgms_p.main.addSugarRecords.Widget.OtherSportView;
import com.gardevio.bgms_p.main.addSugarRecords.Widget.RulerWheel;
import com.gardevio.bgms_p.main.addSugarRecords.activity.addfood.AddNoteActivity;
import com.gardevio.bgms_p.main.addSugarRecords.activity.addfood.AddSugarRecordsActivity;
import com.gardevio.bgms_p.main.addSugarRecords.activity.addfood.DrugActivity;
import com.gardevio.bgms_p.main.addSugarRecords.activity.addfood.FeelActivity;
import com.gardevio.bgms_p.main.addSugarRecords.activity.addfood.FoodActivity;
import com.gardevio.bgms_p.main.addSugarRecords.activity.addfood.MovementActivity;
import com.gardevio.bgms_p.main.addSugarRecords.db.manager.EventDataDBmanager;
import com.gardevio.bgms_p.main.addSugarRecords.photopicker.PhotoPickerActivity;
import com.gardevio.bgms_p.main.addSugarRecords.photopicker.PhotoPreviewActivity;
import com.gardevio.bgms_p.main.patient.activity.myFiles.SelectActivity;
import com.gardevio.bgms_p.main.records.fragment.RecordingItemFragment;
import com.gardevio.bgms_p.server.BackendServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The records jobs, from the main screen as a user taps them, against the server replacement. */
@RunWith(AppTestRunner.class)
public class RecordsJobsTest {

    /**
     * The account passed to TestSupport.logIn, used as an opaque value and not parsed here.
     */
    private static final String DEMO = "13800000000";
    /**
     * Started anew in setUp for each test, so records from one test never reach the next.
     */
    private BackendServer server;
    /**
     * Session token from logIn, sent with every direct server call made through get and call, so
     * the checks see the same patient the screens use.
     */
    private String token;
    /**
     * The main screen most helpers start from; setup() has created, started and resumed it before
     * any tap.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // The server starts first because logIn talks to it, and both happen before MainActivity
        // is built.
        server = TestSupport.startServer();
        token = TestSupport.logIn(server, DEMO);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Stops the per-test server so the next test's server starts clean.
        server.stop();
    }

    /** Job 2: value, type, yesterday's date, a note and a photo are saved; editing reads them back and removes the photo. */
    @Test
    public void addAndEditRecord() throws Exception {
        ActivityController<AddSugarRecordsActivity> controller = openAdd();
        AddSugarRecordsActivity add = controller.get();
        // A 64-pixel leftward drag; the shown value is kept to compare with the server's bsValue
        // later.
        String value = drag(add, -64);
        GridView types = add.findViewById(R.id.selected_bg_type);
        // Grid position 2 must come back from the server as bsTypeCode 3 in the check below.
        types.performItemClick(null, 2, 2);
        ((BaseAdapter) types.getAdapter()).notifyDataSetChanged(); // a later layout pass binds the cells again
        TestSupport.idleUntil(() -> true);
        // The chosen cell's label is drawn white, which is how the selection is checked after the
        // rebind.
        assertEquals(Color.WHITE, ((TextView) types.getChildAt(2).findViewById(R.id.bg_type)).getCurrentTextColor());

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        add.findViewById(R.id.check_date_time).performClick();
        // The date wheels are zero-based: the day wheel takes day of month minus one (the 14th is
        // item 13), and the month wheel takes Calendar.MONTH, which is already zero-based.
        Dialog time = ShadowDialog.getLatestDialog();
        ((WheelView) time.findViewById(R.id.time_dialog_day_wv)).setCurrentItem(yesterday.get(Calendar.DAY_OF_MONTH) - 1);
        ((WheelView) time.findViewById(R.id.time_dialog_month_wv)).setCurrentItem(yesterday.get(Calendar.MONTH));
        time.findViewById(R.id.time_dialog_sure_tv).performClick();

        add.findViewById(R.id.check_notes_rl).performClick();
        // next(add) is the intent the add screen launched; passing that same intent to
        // receiveResult pairs the result with its request.
        Intent noteRequest = next(add);
        AddNoteActivity note = start(AddNoteActivity.class, noteRequest);
        ((EditText) note.findViewById(R.id.note_content)).setText("饭后散步");
        note.findViewById(R.id.completed_edit).performClick();
        // Hands the note screen's result intent back to the add screen, as if the note screen had
        // returned.
        shadowOf(add).receiveResult(noteRequest, Activity.RESULT_OK, shadowOf(note).getResultIntent());

        add.findViewById(R.id.imageView_add).performClick();
        Intent pick = next(add);
        // The photo picker itself is not run; only its target is checked, and its result, a
        // "select_result" path list, is built below.
        assertEquals(PhotoPickerActivity.class.getName(), pick.getComponent().getClassName());
        File photo = photo();
        byte[] photoBytes = Files.readAllBytes(photo.toPath());
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo.getAbsolutePath());
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", photos));
        // save closes and destroys the add screen, so the checks that follow read only the server.
        save(controller);

        // The list is grouped by day: data.list holds days and each day's list holds its records,
        // so with a single record, index 0 at both levels is that record.
        JsonObject day = get("bloodsugar/selectBloodSugarList?fromPage=1").getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime()), day.get("date").getAsString());
        JsonObject record = day.getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(value, record.get("bsValue").getAsString());
        assertEquals("3", record.get("bsTypeCode").getAsString());
        String seqId = record.get("seqId").getAsString();
        // The image lookup by imageType glucose and the record's seqId returns a path relative to
        // the server's /bgms root.
        String url = get("picture/selectImage?imageType=glucose&primaryKey=" + seqId).getAsJsonArray("data")
                .get(0).getAsJsonObject().get("imageUrl").getAsString();
        // Comparing the downloaded bytes with the file's bytes shows the upload reached the server
        // unchanged.
        try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/bgms" + url).openStream()) {
            assertArrayEquals(photoBytes, in.readAllBytes());
        }

        ExpandableListView list = openRecordsTab();
        // children counts records across all day groups, so 1 means the saved record is listed.
        TestSupport.idleUntil(() -> children(list) == 1);
        // Flat position 0 is the day header; position 1 is that day's first record.
        list.performItemClick(list.getChildAt(1), 1, 0);
        // Building the edit screen with setup() keeps a controller, so save can close it later.
        ActivityController<AddSugarRecordsActivity> editing = Robolectric.buildActivity(AddSugarRecordsActivity.class, next(main)).setup();
        AddSugarRecordsActivity edit = editing.get();
        // The weekday is formatted in the China locale; a Monday, for example, shows as 星期一.
        assertEquals(new SimpleDateFormat("EEEE", Locale.CHINA).format(yesterday.getTime()), text(edit, R.id.check_weekday));
        GridView pictures = edit.findViewById(R.id.gridView_pic_container);
        // The photo grid fills only after loading, so the wait ends once it holds the one photo.
        TestSupport.idleUntil(() -> pictures.getAdapter().getCount() == 1);
        assertEquals("饭后散步", text(edit, R.id.add_write_note_tv));
        pictures.performItemClick(null, 0, 0);
        Intent previewRequest = next(edit);
        PhotoPreviewActivity preview = start(PhotoPreviewActivity.class, previewRequest);
        // The title bar's common_title_message starts the delete, which the dialog's sure button
        // then confirms.
        preview.findViewById(R.id.common_title_message).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.select_dialog_sure_tv).performClick();
        // Once the preview is finishing, its result intent is set and can be handed back.
        TestSupport.idleUntil(preview::isFinishing);
        shadowOf(edit).receiveResult(previewRequest, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        // The deleted photo leaves the server before the record is saved again: the image list for
        // seqId empties while still editing.
        TestSupport.idleUntil(() -> get("picture/selectImage?imageType=glucose&primaryKey=" + seqId).getAsJsonArray("data").size() == 0);
        String edited = drag(edit, -16);
        save(editing);
        // A POST with no body; data is the single stored record.
        JsonObject saved = call(server, "POST", "bloodsugar/selectByPrimaryKey?seqId=" + seqId, token, null).getAsJsonObject("data");
        assertEquals(edited, saved.get("bsValue").getAsString());
        // The note survives the edit although it was not touched.
        assertEquals("饭后散步", saved.get("remark").getAsString());
    }

    /** Job 1: the records tab lists the added records, filters them by type, deletes one on a long press and opens one for editing. */
    @Test
    public void recordsTab() {
        // Type position 0 with a 32-pixel drag; the returned value is what the edit screen must
        // show later.
        String breakfast = addRecord(-32, 0);
        // The second record uses type position 6, which the 睡前 filter below selects on its own.
        addRecord(-80, 6);
        ExpandableListView list = openRecordsTab();
        TestSupport.idleUntil(() -> children(list) == 2);

        chooseType("睡前");
        TestSupport.idleUntil(() -> children(list) == 1);
        assertTrue(TestSupport.visibleTexts(list).contains("睡前"));
        // A long press on flat position 0, the day header, returns false; on position 1, a record,
        // it returns true and opens the delete dialog.
        assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0));
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0));
        ShadowDialog.getLatestDialog().findViewById(R.id.select_dialog_sure_tv).performClick();
        // The wait ends only when both the toast has shown and the filtered list is empty.
        TestSupport.idleUntil(() -> "删除成功".equals(toast()) && children(list) == 0);

        // Returning to 全部 shows only the record that was not deleted.
        chooseType("全部");
        TestSupport.idleUntil(() -> children(list) == 1);
        list.performItemClick(list.getChildAt(1), 1, 0);
        AddSugarRecordsActivity edit = start(AddSugarRecordsActivity.class, next(main));
        TestSupport.idleUntil(() -> breakfast.equals(text(edit, R.id.bg_value)));
        assertTrue(TestSupport.visibleTexts(edit.getWindow().getDecorView()).contains("修改记录"));
        // total counts records on the server: one of the two was deleted.
        assertEquals(1, get("bloodsugar/selectBloodSugarList?fromPage=1").getAsJsonObject("data").get("total").getAsInt());
    }

    /** Job 3: the event pickers, with the catalogue IMService loads, add food, drug, sport and feeling events and an "other" item each. */
    @Test
    public void eventPickers() {
        // MainActivity's setup queued a start of IMService; building the service from that same
        // intent and calling create and startCommand runs it, which loads the event catalogue.
        Robolectric.buildService(IMService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
        EventDataDBmanager catalogue = new EventDataDBmanager(main);
        // Waits for 3 staple foods, 5 insulin items and 4 sport types, the catalogue rows the
        // pickers below tap into.
        TestSupport.idleUntil(() -> catalogue.queryBaseEventList("food_main").size() == 3
                && catalogue.queryBaseEventList("insulin_data_data").size() == 5
                && catalogue.queryBaseEventList("sports_type").size() == 4);
        ActivityController<AddSugarRecordsActivity> controller = openAdd();
        AddSugarRecordsActivity add = controller.get();
        drag(add, -40);
        ((GridView) add.findViewById(R.id.selected_bg_type)).performItemClick(null, 1, 1);

        add.findViewById(R.id.add_food_rl).performClick();
        FoodActivity food = start(FoodActivity.class, next(add));
        // The plus on row 0 adds the first staple food, which must be stored as food_main_01.
        row(food, R.id.fragment_staple_food_lv, 0).findViewById(R.id.adapter_add_staple_food_plus_iv).performClick();
        ((GridView) food.findViewById(R.id.activity_food_gv)).performItemClick(null, 7, 7);
        other(food, R.id.fragment_staple_food_lv, "红薯", "100");
        food.findViewById(R.id.activity_food_carry_out_tv).performClick();

        add.findViewById(R.id.add_drug_rl).performClick();
        DrugActivity drug = start(DrugActivity.class, next(add));
        ((EditText) row(drug, R.id.fragment_drug_lv, 0).findViewById(R.id.adapter_add_staple_food_value_tv)).setText("8");
        // Row 1 gets 4 and is then emptied, so no amount remains for it, and insulin_data_02 is
        // asserted absent at the end.
        EditText second = row(drug, R.id.fragment_drug_lv, 1).findViewById(R.id.adapter_add_staple_food_value_tv);
        second.setText("4");
        second.setText(""); // cleared again, then the list binds its rows anew
        ((BaseAdapter) ((ListView) drug.findViewById(R.id.fragment_drug_lv)).getAdapter()).notifyDataSetChanged();
        TestSupport.idleUntil(() -> true);
        ((GridView) drug.findViewById(R.id.activity_drug_gv)).performItemClick(null, 2, 2);
        other(drug, R.id.fragment_drug_lv, "中药", "2");
        drug.findViewById(R.id.activity_drug_carry_out_tv).performClick();

        add.findViewById(R.id.add_movement_rl).performClick();
        MovementActivity movement = start(MovementActivity.class, next(add));
        row(movement, R.id.fragment_drug_lv, 0).findViewById(R.id.adapter_add_staple_food_plus_iv).performClick();
        ((GridView) movement.findViewById(R.id.activity_movement_gv)).performItemClick(null, 1, 1);
        other(movement, R.id.fragment_drug_lv, "太极", "20");
        assertTrue(TestSupport.visibleTexts(new OtherSportView(movement)).contains("运动名称")); // the custom sport row shows its fields
        movement.findViewById(R.id.activity_movement_carry_out_tv).performClick();

        add.findViewById(R.id.add_feel_rl).performClick();
        FeelActivity feel = start(FeelActivity.class, next(add));
        ((GridView) feel.findViewById(R.id.activity_feel_gv)).performItemClick(null, 6, 6);
        feel.findViewById(R.id.activity_feel_carry_out_tv).performClick();

        // Takes the add screen through stop and restart, as coming back from the pickers does,
        // before reading what it shows.
        controller.pause().stop().restart().start().resume();
        TestSupport.idleUntil(() -> true);
        List<String> shown = TestSupport.visibleTexts(add.getWindow().getDecorView());
        // The message is the shown list, so a failure names what was visible.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("米饭", "红薯", "速效胰岛素", "中药", "散步", "太极")));
        // One feeling was chosen, so the feel grid holds exactly one item.
        assertEquals(1, ((GridView) add.findViewById(R.id.add_show_feel_gv)).getAdapter().getCount());
        save(controller);
        // The same day-then-record nesting; index 0 at both levels is the only record.
        String seqId = get("bloodsugar/selectBloodSugarList?fromPage=1").getAsJsonObject("data").getAsJsonArray("list")
                .get(0).getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject().get("seqId").getAsString();
        String events = get("bloodsugar/selectInfoByType?glucoseSeqId=" + seqId).get("data").toString();
        // Catalogue items are checked by their codes, and typed "other" items by the names
        // entered.
        for (String code : new String[]{"food_main_01", "insulin_data_01", "sports_type_01", "feel_type_07", "红薯", "中药", "太极"}) {
            assertTrue(code, events.contains(code));
        }
        assertFalse(events.contains("insulin_data_02"));
    }

    /** A record's downloaded events show while the catalogue lacks their items, and keep their codes. */
    @Test
    public void editRecordWithEventsTheCatalogueLacks() {
        addRecord(-32, 0);
        String seqId = get("bloodsugar/selectBloodSugarList?fromPage=1").getAsJsonObject("data").getAsJsonArray("list")
                .get(0).getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject().get("seqId").getAsString();
        // Posts a drug event straight to the server; IMService is not run in this test, so the
        // local catalogue has no item for insulin_data_01.
        call(server, "POST", "bloodsugar/saveBloodSugarEventInfo", token, "{\"glucoseSeqId\":\"" + seqId + "\",\"list\":[{\"eventType\":"
                + "\"drug_type\",\"event_list\":[{\"content\":\"insulin_data_01\",\"contentName\":\"速效胰岛素\","
                + "\"eventSubType\":\"insulin_data_data\",\"count\":8}]}]}");
        ExpandableListView list = openRecordsTab();
        TestSupport.idleUntil(() -> children(list) == 1);
        list.performItemClick(list.getChildAt(1), 1, 0);
        AddSugarRecordsActivity edit = start(AddSugarRecordsActivity.class, next(main));
        ListView drugs = edit.findViewById(R.id.add_show_drug_lv);
        // The drug row shows even though the catalogue lacks its item.
        TestSupport.idleUntil(() -> drugs.getChildCount() == 1);
        // The event stored locally for this record keeps the downloaded code rather than losing
        // it.
        assertEquals("insulin_data_01", new EventDataDBmanager(edit).queryEvents("drug_type", seqId).get(0).getBcode());
    }

    /** The records tab the system re-creates (after a rotation) still shows the user's records and opens one on a tap. */
    @Test
    public void recordsTabRecreated() {
        addRecord(-32, 0);
        // A separate MainActivity with its own controller, so that recreate() can be called; main
        // from setUp is not used here.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.main_tab_record).performClick();
        // recreate() destroys and rebuilds the activity as a rotation does; get() then returns the
        // new instance.
        controller.recreate();
        RecordingItemFragment records = null;
        // Keeps the last RecordingItemFragment among the restored fragments; if none is found,
        // records stays null and the test stops at getView.
        for (android.app.Fragment f : controller.get().getFragmentManager().getFragments()) {
            records = f instanceof RecordingItemFragment ? (RecordingItemFragment) f : records;
        }
        ExpandableListView list = records.getView().findViewById(R.id.record_list_el);
        TestSupport.idleUntil(() -> children(list) == 1);
        // Calls the fragment's child-click handler directly for group 0, child 0, with no child
        // view.
        records.onChildClick(list, null, 0, 0, 0);
        assertEquals(AddSugarRecordsActivity.class.getName(), next(controller.get()).getComponent().getClassName());
    }

    /** The ruler stops at its maximum: dragged past it, it springs back, and one step back reads one step lower. */
    @Test
    public void rulerStopsAtItsMaximum() {
        AddSugarRecordsActivity add = openAdd().get();
        // A drag far past the end still reads 33.3, the maximum.
        assertEquals("33.3", drag(add, -6000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the spring back
        // A 16-pixel drag to the right moves one step down, from 33.3 to 33.2.
        assertEquals("33.2", drag(add, 16));
        // getValue counts tenths: 332 is 33.2.
        assertEquals(332, ((RulerWheel) add.findViewById(R.id.sliding_rule)).getValue());
    }

    /** A pull at the end of the list loads the next page into the same day, until there is no more. */
    @Test
    public void pagingByPull() {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Twelve records for today: value 6.(i mod 10), giving 6.0 to 6.9 and then 6.0 and 6.1,
        // with type 8 and time 0(i/6):(i); i=7, for example, gives 01:07:00.
        for (int i = 0; i < 12; i++) {
            call(server, "POST", "bloodsugar/saveIbsGlucoseInfo", token, String.format("{\"bsValue\":\"6.%d\",\"bsTypeCode\":8,"
                    + "\"recordTime\":\"%s 0%d:%02d:00\",\"bsUnit\":\"mmol/L\"}", i % 10, today, i / 6, i));
        }
        ExpandableListView list = openRecordsTab();
        // The first page shows 10 of the 12 records.
        TestSupport.idleUntil(() -> children(list) == 10);
        pull(list);
        TestSupport.idleUntil(() -> children(list) == 12);
        // The second page joins the same day group rather than adding a new one.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        pull(list);
        // A pull with nothing left loads no records and shows the no-more toast instead.
        assertEquals("没有更多数据", toast());
    }

    // --- steps a user takes

    private ActivityController<AddSugarRecordsActivity> openAdd() {
        main.findViewById(R.id.main_add_sugar).performClick();
        return Robolectric.buildActivity(AddSugarRecordsActivity.class, next(main)).setup();
    }

    /** The row at position of a picker's list, laid out. */
    private static View row(Activity picker, int listId, int position) {
        // Rows exist only after layout, so this waits until the list has more children than
        // position.
        TestSupport.idleUntil(() -> ((ListView) picker.findViewById(listId)).getChildCount() > position);
        return ((ListView) picker.findViewById(listId)).getChildAt(position);
    }

    /** Types an "other" item's name and amount into the picker's blank row. */
    private static void other(Activity picker, int listId, String name, String amount) {
        // Waits for row 0 to exist and to carry the other-name field, since the list changes its
        // rows after the grid tap.
        TestSupport.idleUntil(() -> ((ListView) picker.findViewById(listId)).getChildAt(0) != null
                && ((ListView) picker.findViewById(listId)).getChildAt(0).findViewById(R.id.adapter_add_other_name) != null);
        View blank = ((ListView) picker.findViewById(listId)).getChildAt(0);
        ((EditText) blank.findViewById(R.id.adapter_add_other_name)).setText(name);
        ((EditText) blank.findViewById(R.id.adapter_add_other_amount)).setText(amount);
    }

    /** Adds a record from the main screen: the ruler dragged by dx, the type at typePosition; returns the value. */
    private String addRecord(int dx, int typePosition) {
        ActivityController<AddSugarRecordsActivity> controller = openAdd();
        AddSugarRecordsActivity add = controller.get();
        String value = drag(add, dx);
        ((GridView) add.findViewById(R.id.selected_bg_type)).performItemClick(null, typePosition, typePosition);
        save(controller);
        return value;
    }

    private ExpandableListView openRecordsTab() {
        main.findViewById(R.id.main_tab_record).performClick();
        // The tab's view exists only after the tap is handled, so the wait ends once the list id
        // can be found.
        TestSupport.idleUntil(() -> main.findViewById(R.id.record_list_el) != null);
        return main.findViewById(R.id.record_list_el);
    }

    /** Picks a measuring type in the records tab's type filter. */
    private void chooseType(String type) {
        main.findViewById(R.id.record_list_type_ll).performClick();
        Intent request = next(main);
        SelectActivity select = start(SelectActivity.class, request);
        ListView options = select.findViewById(R.id.activity_select_lv);
        // The option's position is the index of its text in glucose_type; a text missing from the
        // array gives -1.
        int position = Arrays.asList(main.getResources().getStringArray(R.array.glucose_type)).indexOf(type);
        options.performItemClick(null, position, position);
        // Hands the selection back to the main screen with result code 7, not RESULT_OK.
        shadowOf(main).receiveResult(request, 7, shadowOf(select).getResultIntent());
    }

    /** Scrolls to the last record and lets the scroll end there, as a pull at the end of the list does. */
    private static void pull(ExpandableListView list) {
        // Selecting count minus 2 scrolls close to the end; the wait then makes sure the last row
        // is visible.
        list.setSelection(list.getCount() - 2);
        // The list itself is the PullToRefreshExpandableListView, and reporting the idle state to
        // it with the last row visible counts as the pull.
        TestSupport.idleUntil(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        ((PullToRefreshExpandableListView) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static int children(ExpandableListView list) {
        // Sums the children of every group, which is the record count across days with headers
        // left out.
        int n = 0;
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            n += list.getExpandableListAdapter().getChildrenCount(g);
        }
        return n;
    }

    /** Drags the ruler by dx pixels (left raises the value) and returns the value shown. */
    private static String drag(Activity add, int dx) {
        RulerWheel ruler = add.findViewById(R.id.sliding_rule);
        // All three events share downTime t; the move at t+500 and the up at t+1000 make one slow
        // drag starting from x=200.
        long t = SystemClock.uptimeMillis();
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 200 + dx, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 200 + dx, 10, 0));
        TestSupport.idleUntil(() -> true);
        // The result is the bg_value text, the value as the screen shows it.
        return text(add, R.id.bg_value);
    }

    /** Saves the record and closes the screen once it has finished. */
    private static void save(ActivityController<AddSugarRecordsActivity> controller) {
        controller.get().findViewById(R.id.activity_add_carry_out_tv).performClick();
        // Waits for the screen to finish itself after saving, then drives pause, stop and destroy
        // through the controller.
        TestSupport.idleUntil(controller.get()::isFinishing);
        controller.pause().stop().destroy();
    }

    private static File photo() throws IOException {
        // Always meal.jpg in the cache dir, so each call overwrites the last file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "meal.jpg");
        // An 8×8 bitmap compressed to JPEG at quality 90 gives a small but real image file.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The server's answer to a GET of the logged-in patient (a check beside the screens). */
    private JsonObject get(String path) {
        // A GET with no body, sent with the same token the screens use.
        return call(server, "GET", path, token, null);
    }
}
