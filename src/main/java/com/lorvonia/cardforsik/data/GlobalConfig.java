/*
 * Writes one deal record to the private SQLite database deal.db. Each call opens the database,
 * creates the dealrecord table if it is missing, performs the operation and closes the database
 * again.
 */
package com.lorvonia.cardforsik.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lorvonia.cardforsik.model.DealRecord;

/**
 * 描述: 本地交易记录 (local deal records, kept in SQLite)
 */
public class GlobalConfig {

    public enum Operation {
        /** Insert the record, or replace the stored one with the same id. */
        INSERTORUPATE
    }

    public static void operate(Context context, DealRecord record, Operation operation) {
        SQLiteDatabase db = context.openOrCreateDatabase("deal.db", Context.MODE_PRIVATE, null);
        // Running this on every call means the first write on a fresh install still finds the
        // table; all four columns hold text.
        db.execSQL("create table if not exists dealrecord" +
                "(id text primary key," +
                "money text," +
                "time text," +
                "type text)");
        if (operation == Operation.INSERTORUPATE) {
            // Bound arguments keep quotes in the values from altering the statement. An existing
            // row with the same id is replaced, so a repeated write never makes a duplicate.
            db.execSQL("insert or replace into dealrecord (id, money, time, type) values (?, ?, ?, ?)",
                    new Object[]{record.getId(), record.getMoney(), record.getTime(), record.getType()});
        }
        db.close();
    }
}
