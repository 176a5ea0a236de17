package com.gardevio.bgms_p.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.ContextWrapper;

import com.gardevio.bgms_p.AppTestRunner;
import com.gardevio.bgms_p.R;
import com.gardevio.bgms_p.TestSupport;
import com.gardevio.bgms_p.common.WorkPopuItemBean;
import com.gardevio.bgms_p.common.util.WidgetUtil;
import com.gardevio.bgms_p.common.widget.adapter.WorkListPopuAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Shared widgets and the icon toast, which no screen uses yet. */
@RunWith(AppTestRunner.class)
public class WidgetTest {

    /** After one screen has ended, the progress dialog another screen asks for belongs to that screen. */
    @Test
    public void progressDialogBelongsToTheScreenAsking() {
        // The first screen is destroyed after asking for a dialog, so a dialog kept from it would
        // point at a dead activity.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        CustomProgressDialog.createDialog(first.get());
        first.pause().stop().destroy();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        // The dialog's context wraps the activity, so its base context is what gets compared with
        // the second screen.
        assertSame(second, ((ContextWrapper) CustomProgressDialog.createDialog(second).getContext()).getBaseContext());
    }

    /** The icon toast given a text resource shows that text. */
    @Test
    public void iconToastShowsItsText() {
        // The text resource goes first and the icon last. The check reads the app's custom toast
        // view.
        WidgetUtil.showToast(R.string.nurse_msg_connect_error, RuntimeEnvironment.getApplication(), R.drawable.ic_launcher);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.nurse_msg_connect_error), TestSupport.toast());
    }

    /** The popup's list, grown by its caller and handed back, keeps its items. */
    @Test
    public void popupListHandedBackKeepsItsItems() {
        List<WorkPopuItemBean> items = new ArrayList<>();
        items.add(new WorkPopuItemBean("早餐", 1, "1"));
        // The adapter is built on the same list object that is later handed back to setDataValue.
        // The count must then be 2, not emptied.
        WorkListPopuAdapter adapter = new WorkListPopuAdapter(RuntimeEnvironment.getApplication(), items, 0);
        items.add(new WorkPopuItemBean("午餐", 0, "2"));
        adapter.setDataValue(items);
        assertEquals(2, adapter.getCount());
    }
}
