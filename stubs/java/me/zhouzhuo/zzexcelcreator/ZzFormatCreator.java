// Replacement for the ZzExcelCreator library's cell format builder (not served): only the calls
// ExcelUtil makes, over jxl's WritableFont and WritableCellFormat.
package me.zhouzhuo.zzexcelcreator;

import jxl.format.Alignment;
import jxl.format.VerticalAlignment;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WriteException;

public class ZzFormatCreator {

    private WritableFont mFont;
    private WritableCellFormat mFormat;

    public static ZzFormatCreator getInstance() {
        return new ZzFormatCreator();
    }

    public ZzFormatCreator createCellFont(WritableFont.FontName fontName) {
        mFont = new WritableFont(fontName);
        mFormat = new WritableCellFormat(mFont);
        return this;
    }

    public ZzFormatCreator setAlignment(Alignment alignment, VerticalAlignment verticalAlignment) throws WriteException {
        mFormat.setAlignment(alignment);
        mFormat.setVerticalAlignment(verticalAlignment);
        return this;
    }

    public ZzFormatCreator setFontSize(int size) throws WriteException {
        mFont.setPointSize(size);
        return this;
    }

    public WritableCellFormat getCellFormat() {
        return mFormat;
    }
}
