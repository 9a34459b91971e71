/*
 * Checks three widgets on bare Robolectric activities. `SheetPopWindow` shows only the visible
 * models and reports clicks by position among the rows it shows. `XApp.controlKeybord` opens or
 * closes the soft keyboard for the focused field. `XCommonAdapter` reuses a recycled row together
 * with its holder and rebinds it to the new item.
 */
package com.valnolin.mela;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.valnolin.mela.work.data.adapter.XCommonAdapter;
import com.valnolin.mela.work.data.holder.XViewHolder;
import com.valnolin.mela.work.utils.XApp;
import com.valnolin.mela.work.widget.actionsheet.SheetModel;
import com.valnolin.mela.work.widget.actionsheet.SheetPopWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowInputMethodManager;

public class WidgetRulesTest extends AppTestBase {

    private static SheetModel model(String title, int type, boolean visible, boolean disabled) {
        SheetModel model = new SheetModel();
        model.setTitle(title);
        model.setObjType(type);
        model.setVisibled(visible);
        model.setDisabled(disabled);
        return model;
    }

    @Test
    public void sheetShowsVisibleRowsAndReportsTheirPositions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SheetPopWindow sheet = new SheetPopWindow(activity);
        // One model is hidden, one is disabled, and the types vary, so a single sheet covers the
        // cases the checks below rely on.
        sheet.setAdapter(Arrays.asList(model("编辑", 1, true, false), model("隐藏", 1, false, false),
                model("禁用", 0, true, true), model("其他", 2, true, false), model("删除", 0, true, false)));
        List<Integer> clicks = new ArrayList<>();
        sheet.setOnSheetClickListener((button, position) -> clicks.add(position));
        sheet.showSheet();
        // Showing the sheet twice must not add its rows twice; the child count below is that of a
        // single showing.
        sheet.showSheet();

        LinearLayout content = (LinearLayout) dialog().findViewById(R.id.w_action_sheet_content_layout);
        // The rows sit at the odd indexes 1, 3 and 5, with other children in between, seven in
        // all.
        assertEquals(7, content.getChildCount());
        assertEquals(Arrays.asList("编辑", "禁用", "删除"),
                Arrays.asList(firstText(content.getChildAt(1)), firstText(content.getChildAt(3)), firstText(content.getChildAt(5))));
        // The disabled model still shows but cannot be used.
        assertFalse(content.getChildAt(3).isEnabled());
        content.getChildAt(5).performClick();
        content.getChildAt(1).performClick();
        // Positions count only the rows reported: 编辑 is 0, 禁用 is 1 and 删除 is 2, while the hidden
        // row and 其他 take none. So clicking 删除 then 编辑 records 2 then 0.
        assertEquals(Arrays.asList(2, 0), clicks);
    }

    @Test
    public void keyboardOpensForTheFocusedFieldAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(activity);
        activity.setContentView(field);
        // The field is given focus first, since the keyboard is opened for the focused view.
        field.requestFocus();
        ShadowInputMethodManager keyboard = shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
        // false opens the keyboard and true closes it.
        XApp.controlKeybord(activity, false);
        assertTrue(keyboard.isSoftInputVisible());
        XApp.controlKeybord(activity, true);
        assertFalse(keyboard.isSoftInputVisible());
    }

    @Test
    public void adapterReusesRowsAndTheirHolders() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XCommonAdapter<String> adapter = new XCommonAdapter<String>(activity, Arrays.asList("第一", "第二"),
                R.layout.view_forget_pwd_item_layout) {
            @Override
            public void initView(XViewHolder holder, String item) {
                holder.setTextViewValue(R.id.app_forget_way_text, item);
            }
        };
        FrameLayout parent = new FrameLayout(activity);
        // A null convertView makes the adapter inflate a row and keep its holder as the view's
        // tag.
        View first = adapter.getView(0, null, parent);
        XViewHolder holder = (XViewHolder) first.getTag();
        assertEquals("第一", firstText(first));
        // Passing the first row back as convertView must return that same view and holder, now set
        // to position 1 with the second item bound.
        View second = adapter.getView(1, first, parent);
        assertSame(first, second);
        assertSame(holder, second.getTag());
        assertEquals(1, holder.getPostion());
        assertEquals("第二", firstText(second));
        assertSame(holder.getView(R.id.app_forget_way_text), holder.getView(R.id.app_forget_way_text));
    }
}
