/*
 * Sets up third-party services once per process when the application is created: push, the shared
 * API client, Glide memory use, vector drawable compatibility, default SmartRefresh header and
 * footer factories, and Umeng analytics. The header and footer factories are registered as
 * lambdas. createRefreshHeader and createRefreshFooter therefore run only when a
 * SmartRefreshLayout needs a default header or footer, not during onCreate.
 */
package com.valrira.iot;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import cn.jpush.android.api.JPushInterface;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import app.device.ApiClient;

/**
 * Main Application
 *
 */
public final class MainApp extends Application {

    private static RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
        // Runs each time a default header is built, so every refresh layout without its own header
        // gets these primary colors as a side effect.
        layout.setPrimaryColorsId(R.color.colorPrimary, R.color.white);
        return new ClassicsHeader(context);
    }

    private static RefreshFooter createRefreshFooter(final Context context, RefreshLayout layout) {
        // Every default footer gets a title text size of 20; the layout argument plays no part.
        return new ClassicsFooter(context).setTextSizeTitle(20.0F);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //极光
        JPushInterface.setDebugMode(false);
        // Debug mode is set before init so the push SDK starts with it already off.
        JPushInterface.init(this);

        // Application.onCreate runs before any activity is created, so the client is initialized
        // before activities call getInstance().request.
        ApiClient.Companion.getInstance().init();

        // Glide 配置
        com.bumptech.glide.Glide.get(this).setMemoryCategory(com.bumptech.glide.MemoryCategory.NORMAL);

        // 启用资源中的矢量图兼容
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // SmartRefresh 刷新头
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> createRefreshHeader(context, layout));
        // SmartRefresh 刷新尾
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> createRefreshFooter(context, layout));

        //友盟初始化
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY","iot-release",UMConfigure.DEVICE_TYPE_PHONE,null);
        UMConfigure.setProcessEvent(true); // 开启进程事件
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);// 设置页面采集模式为AUTO模式

    }
}
