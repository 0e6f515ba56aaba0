/*
 * Reads diamond clarity options and rates from a SQLite file, and can overwrite that file with
 * another copy. Each query method passes both weight bounds through AppUtils.formatTextWithDigits
 * with "3" and calls openDatabase. It then uses the "diamond_rate_based_on" setting to choose
 * between a weight-range rate table and a sieve-size rate table, runs a parameterised query, and
 * ends by closing both the static handle and the helper. The static database handle is shared by
 * every instance and replaced on each openDatabase call, so a query method must open it before
 * touching it. onCreate and onUpgrade are empty, so the schema is whatever the file on disk
 * already holds.
 */
package app.data;

import app.catalogue.AppState;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.matrix.DesignItem.SelectionOption;
import app.helpers.AppUtils;
import logging.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public final class DiamondDbHelper extends SQLiteOpenHelper {


    /**
     * Shared by every instance: assigned by openDatabase and closed by close, so one caller's
     * close also closes the handle another caller may still hold.
     */
    public static SQLiteDatabase database;
    /**
     * The constructor overwrites this with the app's real data directory; replaceDatabase reads
     * this static field, so it resolves the directory from the constructor only after a helper has
     * been constructed.
     */
    public static String databasePath = "/data/data/com.example.catalog/databases/";

    public DiamondDbHelper(Context context) {
        // Because onCreate and onUpgrade do nothing, raising this version number runs no migration
        // on the existing file.
        super(context, "diamond_v3.sqlite", null, 3);
        databasePath = context.getApplicationInfo().dataDir + "/databases/";
    }

    /**
     * Copies the given file's bytes over the live database file, truncating it first, so the
     * helper should be closed before a replacement.
     */
    public static void replaceDatabase(File file) throws IOException {
        String filePath = databasePath + "diamond_v3.sqlite";
        File currentFile = new File(filePath);
        currentFile.deleteOnExit();
        Logger2.v("REPLACING_DB", "diamond_v3.sqlite");

        InputStream myInput = new FileInputStream(file);
        try {

            String outFileName = databasePath + "diamond_v3.sqlite";

            //Open the database file as the output stream
            OutputStream myOutput = new FileOutputStream(outFileName);
            try {

                //transfer bytes from the inputfile to the outputfile
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at end of stream, which also ends the loop; each chunk is at
                // most 1024 bytes.
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }

                myOutput.flush();
            } finally {
                //Close the streams
                myOutput.close();
            }
        } finally {
            myInput.close();
        }
    }

    /**
     * In weight-range mode a clarity qualifies when some row's range encloses the requested span:
     * a row with from_cts 0.100 and to_cts 0.500 matches wtFrom 0.200 and wtTo 0.300. In the other
     * mode sieve size, shape and cut must match exactly. Results are sorted by clarity name.
     */
    public final ArrayList<SelectionOption> getDiamondClarities(String colorId, String wtFrom, String wtTo, String sieveSizeId, String shapeId, String cutId) {

        wtFrom = AppUtils.formatTextWithDigits(wtFrom, "3");
        wtTo = AppUtils.formatTextWithDigits(wtTo, "3");
        ArrayList<SelectionOption> list = new ArrayList<>();

        openDatabase();

        // The map must hold this key; any value other than "wt_range", in any letter case, selects
        // the sieve-size table.
        final String RATE_BASED_ON = AppState.getInstance().settingsMap.get("diamond_rate_based_on");

        String query;
        String[] args;
        if (RATE_BASED_ON.equalsIgnoreCase("wt_range")) {
            query = "SELECT id AS clarity_id, clarity AS clarity_name FROM clarity_master WHERE id IN " +
                    "(SELECT DISTINCT(clarity_id) FROM set_rate_diamond_wt_range WHERE color_id = ? " +
                    "AND from_cts <= ? AND to_cts >= ?) ORDER BY clarity ASC";
            // String.valueOf turns a null id into the text "null", which is bound as that string
            // rather than as SQL NULL.
            args = new String[]{String.valueOf(colorId), String.valueOf(wtFrom), String.valueOf(wtTo)};
        } else {
            query = "SELECT id AS clarity_id, clarity AS clarity_name FROM clarity_master WHERE id IN " +
                    "(SELECT DISTINCT(clarity_id) FROM set_rate_diamond WHERE color_id = ? AND seive_size_id = ? " +
                    "AND shape_id = ? AND cut_id = ?) ORDER BY clarity ASC";
            args = new String[]{String.valueOf(colorId), String.valueOf(sieveSizeId), String.valueOf(shapeId),
                    String.valueOf(cutId)};
        }

        Logger2.v("Diamond_DB", query);
        Cursor cr = database.rawQuery(query, args);
        // An empty result is only logged; the caller gets an empty list.
        if (cr.getCount() > 0) {

            if (cr.moveToFirst()) {
                do {
                    SelectionOption dropDown = new SelectionOption();
                    dropDown.id = cr.getString(0);
                    dropDown.name = cr.getString(1);
                    list.add(dropDown);
                } while (cr.moveToNext());
            }
        } else Logger2.v("Diamond_DB", "error");

        cr.close();

        // Closes the shared handle and the helper, so every call reopens the database from
        // scratch.
        this.close();

        return list;
    }

    /**
     * Method to return diamond rate
     *
     * @return diamond rate
     */
    public final double getDiamondRate(String colorId, String clarityId, String shapeId, String cutId, String slabId, String wtFrom, String wtTo, String sieveSizeId) {

        wtFrom = AppUtils.formatTextWithDigits(wtFrom, "3");
        wtTo = AppUtils.formatTextWithDigits(wtTo, "3");

        openDatabase();

        String RATE_BASED_ON = AppState.getInstance().settingsMap.get("diamond_rate_based_on");

        String query;
        String[] args;

        if (RATE_BASED_ON.equalsIgnoreCase("wt_range")) {
            query = "SELECT rate FROM set_rate_diamond_wt_range WHERE color_id = ? AND clarity_id = ?" +
                    " AND shape_id = ? AND cut_id = ? AND user_slab_id = ?" +
                    " AND from_cts <= ? AND to_cts >= ?";
            args = new String[]{String.valueOf(colorId), String.valueOf(clarityId), String.valueOf(shapeId),
                    String.valueOf(cutId), String.valueOf(slabId), String.valueOf(wtFrom), String.valueOf(wtTo)};
        } else {
            query = "SELECT rate FROM set_rate_diamond WHERE color_id = ? AND clarity_id = ?" +
                    " AND shape_id = ? AND cut_id = ? AND user_slab_id = ?" +
                    " AND seive_size_id = ?";
            args = new String[]{String.valueOf(colorId), String.valueOf(clarityId), String.valueOf(shapeId),
                    String.valueOf(cutId), String.valueOf(slabId), String.valueOf(sieveSizeId)};
        }

        Logger2.v("Diamond_DB", query);
        Log.d("Diamond_DB", query);
        Cursor cr = database.rawQuery(query, args);
        // Stays 0 when no row matches; if several rows match, each overwrites the last, so the
        // final row's rate is returned.
        double result = 0;
        if (cr.getCount() > 0) {

            if (cr.moveToFirst()) {
                do {
                    // Double.parseDouble throws if the rate column is null or not numeric.
                    result = Double.parseDouble(cr.getString(0));
                    Logger2.v("Diamond_DB", "" + result);

                } while (cr.moveToNext());
            }
        }
        cr.close();

        this.close();

        return result;
    }


    public final void openDatabase() {
        // Opens through the helper first, so the file is created if absent, then opens a second
        // handle directly by path into the static field.
        getWritableDatabase();
        database = (SQLiteDatabase.openDatabase(databasePath + "diamond_v3.sqlite", null, SQLiteDatabase.OPEN_READWRITE));
    }

    @Override
    public final synchronized void close() {
        // Guards against close being called before any openDatabase.
        if (database != null)
            database.close();
        super.close();
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
