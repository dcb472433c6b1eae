/*
 * Keeps offline card-reset records in a local SQLite file with three tables, created on first
 * open. Callers share one helper from getInstance. They add rows with insertRecord, giving a table
 * name and ContentValues, remove rows by charge_id with deleteRecord, and read rows back by phone
 * and card number through the three query methods. The superclass opens the file lazily on the
 * first getWritableDatabase or getReadableDatabase call, and that call is what triggers onCreate.
 */
package com.lorvonia.cardforsik.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorvonia.cardforsik.utils.Logger;

/**
 * 描述: 离线付款数据库操作类
 */
public class OfflineDbHelper extends SQLiteOpenHelper{
    /**
     * Set only in onCreate, which runs only when the database file is first created; on later
     * launches it stays null and close() has nothing to close.
     */
    private SQLiteDatabase database;
    private static OfflineDbHelper instance;
    /**
     * 带CursorFactory的构造方法
     *
     * @param context 上下文
     * @param name    数据库名称
     * @param factory 游标工厂
     * @param version 版本号
     */
    public OfflineDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        //调用SQLiteOpenHelper的构造方法
        super(context, name, factory, version);
    }


    public OfflineDbHelper(Context context) {
        this(context, "offline.db", null, 1);
    }

    public static OfflineDbHelper getInstance (Context context) {
        if (instance == null) {
            synchronized (OfflineDbHelper.class) {
                // Rechecked under the class lock so threads that both saw null do not each build a
                // helper; only the building call's context is used, and later contexts are
                // ignored.
                if (instance == null) {
                    instance = new OfflineDbHelper(context);
                }
            }
        }
        return instance;
    }
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        database = db;
        // Every column, including balances and amounts, is text, so callers must parse values
        // before comparing or adding them; _id is the only generated value.
        String sql = "create table resetrequest" +
                "(_id integer primary key autoincrement," +
                "phone text," +
                "type text," +
                "charge_id text, " +
                "card_no text, " +
                "card_type text, " +
                "issue_code text," +
                "city_code text," +
                "card_balance text," +
                "card_deal_no text," +
                "key_ver text," +
                "alg text," +
                "card_random text," +
                "mac1 text)";
        db.execSQL(sql);
        String sql2="create table resetcommit" +
                "(_id integer primary key autoincrement," +
                "phone text," +
                "type text," +
                "charge_id text, " +
                "card_no text, " +
                "card_type text, " +
                "issue_code text," +
                "city_code text," +
                "card_balance text," +
                "card_deal_no text," +
                "key_ver text," +
                "alg text," +
                "write_card_status text," +
                "tac text," +
                "term_trans_no text," +
                "trans_date_time text)";
        db.execSQL(sql2);
        // Keyed like the other two tables by phone, card_no and charge_id, but it holds balance,
        // amount and code instead of the card and key fields.
        String sql3="create table resetrequestfist" +
                "(_id integer primary key autoincrement," +
                "phone text," +
                "type text," +
                "charge_id text, " +
                "card_no text, " +
                "balance text," +
                "amount text," +
                "code text)";
        db.execSQL(sql3);
    }
    /**
     * The schema version is always 1 here; raising it without adding steps would leave the old
     * tables unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }

    /**
     * 插入一条记录
     * @param tableName
     * @param values
     */
    public void insertRecord (String tableName, ContentValues values) {
    	// values must hold a non-null charge_id, because it is read and logged before the insert;
    	// without it this line throws and nothing is written.
    	Logger.log("ss", values.get("charge_id").toString());
        SQLiteDatabase db = this.getWritableDatabase();
        // The row id or -1 that insert returns is dropped, so callers are not told whether the row
        // was stored.
        db.insert(tableName, null, values);
    }
    public void deleteRecord (String tableName, String chargeId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row in the table with that charge_id; an id with no rows deletes nothing
        // and raises no error.
        db.delete(tableName,"charge_id=?",  new String[]{chargeId});
    }


    public Cursor queryResetRequest (String phone,String card_no) {
        SQLiteDatabase db = this.getReadableDatabase();
        // phone is matched with LIKE, so % and _ act as wildcards ("138%" matches every phone
        // starting with 138), while card_no must match exactly; the caller owns the returned
        // Cursor and must close it.
        return db.rawQuery("select * from resetrequest where phone like ? and card_no=?", new String[]{phone,card_no});
    }
    public Cursor queryResetCommit(String phone,String card_id) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Same matching as queryResetRequest: LIKE on phone, exact card_no.
        return db.rawQuery("select * from resetcommit where phone like ? and card_no=?", new String[]{phone,card_id});
    }
    public Cursor queryResetRequestFirst(String phone,String card_id) {
        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery("select * from resetrequestfist where phone like ? and card_no=?", new String[]{phone,card_id});
    }
    @Override
    public void close() {
        if (database != null) {
            database.close();
        }
    }
}
