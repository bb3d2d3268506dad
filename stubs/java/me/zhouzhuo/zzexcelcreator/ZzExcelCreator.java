// Replacement for the ZzExcelCreator library (not served): only the calls ExcelUtil makes, each
// handed to jxl. Every getInstance() works on a workbook of its own; close() writes it out.
package me.zhouzhuo.zzexcelcreator;

import java.io.File;
import java.io.IOException;

import jxl.Workbook;
import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class ZzExcelCreator {

    private Workbook mSource;
    private WritableWorkbook mWorkbook;
    private WritableSheet mSheet;

    public static ZzExcelCreator getInstance() {
        return new ZzExcelCreator();
    }

    public ZzExcelCreator createExcel(String path, String fileName) throws IOException {
        File dir = new File(path);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + path);
        }
        mWorkbook = Workbook.createWorkbook(new File(dir, fileName + ".xls"));
        return this;
    }

    public ZzExcelCreator createSheet(String sheetName) {
        mSheet = mWorkbook.createSheet(sheetName, mWorkbook.getNumberOfSheets());
        return this;
    }

    public ZzExcelCreator openExcel(File file) throws IOException, BiffException {
        mSource = Workbook.getWorkbook(file);
        mWorkbook = Workbook.createWorkbook(file, mSource);
        return this;
    }

    public ZzExcelCreator openSheet(int index) {
        mSheet = mWorkbook.getSheet(index);
        return this;
    }

    public ZzExcelCreator setColumnWidth(int col, int width) {
        mSheet.setColumnView(col, width);
        return this;
    }

    public ZzExcelCreator setRowHeight(int row, int height) throws WriteException {
        mSheet.setRowView(row, height);
        return this;
    }

    public ZzExcelCreator fillContent(int col, int row, String content, WritableCellFormat format) throws WriteException {
        mSheet.addCell(new Label(col, row, content, format));
        return this;
    }

    public void close() throws IOException, WriteException {
        mWorkbook.write();
        mWorkbook.close();
        if (mSource != null) {
            mSource.close();
        }
    }
}
