/*
 * Serves the static ROWS as a cursor for every query, sorted only when a sort order is given. The
 * URI, selection and arguments are ignored, and the write methods change nothing.
 */
package com.calderel.callblocker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/** Stands in for the device's contacts / call log: ROWS (in the projection's column order), sorted as the query asks. */
public class FakeProvider extends ContentProvider {
    /**
     * This field is static, so a test sets it before the provider is queried and it keeps its
     * value across tests. Each row must list its values in the projection's column order.
     */
    public static Object[][] ROWS = {};

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Works on a copy, so sorting leaves ROWS in its given order.
        List<Object[]> rows = new ArrayList<>(Arrays.asList(ROWS));
        if (sortOrder != null) {
            // The first word names the column. For example, "date DESC" sorts on the projection
            // index of "date", newest first. Any second word other than DESC sorts ascending.
            String[] sort = sortOrder.trim().split("\\s+");
            int col = Arrays.asList(projection).indexOf(sort[0]);
            Comparator<Object[]> byCol = Comparator.comparing(r -> (Comparable) r[col]);
            rows.sort(sort.length > 1 && sort[1].equalsIgnoreCase("DESC") ? byCol.reversed() : byCol);
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Object[] row : rows) cursor.addRow(row);
        return cursor;
    }

    /**
     * Returning true reports the provider as loaded.
     */
    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
