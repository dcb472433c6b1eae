/*
 * Statistics hooks that each pass straight through to an overload on b_2, chosen by argument
 * types: a Context alone for sessions, a page name for pages, and a Context plus an event id for
 * events.
 */
package com.lorvonia.cardforsik.stats;

import android.content.Context;

import com.b.a.b_2;

/**
 * 描述: 统计用户
 */
public class StatsTracker {
    /**
     * 统计-启动应用时调用
     */
    public static void startSession(Context  cxt){
        b_2.b(cxt);
    }

    /**
     * 统计-结束应用时调用
     */
    public static void endSession(Context  cxt){
        b_2.a(cxt);
    }
    /**
     * 统计-进入一个页面时调用
     * */
    public static void onPageStart(String pageName){
        b_2.a(pageName);
    }
    /**
     * 统计-离开一个页面时调用
     * */
    public static void onPageEnd(String pageName){
        b_2.b(pageName);
    }

    public static void onEvent(Context cxt,String eventId){
        b_2.a(cxt, eventId);
    }
}
