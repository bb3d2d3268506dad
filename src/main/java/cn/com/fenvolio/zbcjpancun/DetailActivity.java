/*
 * Shows the first record of a JSON query result as name/value rows, lets the user edit some of
 * them, and saves the record to the local PanCun table. onCreate parses the "info" extra, reads
 * element 0 of "Result", and marks a row editable when its key appears in the comma-separated
 * "EditColumns" list. If a local row with the same 落布流水号 exists, its stored 落布长度 and 备注 replace
 * the server values. Dialog edits change the ListModel objects in datas, which the adapter shares.
 * saveData reads that same list, updates or inserts the row, and closes the page.
 */
package cn.com.fenvolio.zbcjpancun;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.fenvolio.zbcjpancun.bean.PanCun;

import com.greendao.gen.PanCunDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The adapter and saveData read this list, so edits made through it are what gets displayed
     * and saved.
     */
    private List<ListModel> datas = new ArrayList<>();
    private ListView mListView;
    private Button mButtonSave;
    private Button mButtonReturn;
    private Toast mToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        mListView = findViewById(R.id.list_detail);
        mButtonSave = findViewById(R.id.btn_save);
        mButtonReturn = findViewById(R.id.btn_return);
        mButtonSave.setOnClickListener(this);
        mButtonReturn.setOnClickListener(this);
        //ListView的事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes datas directly because the adapter is built on this same list.
                final ListModel model = datas.get(position);
                // Taps on rows whose key is not in EditColumns do nothing.
                if (model.isEditable) {
                    @SuppressLint("InflateParams")
                    View v = LayoutInflater.from(DetailActivity.this).inflate(R.layout.dialog_edit, null);
                    final EditText edit = v.findViewById(R.id.et_dialog);
                    edit.setText(model.getValue());
                    // Selecting the old text means the first keystroke replaces it.
                    edit.selectAll();
                    // The keyboard is requested before the dialog is built; showInput delays the
                    // request by 500 ms so the dialog is showing by then.
                    showInput(edit);
                    new AlertDialog.Builder(DetailActivity.this)
                            .setTitle("请输入新值")
                            .setView(v)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only the in-memory model changes here, and nothing reaches
                                    // the database until the save button is pressed. The adapter
                                    // wraps the same list, so notifyDataSetChanged is enough to
                                    // redraw it.
                                    model.setValue(edit.getText().toString().trim());
                                    ((ListAdapter) mListView.getAdapter()).notifyDataSetChanged();
                                }
                            })
                            .setNegativeButton("取消", null)
                            .create().show();
                }
            }
        });
        String jsonString = getIntent().getStringExtra("info");
        try {
            // Only the first result is used. A missing "Result", "EditColumns" or 落布流水号 throws
            // JSONException, which leaves the list with no adapter.
            JSONObject info = new JSONObject(jsonString).getJSONArray("Result").getJSONObject(0);
            // The values are not trimmed, so "落布长度, 备注" yields " 备注", which will not match the 备注
            // key.
            String[] editColumns = info.getString("EditColumns").split(",");
            String lblsh = info.getString("落布流水号");
            PanCunDao panCunDao = ((MyApplication) getApplication()).getDaoSession().getPanCunDao();
            PanCun row = panCunDao.queryBuilder().where(PanCunDao.Properties.Lblsh.eq(lblsh)).build().unique();
            Iterator iterator = info.keys();
            while (iterator.hasNext()) {
                // Appending "" turns the raw Iterator element into a String.
                String key = iterator.next() + "";
                if (!key.equals("EditColumns")) {
                    // An existing local row wins over the server for these two fields, so earlier
                    // edits reappear when the same number is scanned again.
                    if (row != null && key.equals("落布长度")) {
                        datas.add(new ListModel(key, row.getJslbcd(), IsContain(editColumns, key)));
                    } else if (row != null && key.equals("备注")) {
                        datas.add(new ListModel(key, row.getNote(), IsContain(editColumns, key)));
                    } else {
                        // A JSON null is stored as the text "null" because of the string
                        // concatenation.
                        datas.add(new ListModel(key, info.get(key) + "", IsContain(editColumns, key)));
                    }
                }
            }
            // The warning appears in addition to loading the page, and saving will update rather
            // than insert.
            if (row != null) {
                Toast.makeText(getApplicationContext(), "注意：此单据已保存过！", Toast.LENGTH_SHORT).show();
            }
            ListAdapter adapter = new ListAdapter(this, R.layout.item_list_detail, datas);
            mListView.setAdapter(adapter);
        } catch (JSONException e) {
            // On a parse error the page stays open and empty, with no message to the user.
            e.printStackTrace();
        }
    }

    /**
     * Linear scan with exact, case-sensitive equals. An empty array or a missing key returns
     * false, and the loop stops at the first match.
     */
    public static boolean IsContain(String[] arr, String targetValue) {
        boolean b = false;
        for (String s : arr) {
            if (s.equals(targetValue)) {
                b = true;
                break;
            }
        }
        return b;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                saveData();
                break;
            case R.id.btn_return:
                finish();
                break;
        }
    }

    private void saveData() {
        // Row names come from JSON keys, so each name maps to one value. A key the record lacks
        // makes map.get return null.
        HashMap<String, String> map = new HashMap<>();
        for (ListModel listModel : datas) {
            map.put(listModel.getName(), listModel.getValue());
        }
        try {
            PanCunDao panCunDao = ((MyApplication) getApplication()).getDaoSession().getPanCunDao();
            // The lookup uses the value of the 落布流水号 row, which onCreate leaves read-only unless
            // EditColumns lists it.
            PanCun row = panCunDao.queryBuilder().where(PanCunDao.Properties.Lblsh.eq(map.get("落布流水号"))).build().unique();
            // 存在复盘单号，执行更新
            if (row != null) {
                row.setJslbcd(map.get("落布长度") + "");
                row.setNote(map.get("备注") + "");
                panCunDao.update(row);
            } else {
                // Any of these keys missing from the map is saved as the text "null" because of
                // the + "" concatenation.
                PanCun newRow = new PanCun();
                newRow.setLblsh(map.get("落布流水号") + "");
                newRow.setScwlh(map.get("生产物流号") + "");
                newRow.setMlbm(map.get("面料编码") + "");
                newRow.setBgxh(map.get("布棍序号") + "");
                newRow.setZzgykh(map.get("织造工艺卡号") + "");
                newRow.setJth(map.get("机台号") + "");
                newRow.setJslbcd(map.get("落布长度") + "");
                newRow.setNote(map.get("备注") + "");
                long rowId = panCunDao.insert(newRow);
                showToast("保存成功！" + rowId);
            }
            // Both paths close the page after a successful write. Any thrown error skips this, so
            // the page stays open with the error toast.
            finish();
        } catch (Throwable e) {
            showToast("保存出错！" + e.getMessage());
        }
    }

    // 显示软键盘
    private void showInput(final EditText editText) {
        // The task runs on the Timer's thread, not the UI thread; it ends that thread when done.
        final Timer timer = new Timer();
        // The delay is 500 ms. showInput returns at once, and the keyboard request runs later, on
        // the timer thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
                timer.cancel();
            }
        }, 500);
    }

    // 显示Toast
    private void showToast(String msg) {
        // One Toast is reused, so a new message replaces the visible one instead of queueing
        // behind it.
        if (mToast != null) {
            mToast.setText(msg);
        } else {
            mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

}
