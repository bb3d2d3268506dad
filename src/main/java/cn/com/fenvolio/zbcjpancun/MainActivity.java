/*
 * Home screen of the stock-count workflow. A bill number is typed or scanned and queried on the
 * server on a worker thread, and the handler opens DetailActivity with the raw response. The same
 * screen clears the local table, exports it through ExcelUtil, and uploads the exported file.
 * onResume checks permissions on every return and, when mIsKeepScan is set, reopens the scanner.
 * Together these form a loop: scan, then query, then the detail page, then scan again. The
 * permission and scan results arrive through onActivityResult, told apart by two request codes.
 */
package cn.com.fenvolio.zbcjpancun;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fenvolio.zbcjpancun.permission.PermissionActivity;
import cn.com.fenvolio.zbcjpancun.permission.PermissionChecker;

import com.greendao.gen.PanCunDao;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MainActivity extends AppCompatActivity {

    /**
     * The server base URL can be overridden through the "pancun.server" system property. The query
     * and the upload paths are both built on it.
     */
    private static final String APPSERVER = System.getProperty("pancun.server", "https://app.inventory.example/api/pancun");
    /**
     * One client is reused for every query made from this screen.
     */
    private OkHttpClient ok = new OkHttpClient();

    /**
     * Set just before DetailActivity opens and cleared the next time onResume consumes it, so the
     * scanner reopens once per detail visit.
     */
    private boolean mIsKeepScan = false;
    private Button mButtonQuery;
    private Button mButtonNew;
    private Button mButtonCreateExcel;
    private Button mButtonUploadExcel;
    private TextView mTvMessage;
    private Toast mToast;
    private EditText mEtBillNO;
    private ImageButton mImgbtnScan;
    private ProgressBar mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mButtonQuery = findViewById(R.id.btn_query);
        mButtonNew = findViewById(R.id.btnNew);
        mButtonCreateExcel = findViewById(R.id.btnCreateExcel);
        mButtonUploadExcel = findViewById(R.id.btnUploadExcel);
        mTvMessage = findViewById(R.id.tvMessage);
        mEtBillNO = findViewById(R.id.et_billno);
        mImgbtnScan = findViewById(R.id.btn_scan);
        mLoading = findViewById(R.id.progress_loading);

        mTvMessage.setText(R.string.tv_message);
        TextView tvVersion = findViewById(R.id.tv_version);
        tvVersion.setText("1.3 Build20171117");
        mLoading.setVisibility(View.GONE);
        // Must be created here because onResume, which runs after onCreate, uses it straight away.
        mPermissionsChecker = new PermissionChecker(this);
        //自定义二维码扫描
        mImgbtnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openCameraIntent = new Intent(MainActivity.this, CaptureActivity.class);
                startActivityForResult(openCameraIntent, REQUEST_CODE_QRCODE);
            }
        });

        //查询按钮事件
        mButtonQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exact empty string is rejected, and the text is not trimmed, so spaces
                // are sent as typed.
                final String billNO = mEtBillNO.getText().toString();
                if (billNO.equals("")) {
                    showToast("请输入落布流水号");
                } else {
                    // The spinner is hidden in handleMessage, which every outcome of the thread
                    // below reaches.
                    mLoading.setVisibility(View.VISIBLE);
                    // The blocking HTTP call must run off the main thread, because Android refuses
                    // network access there.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            try {
                                String result = QueryData(billNO);
                                JSONObject json = new JSONObject(result);
                                // "0000" is the success code. A missing "Code" or "Msg" throws,
                                // and the catch below turns that into the same what = -1 path.
                                if (!json.get("Code").toString().equals("0000")) {
                                    msg.obj = json.get("Msg").toString();
                                    msg.what = -1;
                                    mHandler.sendMessage(msg);
                                } else {
                                    // The whole raw response is forwarded, and DetailActivity
                                    // parses it again.
                                    msg.obj = result;
                                    msg.what = 0;
                                    mHandler.sendMessage(msg);
                                }
                            } catch (Exception e) {
                                msg.obj = "查询出错！" + e.getMessage();
                                msg.what = -1;
                                mHandler.sendMessage(msg);
                            }
                        }
                    }).start();
                }
            }
        });

        //清空盘存数据再次盘存
        mButtonNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PanCunDao panCunDao = ((MyApplication) getApplication()).getDaoSession().getPanCunDao();
                // Removes every saved row with no confirmation. A previously exported .xls file is
                // left on disk.
                panCunDao.deleteAll();
                showToast("盘存数据已清空，请重新盘存！");
            }
        });

        //生成Excel表格
        mButtonCreateExcel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new instance per click gives each export its own failed flag.
                ExcelUtil util = new ExcelUtil(MainActivity.this);
                util.createExcel();
            }
        });

        //上传Excel表格
        mButtonUploadExcel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadExcel();
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mLoading.setVisibility(View.GONE);
            switch (msg.what) {
                case 0: //查询到数据
                    // what = 0 carries the response string, and what = -1 carries the error text
                    // for the toast.
                    Intent intent = new Intent(MainActivity.this, DetailActivity.class);
                    intent.putExtra("info", (String) msg.obj);
                    mIsKeepScan = true; //即将跳转到查询结果页面，返回时继续扫描
                    startActivity(intent);
                    break;
                case -1://查询失败或无数据
                    showToast(msg.obj.toString());
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Must match the path and file name ExcelUtil writes, because uploadExcel looks for the file
     * here.
     */
    private static final String PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Acme/Temp/";
    private static String EXCELFILENAME = "PanCun";

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, and permissions are handled before any automatic scan. While
        // they are missing, the scanner is not reopened and mIsKeepScan stays set.
        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
            PermissionActivity.startActivityForResult(this, REQUEST_CODE_PERMISSION, PERMISSIONS);
        } else if (mIsKeepScan) {
            // 即将开始扫描二维码（重新赋值false）
            mIsKeepScan = false;
            // The click runs the scan button's listener, which starts CaptureActivity.
            mImgbtnScan.performClick();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops a pending toast from lingering over the next screen.
        if (null != mToast) {
            mToast.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // 权限被拒绝
            if (resultCode == RESULT_CANCELED) {
                // Without the permissions the app closes.
                finish();
            }
        } else if (requestCode == REQUEST_CODE_QRCODE) {
            //返回的文本内容
            if (resultCode == RESULT_OK) {
                // On RESULT_OK the scanner is expected to return a "result" extra. The scanned
                // text becomes the bill number.
                String scanResult = data.getExtras().getString("result");
                mEtBillNO.setText(scanResult); //视图显示
                // Runs the query listener with the scanned text, including its empty-text check.
                mButtonQuery.performClick(); // 模拟查询按钮自动点击
            }
        }
    }

    // 发送HTTP请求数据
    private String QueryData(String lblsh) throws IOException {
        Request request = new Request.Builder()
                .url(APPSERVER + "?lblsh=" + URLEncoder.encode(lblsh, "UTF-8"))
                .build();
        // execute blocks until the response arrives, which is why this is only called from the
        // worker thread.
        Response response = ok.newCall(request).execute();
        // Any non-2xx status is turned into an IOException, and the query's catch shows it as
        // "查询出错！" followed by this message.
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("网络错误。" + response);
        } else {
            // The whole body is read into one string and returned for JSON parsing.
            return response.body().string();
        }
    }

    //上传Excel文件
    private void uploadExcel() {
        // Uploads go to the "/Upload" path under the same base URL as the query.
        final String url = APPSERVER + "/Upload";
        String filePath = PATH + EXCELFILENAME + ".xls";
        File file = new File(filePath);
        // Only the file's presence is checked, so an export that failed partway can still be
        // uploaded.
        if (!file.exists()) {
            showToast("盘存表格未生成，请先生成！");
        } else {
            mLoading.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams(url);
            // Multipart form with the file under the field name "file".
            params.setMultipart(true);
            params.addBodyParameter("file", file);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onCancelled(Callback.CancelledException ex) {
                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle("提示")
                            .setMessage("文件上传被取消")
                            .setPositiveButton("确定", null)
                            .create().show();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    String msg = "文件上传出错！" + ex.getMessage();
                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle("提示")
                            .setMessage(msg)
                            .setPositiveButton("确定", null)
                            .create().show();
                }

                @Override
                public void onFinished() {
                    // Hides the spinner shown before the post on every outcome.
                    mLoading.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(String result) {
                    try {
                        String res;
                        JSONObject json = new JSONObject(result);
                        // A "0000" code shows the server's "Result" text, and any other code shows
                        // its "Msg". A missing field falls to the toast below.
                        if (json.getString("Code").equals("0000")) {
                            res = json.getString("Result");
                        } else {
                            res = json.getString("Msg");
                        }
                        new AlertDialog.Builder(MainActivity.this)
                                .setTitle("提示")
                                .setMessage(res)
                                .setPositiveButton("确定", null)
                                .create().show();
                    } catch (JSONException e) {
                        showToast("上传出错!" + e.getMessage());
                    }
                }
            });
        }
    }

    // 显示toast消息
    private void showToast(String msg) {
        if (null != mToast) {
            mToast.setText(msg);
        } else {
            mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    // 权限相关
    /**
     * 需要进行检测的权限数组
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Tells the permission screen's result apart from the scanner's in onActivityResult.
     */
    private static final int REQUEST_CODE_PERMISSION = 0;
    private static final int REQUEST_CODE_QRCODE = 1;
    private PermissionChecker mPermissionsChecker; // 权限检测器
}
