package cn.com.fenvolio.zbcjpancun;

import android.app.Application;

import com.greendao.gen.DaoMaster;
import com.greendao.gen.DaoSession;

import org.xutils.x;

/**
 * Sets up the greenDAO session over the local database and xUtils once, when the app starts.
 */
public class MyApplication extends Application {

    private DaoSession mDaoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        //greenDAO数据库
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "pancun-db", null);
        mDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }
}
