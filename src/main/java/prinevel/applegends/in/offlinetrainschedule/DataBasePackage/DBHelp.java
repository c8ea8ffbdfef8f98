/*
 * Creates and opens a local SQLite database holding one table of PNR records. The constructor
 * fixes the file name and schema version, and SQLiteOpenHelper calls onCreate to build the table
 * the first time the database is opened.
 */
package prinevel.applegends.in.offlinetrainschedule.DataBasePackage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelp extends SQLiteOpenHelper {
    // Database Name //
    public static final String databasename = "pnrdatabase.db";
    // PnrTable //
    public static final String pnrtable= "pnrtable";
    // Database Column Name // 
    public static final String pnr_number = "pnr_number";
    /**
     * Column name constants are shared with code that reads or writes this table, so changing one
     * must match the schema below.
     */
    public static final String train_no = "train_no";
    public static final String train_name = "train_name";
    public static final String doj = "doj";
    public static final String src = "src";
    public static final String dest = "dest";
    public static final String classs = "classs";
    public static final String id = "id";
    
    public DBHelp(Context context) 
    {
        // No cursor factory is passed, so the default is used; the version 1 is what
        // SQLiteOpenHelper compares against the stored version.
        super(context, databasename, null, 1);
    }
    @Override
    public void onCreate(SQLiteDatabase db) 
    {
        // Because pnr_number is an integer primary key, SQLite makes it the row id, so two rows
        // cannot share a PNR number.
        db.execSQL(
        "create table " +
        		pnrtable+
                         " (" +
                         pnr_number +" integer primary key,"+ 								train_no+" text,"+
                         train_name+" text,"+
                         doj+" text,"+
                         src+" text,"+
                         dest+" text,"+
                         classs+" text)");
        
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
    {
        
    }
    
}
