/*
 * Exports every PanCun row to one fixed .xls file on external storage. createExcel first deletes
 * the old file and loads all rows. It then queues one background task that creates the workbook,
 * one task per header cell, and one task per data cell, followed by a no-op task whose
 * onPostExecute reports the result. The plan depends on AsyncTask.execute running tasks one at a
 * time in the order they were submitted. That way each cell task reopens the file the previous
 * task closed. The background tasks share only the volatile failed flag, which the UI thread reads
 * at the end.
 */
package cn.com.fenvolio.zbcjpancun;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v7.app.AlertDialog;

import cn.com.fenvolio.zbcjpancun.bean.PanCun;

import com.greendao.gen.PanCunDao;

import java.io.File;
import java.io.IOException;
import java.util.List;

import jxl.format.Alignment;
import jxl.format.VerticalAlignment;
import jxl.read.biff.BiffException;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WriteException;

import me.zhouzhuo.zzexcelcreator.ZzExcelCreator;
import me.zhouzhuo.zzexcelcreator.ZzFormatCreator;

public class ExcelUtil {

    /**
     * Used for database access and for the dialogs, so it must be an Activity context;
     * MainActivity passes itself.
     */
    Context mContext;
    // Set by any step that fails, so the export is not reported as a success.
    private volatile boolean failed;

    public ExcelUtil(Context context) {
        this.mContext = context;
    }

    public void createExcel() {
        // Deleting first also covers the empty case, where no new file is made, so the upload then
        // finds no file.
        deleteExcel();
        PanCunDao panCunDao = ((MyApplication) mContext.getApplicationContext()).getDaoSession().getPanCunDao();
        List<PanCun> datas = panCunDao.loadAll();
        // With no rows, no background task is queued and only this dialog appears.
        if (datas.size() == 0) {
            new AlertDialog.Builder(mContext)
                    .setTitle("没有盘存数据，请先盘存！")
                    .setPositiveButton("确定", null)
                    .create().show();
        } else {
            createExcelFile();
            insertTitle();
            // The counter is incremented before use, so data starts on row 1 below the header on
            // row 0. For example, 3 records fill rows 1 to 3, and count is 3.
            int linenumber = 0;
            for (PanCun row : datas) {
                linenumber++;
                // Column and row indexes are passed as strings and parsed back into ints inside
                // insertContent.
                insertContent("0", String.valueOf(linenumber), row.getLblsh());
                insertContent("1", String.valueOf(linenumber), row.getScwlh());
                insertContent("2", String.valueOf(linenumber), row.getMlbm());
                insertContent("3", String.valueOf(linenumber), row.getBgxh());
                insertContent("4", String.valueOf(linenumber), row.getZzgykh());
                insertContent("5", String.valueOf(linenumber), row.getJth());
                insertContent("6", String.valueOf(linenumber), row.getJslbcd());
                insertContent("7", String.valueOf(linenumber), row.getNote());
            }
            // Queued after every write, so the outcome is shown only once the file is complete.
            final int count = linenumber;
            @SuppressLint("StaticFieldLeak")
            AsyncTask<Void, Void, Void> done = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    new AlertDialog.Builder(mContext)
                            .setTitle(failed ? "表格创建失败！" : "表格创建成功，共有 " + count + " 条记录！路径：SD卡/Acme/Temp/" + EXCELFILENAME + ".xls")
                            .setPositiveButton("确定", null)
                            .create().show();
                }
            };
            // Submitted last, so onPostExecute runs only after the creation task and every cell
            // task have finished, and failed is final by then.
            done.execute();
        }
    }

    //路径，可修改
    private static final String PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Acme/Temp/";
    //表格明，可修改
    private static String EXCELFILENAME = "PanCun";

    //删除文件
    private void deleteExcel() {
        // Same path and name as createExcelFile and insertContent use, so the file removed here is
        // the one about to be rebuilt.
        File file = new File(PATH + EXCELFILENAME + ".xls");
        // 判断文件是否存在，且是否为文件
        if (file.exists() && file.isFile()) {
            // The result of delete is ignored. If the file remains, the workbook creation that
            // follows overwrites it.
            file.delete();
        }
    }

    //创建表格文件
    private void createExcelFile() {
        String fileName = EXCELFILENAME;
        String sheetName = "sheet1";

        @SuppressLint("StaticFieldLeak")
        AsyncTask<String, Void, Integer> async = new AsyncTask<String, Void, Integer>() {
            @Override
            protected Integer doInBackground(String... params) {
                try {
                    // Creates the workbook with one sheet and closes it at once, so each later
                    // cell task opens it from disk.
                    ZzExcelCreator
                            .getInstance()
                            .createExcel(PATH, params[0]).createSheet(params[1]).close();
                    return 1;
                } catch (IOException | WriteException e) {
                    e.printStackTrace();
                    failed = true;
                }
                return 0;
            }
        };
        async.execute(fileName, sheetName);
    }

    //填写标题
    private void insertTitle() {
        insertContent("0", "0", "落布流水号");
        insertContent("1", "0", "生产物流号");
        insertContent("2", "0", "面料编码");
        insertContent("3", "0", "布棍序号");
        insertContent("4", "0", "织造工艺卡号");
        insertContent("5", "0", "机台号");
        insertContent("6", "0", "织轴长度");
        insertContent("7", "0", "备注");
    }

    //写入内容
    private void insertContent(final String col, final String row, final String value) {
        // doInBackground reads these captured parameters rather than its params.
        @SuppressLint("StaticFieldLeak")
        AsyncTask<String, Void, Integer> async = new AsyncTask<String, Void, Integer>() {
            @Override
            protected Integer doInBackground(String... params) {
                try {
                    // A fresh Arial 11, centred format is built for every cell.
                    WritableCellFormat font = ZzFormatCreator
                            .getInstance()
                            .createCellFont(WritableFont.ARIAL)
                            .setAlignment(Alignment.CENTRE, VerticalAlignment.CENTRE)
                            .setFontSize(11)
                            .getCellFormat();

                    // Each task opens the file, writes one cell and closes it. For 10 records that
                    // is 8 header tasks plus 80 data tasks, so 88 open-write-close cycles.
                    ZzExcelCreator
                            .getInstance()
                            .openExcel(new File(PATH + EXCELFILENAME + ".xls"))
                            .openSheet(0)
                            .setColumnWidth(Integer.parseInt(col), 25)	//设置列宽
                            .setRowHeight(Integer.parseInt(row), 400)		//设置行高
                            .fillContent(Integer.parseInt(col), Integer.parseInt(row), value ,font)
                            .close();
                    return 1;
                } catch (IOException | WriteException | BiffException e) {
                    e.printStackTrace();
                    failed = true;
                }
                return 0;
            }
        };
        async.execute(col, row, value);
    }
}
