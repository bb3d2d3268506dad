package me.zhouzhuo.zzexcelcreator;

//请换成主模块的R文件
public final class R {


    public static final class string {
        public static final int app_name=0x7f0c001f;
    }
}
