/*
 * Runs MainActivity's query and upload against a separate Java process launched from
 * stubs/server/PanCunServer.java. startServer starts it and polls until it accepts connections.
 * query types a bill number, presses query and idles the main looper until the spinner hides.
 * stopServer kills the process after each test. Tests that never call startServer cover input
 * checks and connection failures.
 */
package cn.com.fenvolio.zbcjpancun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Query and upload through MainActivity against the server stand-in, started on the port that
 * surefire's pancun.server names.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    /**
     * Only the port is taken from the property, and it is handed to the server process as its
     * listening port.
     */
    private static final int PORT = URI.create(System.getProperty("pancun.server")).getPort();
    private Process mServer;

    @Before
    public void useSdcard() {
        // Reuses MainActivityTest's setup, so the storage root and the deleted export file are the
        // same as there.
        new MainActivityTest().useSdcard();
    }

    @After
    public void stopServer() throws InterruptedException {
        if (mServer != null) {
            mServer.destroy();
            // Waiting for exit frees the port before the next test starts its own process.
            mServer.waitFor();
        }
    }

    private void startServer() throws Exception {
        String java = System.getProperty("java.home") + "/bin/java";
        // The java launcher runs the single source file without a separate compile step. inheritIO
        // sends the server's output to the test log.
        mServer = new ProcessBuilder(java, "stubs/server/PanCunServer.java", "" + PORT).inheritIO().start();
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // A successful connect means the port is listening, and try-with-resources closes the
            // socket at once. Refused connections retry every 100 ms for up to 30 seconds, then
            // the last IOException fails the test.
            try (Socket socket = new Socket("127.0.0.1", PORT)) {
                return;
            } catch (IOException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    // Runs the main looper until the spinner hides, as it does when a query or upload ends.
    private static void waitForSpinnerHidden(MainActivity activity) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (activity.findViewById(R.id.progress_loading).getVisibility() != View.GONE) {
            // Fails after 20 seconds instead of looping forever. The sleep lets background work
            // progress between looper idles.
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static void query(MainActivity activity, String billNo) throws Exception {
        ((EditText) activity.findViewById(R.id.et_billno)).setText(billNo);
        activity.findViewById(R.id.btn_query).performClick();
        waitForSpinnerHidden(activity);
    }

    @Test
    public void queryFoundOpensDetailAndBackScansAgain() throws Exception {
        startServer();
        ActivityController<MainActivity> controller = MainActivityTest.launch();
        // The server is expected to find this bill number and answer with Code 0000 and a record
        // containing 边有污渍.
        query(controller.get(), "LB20171101002");
        Intent detail = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("info").contains("\"Code\":\"0000\""));
        assertTrue(detail.getStringExtra("info").contains("边有污渍"));

        // Pausing and resuming after the detail screen opened makes MainActivity start the scanner
        // again.
        controller.pause().resume();
        Intent scan = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
    }

    @Test
    public void queryWithAnotherCodeToastsMsg() throws Exception {
        startServer();
        query(MainActivityTest.start(), "LB404");
        assertEquals("没有找到落布流水号为 LB404 的数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void queryErrors() throws Exception {
        MainActivity activity = MainActivityTest.start();
        // An empty bill number is rejected with a toast before any request is made.
        activity.findViewById(R.id.btn_query).performClick();
        assertEquals("请输入落布流水号", ShadowToast.getTextOfLatestToast());

        // No server was started in this test, so the request fails. The toast starts with the
        // error prefix and no detail screen opens.
        query(activity, "LB20171101002");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("查询出错！"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void uploadWithoutFileAsksToExport() {
        MainActivityTest.start().findViewById(R.id.btnUploadExcel).performClick();
        assertEquals("盘存表格未生成，请先生成！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadSendsTheExportedFile() throws Exception {
        startServer();
        MainActivity activity = MainActivityTest.start();
        MainActivityTest.saveRows(2);
        MainActivityTest.exportAndWait(activity);
        // The server process writes the upload to this path, relative to the working directory.
        // Deleting it first keeps an older copy from passing the comparison.
        File received = new File("stubs/server/uploads/PanCun.xls");
        received.delete();
        activity.findViewById(R.id.btnUploadExcel).performClick();
        // The spinner is visible right after the click. waitForSpinnerHidden then runs the looper
        // until the upload's outcome dialog is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_loading).getVisibility());
        waitForSpinnerHidden(activity);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("PanCun.xls"));
        assertArrayEquals(Files.readAllBytes(MainActivityTest.EXCEL.toPath()), Files.readAllBytes(received.toPath()));
    }
}
