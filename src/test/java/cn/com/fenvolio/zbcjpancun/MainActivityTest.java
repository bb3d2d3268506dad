/*
 * Drives MainActivity under Robolectric. launch grants camera and storage permissions before setup
 * so no permission screen starts. The tests cover the start screen, the denial path through
 * PermissionActivity, a scan result filling the bill number, clearing PAN_CUN, and exporting it to
 * an .xls file read back with jxl. ServerJobsTest reuses the storage setup, launch, dao, saveRows
 * and exportAndWait helpers.
 */
package cn.com.fenvolio.zbcjpancun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.fenvolio.zbcjpancun.bean.PanCun;
import cn.com.fenvolio.zbcjpancun.permission.PermissionActivity;

import com.greendao.gen.PanCunDao;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static final File SDCARD = new File("target/sdcard").getAbsoluteFile();
    /**
     * The export is expected at this path below the storage root. ServerJobsTest compares this
     * file byte for byte with the uploaded copy.
     */
    static final File EXCEL = new File(SDCARD, "Acme/Temp/PanCun.xls");

    // The app reads the storage path once when its classes load, so every test uses one folder.
    @Before
    public void useSdcard() {
        ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
        // Deleting the file means no test starts with an earlier export.
        // uploadWithoutFileAsksToExport and exportOfAnEmptyTableWritesNoFile rely on its absence.
        EXCEL.delete();
    }

    static ActivityController<MainActivity> launch() {
        // Granting before setup lets MainActivity's check find nothing missing.
        // missingPermissionsAskAndDenialCloses skips this grant to see the request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static MainActivity start() {
        return launch().get();
    }

    static PanCunDao dao() {
        // Goes through the application's own DaoSession, so tests read and write the same table
        // the activities use.
        return ((MyApplication) RuntimeEnvironment.getApplication()).getDaoSession().getPanCunDao();
    }

    static void saveRows(int count) {
        for (int i = 1; i <= count; i++) {
            // Row i holds LBi, WLi, MLi, i, GYi, JTi, 10i, null and 备注i. For i = 2 that gives the
            // JT2 and 备注2 the export test reads back.
            dao().insert(new PanCun(null, "LB" + i, "WL" + i, "ML" + i, "" + i, "GY" + i, "JT" + i, "10" + i, null, "备注" + i));
        }
    }

    static void exportAndWait(Activity activity) throws InterruptedException {
        activity.findViewById(R.id.btnCreateExcel).performClick();
        // AsyncTask.execute runs serially, so this runs after every cell is written.
        final CountDownLatch done = new CountDownLatch(1);
        // A task queued behind the export on the same executor runs only after the export is done,
        // so the latch opening proves it finished. The 20-second limit fails the test instead of
        // hanging it.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reads the title from the support library's alertTitle view, so this works only for
        // support AlertDialogs.
        return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }

    @Test
    public void startShowsTheScreen() {
        MainActivity activity = start();
        assertEquals(activity.getString(R.string.tv_message), ((TextView) activity.findViewById(R.id.tvMessage)).getText().toString());
        assertEquals("1.3 Build20171117", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_loading).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void missingPermissionsAskAndDenialCloses() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());

        // 权限页面：拒绝得到0，允许得到RESULT_OK
        PermissionActivity denied = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        // The answers are passed to onRequestPermissionsResult by hand. PermissionActivity ignores
        // the request code, so 0 is enough.
        assertEquals(Manifest.permission.CAMERA, shadowOf(denied).getLastRequestedPermission().requestedPermissions[0]);
        denied.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(0, shadowOf(denied).getResultCode());
        // A second instance built from the same intent takes the granted path: with no denied
        // entry, it sets RESULT_OK.
        PermissionActivity granted = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        granted.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Activity.RESULT_OK, shadowOf(granted).getResultCode());

        // MainActivity receives code 0, the RESULT_CANCELED a denial produces, and must close.
        shadowOf(activity).receiveResult(ask, 0, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scanFillsTheNumberAndQueries() {
        MainActivity activity = start();
        activity.findViewById(R.id.btn_scan).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        // The code arrives in the result extra, as the scanner screen returns it. Only the visible
        // spinner shows that a query started, since no server runs in this class.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "LB1"));
        assertEquals("LB1", ((EditText) activity.findViewById(R.id.et_billno)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_loading).getVisibility());
    }

    @Test
    public void clearDeletesEveryRow() {
        MainActivity activity = start();
        saveRows(2);
        activity.findViewById(R.id.btnNew).performClick();
        assertEquals(0, dao().count());
        assertEquals("盘存数据已清空，请重新盘存！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exportWritesTitlesAndEveryRow() throws Exception {
        MainActivity activity = start();
        saveRows(2);
        exportAndWait(activity);
        // The outcome is shown only after the writes, from the main thread.
        assertNull(ShadowDialog.getLatestDialog());
        // Idling the main looper delivers the posted dialog. Its title begins with the row count,
        // here 2.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialogTitle().startsWith("表格创建成功，共有 2 条记录！"));

        Workbook book = Workbook.getWorkbook(EXCEL);
        Sheet sheet = book.getSheet(0);
        // Three rows are one title row plus two records. The eight columns hold 机台号 at index 5 and
        // 备注 at index 7.
        assertEquals(3, sheet.getRows());
        assertEquals(8, sheet.getColumns());
        assertEquals("落布流水号", sheet.getCell(0, 0).getContents());
        assertEquals("备注", sheet.getCell(7, 0).getContents());
        assertEquals("LB1", sheet.getCell(0, 1).getContents());
        assertEquals("JT2", sheet.getCell(5, 2).getContents());
        assertEquals("备注2", sheet.getCell(7, 2).getContents());
        book.close();
    }

    @Test
    public void exportOfAnEmptyTableWritesNoFile() throws Exception {
        MainActivity activity = start();
        exportAndWait(activity);
        // With no rows the dialog title asks for stock-taking first, and the file is never
        // created.
        assertEquals("没有盘存数据，请先盘存！", dialogTitle());
        assertFalse(EXCEL.exists());
    }
}
