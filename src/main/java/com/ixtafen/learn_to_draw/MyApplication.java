/*
 * Sets up the application process: MultiDex is installed when the base context attaches, then
 * onCreate records the package name in AppState, registers a lifecycle tracker, runs
 * AppInitializer with this class's package name and opens the database. getDaoSession hands out
 * the DaoSession built on the writable "cross_stitch" database.
 */
package com.ixtafen.learn_to_draw;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import androidx.multidex.MultiDex;

import com.adjust.sdk.Adjust;
import com.ew.sdk.BaseApplication;
import com.ixtafen.learn_to_draw.dao.DaoMaster;
import com.ixtafen.learn_to_draw.dao.DaoSession;
import com.ixtafen.learn_to_draw.database.DatabaseHelper;
import com.ixtafen.learn_to_draw.image.AppInitializer;

public class MyApplication extends BaseApplication {
    public static void setInstance(MyApplication instance) {
        MyApplication.instance = instance;
    }

    /**
     * Within this class only setInstance assigns this field, so getInstance returns null until
     * setInstance has been called.
     */
    public static MyApplication instance;

    private SQLiteDatabase database;
    private DaoMaster daoMaster;
    private DaoSession daoSession;

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * 初始化数据库
     */
    private void initDatabase() {
        DatabaseHelper helper = new DatabaseHelper(this, "cross_stitch", null);
        // Opens or creates the database; getWritableDatabase throws SQLiteException if it cannot
        // open it for writing, and that would abort onCreate.
        database = helper.getWritableDatabase();
        daoMaster = new DaoMaster(database);
        daoSession = daoMaster.newSession();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing the secondary dex files here, before onCreate runs, makes their classes
        // loadable for everything the application initializes.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppState.packageName = getPackageName();
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        AppInitializer.initApplication(this, MyApplication.class.getPackage().getName());
        // Runs last, so getDaoSession returns null to anything that asks for it during the earlier
        // startup steps.
        initDatabase();
    }

    private class ActivityLifecycleTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Only activities whose class is in the app's activity package drive Adjust's resume
            // and pause; activities from any other package are ignored.
            if (activity.getClass().getName().startsWith("com.ixtafen.learn_to_draw.activity")) {
                Adjust.onResume();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activity.getClass().getName().startsWith("com.ixtafen.learn_to_draw.activity")) {
                Adjust.onPause();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
