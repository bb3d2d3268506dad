/*
 * Drives DetailActivity under Robolectric, passing one record as JSON in the info extra. The
 * record's EditColumns names 落布长度 and 备注. The tests check which keys become list rows, and that a
 * record already stored under the same 落布流水号 replaces the shown length and note. They also check
 * that only the editable rows open a dialog, and that saving first inserts and later changes only
 * the stored note.
 */
package cn.com.fenvolio.zbcjpancun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fenvolio.zbcjpancun.bean.PanCun;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    /**
     * Only 落布流水号, 机台号 and 落布长度 vary. Eight data keys plus EditColumns give eight list rows, with
     * 落布长度 at position 6 and 备注 at 7.
     */
    static String info(String lblsh, String jth, String length) {
        return "{\"Code\":\"0000\",\"Result\":[{\"落布流水号\":\"" + lblsh + "\",\"生产物流号\":\"WL1\",\"面料编码\":\"ML1\","
                + "\"布棍序号\":\"1\",\"织造工艺卡号\":\"GY1\",\"机台号\":\"" + jth + "\",\"落布长度\":\"" + length
                + "\",\"备注\":\"\",\"EditColumns\":\"落布长度,备注\"}]}";
    }

    static DetailActivity open(String json) {
        Intent intent = new Intent().putExtra("info", json);
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Without measure and layout the ListView has no child views in a test, and getChildAt returns
     * null. The position matches the adapter position only because the list is not scrolled.
     */
    static String shownValue(ListView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return ((TextView) list.getChildAt(position).findViewById(R.id.tv_value)).getText().toString();
    }

    @Test
    public void detailListsEveryKeyButEditColumns() {
        ListView list = open(info("LB1", "JT1", "100")).findViewById(R.id.list_detail);
        assertEquals(8, list.getCount());
        assertEquals("落布流水号", ((ListModel) list.getItemAtPosition(0)).getName());
        assertEquals("备注", ((ListModel) list.getItemAtPosition(7)).getName());
        assertEquals("100", shownValue(list, 6));
    }

    @Test
    public void savedRecordShowsItsSavedLengthAndNote() {
        // The stored 88 and 旧 are expected to appear in the length and note rows instead of the
        // JSON's 100 and empty note.
        MainActivityTest.dao().insert(new PanCun(null, "LB1", "", "", "", "", "", "88", null, "旧"));
        ListView list = open(info("LB1", "JT1", "100")).findViewById(R.id.list_detail);
        assertEquals("88", shownValue(list, 6));
        assertEquals("旧", shownValue(list, 7));
        assertEquals("注意：此单据已保存过！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editableRowTakesTheTypedValueAndOthersIgnoreTaps() {
        ListView list = open(info("LB1", "JT1", "100")).findViewById(R.id.list_detail);
        // Position 5 is 机台号, which is not in EditColumns, so this click must open no dialog.
        list.performItemClick(null, 5, 5);
        assertNull(ShadowDialog.getLatestDialog());

        shownValue(list, 6);
        list.performItemClick(null, 6, 6);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog)).setText(" 95.5 ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("95.5", shownValue(list, 6));
    }

    @Test
    public void saveInsertsThenUpdatesOnlyLengthAndNote() {
        DetailActivity first = open(info("LB1", "JT1", "100"));
        first.findViewById(R.id.btn_save).performClick();
        assertTrue(first.isFinishing());
        // The toast ends with the new row's id, expected to be 1 in a table that starts this test
        // empty.
        assertEquals("保存成功！1", ShadowToast.getTextOfLatestToast());

        // Same 落布流水号 but a different 机台号 and length. The save must change the existing row, and
        // rows.size() stays 1.
        DetailActivity again = open(info("LB1", "JT9", "90"));
        ListView list = again.findViewById(R.id.list_detail);
        ((ListModel) list.getItemAtPosition(7)).setValue("复盘");
        again.findViewById(R.id.btn_save).performClick();
        assertTrue(again.isFinishing());
        List<PanCun> rows = MainActivityTest.dao().loadAll();
        assertEquals(1, rows.size());
        assertEquals("JT1", rows.get(0).getJth());
        assertEquals("100", rows.get(0).getJslbcd());
        assertEquals("复盘", rows.get(0).getNote());
    }

    @Test
    public void returnCloses() {
        DetailActivity activity = open(info("LB1", "JT1", "100"));
        activity.findViewById(R.id.btn_return).performClick();
        assertTrue(activity.isFinishing());
    }
}
