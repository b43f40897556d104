/*
 * Keeps a stack of content views. Pushing a view shows it; back pops one, and the activity's
 * normal back handling runs only when at most one view is left.
 */
package com.melsara.sdk.ui;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.melsara.sdk.util.MResource;

import java.util.Stack;

/**
 * 以视图栈切换界面：pushView2Stack 压入并显示，pushView2BackStack 清空后只留该视图，返回键弹出
 */
public class BaseActivity extends FragmentActivity {
    private final Stack<View> views = new Stack<View>();

    public void pushView2Stack(View view) {
        views.push(view);
        setContentView(view);
    }

    public void pushView2BackStack(View view) {
        views.clear();
        pushView2Stack(view);
    }

    @Override
    public void onBackPressed() {
        // With views [A, B], back drops B and shows A again; with only A left, back falls through
        // to the default handling.
        if (views.size() > 1) {
            views.pop();
            setContentView(views.peek());
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Resolves a resource id from its type and name at run time, so names are not checked at
     * compile time.
     */
    public int ResId(String type, String name) {
        return MResource.getIdByName(this, type, name);
    }
}
