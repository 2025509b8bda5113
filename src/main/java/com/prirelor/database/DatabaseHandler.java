package com.prirelor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.prirelor.entities.Album;
import com.prirelor.entities.News;
import com.prirelor.model.ItemDetails;

import java.util.ArrayList;

/**
 * SQLite helper for offlinedata.db with four tables. Each table has an autoincrement id first,
 * then its text columns in a fixed order that the readers depend on by position.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "offlinedata.db";

    // table favourites
    private static final String TABLE_FAVOURITES = "tb_favourites";

    // table videos
    private static final String TABLE_VIDEOS = "tb_videos";

    // test table
    private static final String TABLE_TEST = "test";

    // table my favourites
    private static final String TABLE_MYFAVOURITES = "tb_myfavourites";


    // title column
    private static final String TITLE = "title";

    // thumbnail url column
    private static final String IMAGE_URL = "image_url";

    // description column
    private static final String DESCRIPTION = "description";

    // my favourite img url
    private static final String IMGURL = "imgurl";

    private static final String WEBURL = "weburl";



    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Column order id, title, image_url, description matters: getAllFavs and getAllVideoFavs
        // read columns 1 to 3 by index.
        String CREATE_ATBUM_TABLE = "create table " + TABLE_FAVOURITES + "(" + "id INTEGER PRIMARY KEY AUTOINCREMENT," + TITLE + " TEXT," + IMAGE_URL + " TEXT," + DESCRIPTION + " TEXT" + ");";

        db.execSQL(CREATE_ATBUM_TABLE);

        String CREATE_VIDEO_TABLE = "create table " + TABLE_VIDEOS + "(" + "id INTEGER PRIMARY KEY AUTOINCREMENT," + TITLE + " TEXT," + IMAGE_URL + " TEXT," + DESCRIPTION + " TEXT" + ");";

        db.execSQL(CREATE_VIDEO_TABLE);

        // The test table holds only id and description, the column the addTest methods write.
        String CREATE_TEST_TABLE = "create table " + TABLE_TEST + "(" + "id INTEGER PRIMARY KEY AUTOINCREMENT," + DESCRIPTION + " TEXT" + ");";

        db.execSQL(CREATE_TEST_TABLE);

        // Column order id, title, imgurl, weburl is read by index in getAllMyFavs.
        String CREATE_MYFAV_TABLE = "create table " + TABLE_MYFAVOURITES + "(" + "id INTEGER PRIMARY KEY AUTOINCREMENT," + TITLE + " TEXT," + IMGURL + " TEXT," + WEBURL + " TEXT" + ");";

        db.execSQL(CREATE_MYFAV_TABLE);

    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVOURITES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_VIDEOS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TEST);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MYFAVOURITES);


        // Create tables again
        onCreate(db);
    }

    // add details
    public long addFavDetails(String title, String imgurl, String description){
        // Each writer opens and closes its own connection. The return value is the new row id, or
        // -1 if the insert failed.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(TITLE, title);
        values.put(IMAGE_URL, imgurl);
        values.put(DESCRIPTION, description);
        // inserting row
        long id = db.insert(TABLE_FAVOURITES, null, values);

        db.close(); // Closing database connection

        return id;
    }

    // add details
    public long addVideoDetails(String title, String imgurl, String description){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(TITLE, title);
        values.put(IMAGE_URL, imgurl);
        values.put(DESCRIPTION, description);
        // inserting row
        long id = db.insert(TABLE_VIDEOS, null, values);

        db.close(); // Closing database connection

        return id;
    }

    // add details
    public void addTest(ArrayList<Album> arrayList){
        SQLiteDatabase db = this.getWritableDatabase();
        // The same ContentValues is reused. Each put replaces the previous description, so each
        // insert carries only the current item's name.
        ContentValues values = new ContentValues();

        // One transaction for the whole list, so all rows commit together rather than once per
        // row. An empty list commits nothing.
        db.beginTransaction();
        for (Album item:arrayList){
            values.put(DESCRIPTION, item.getName());
            db.insert(TABLE_TEST, null, values);
        }
        db.setTransactionSuccessful();
        db.endTransaction();

        db.close(); // Closing database connection
    }

    // insert data set using insert or replace
    // add details
    public void addTest1(ArrayList<Album> arrayList){
        SQLiteDatabase db = this.getWritableDatabase();

        // Only description is bound, and it has no unique constraint. Replace therefore never
        // finds a conflict, and each call adds a new row.
        String insertOrReplaceQuery = "Insert or Replace into "+TABLE_TEST+" (description) values(?)";

        db.beginTransaction();
        //getting statement  object
        SQLiteStatement statement =  db.compileStatement(insertOrReplaceQuery);

        try {
            for (Album item:arrayList){
                statement.bindString(1,item.getName());
                statement.execute();
            }

            db.setTransactionSuccessful();
        } finally {
            statement.close();
            db.endTransaction();
        }

        db.close(); // Closing database connection
    }


    /**
     * With no transaction, each insert commits on its own.
     */
    public void addTest2(ArrayList<Album> arrayList){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        for (Album item:arrayList){
            values.put(DESCRIPTION, item.getName());
            db.insert(TABLE_TEST, null, values);
        }

        db.close(); // Closing database connection
    }

    public long getTestCount(){
        SQLiteDatabase db = this.getReadableDatabase();
        // Counts every row in the test table, including duplicates.
        long totalrec = DatabaseUtils.queryNumEntries(db, TABLE_TEST);
        db.close();
        return totalrec;
    }

    // Getting All Favourite Details
    public ArrayList<News> getAllFavs() {
        ArrayList<News> favList = new ArrayList<News>();

        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_FAVOURITES+" order by id desc;" ;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Index 1 is title, 2 is image_url, 3 is description.
                News news=new News(cursor.getString(1), cursor.getString(2));
                news.setDescription(cursor.getString(3));
                // Adding news to list
                favList.add(news);
            } while (cursor.moveToNext());
        }

        // closing cursor
        cursor.close();

        // return favourite details list
        return favList;
    }

    // Getting All Videos
    public ArrayList<News> getAllVideoFavs() {
        ArrayList<News> videoList = new ArrayList<News>();

        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_VIDEOS+" order by id desc;" ;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                News news=new News(cursor.getString(1), cursor.getString(2));
                news.setDescription(cursor.getString(3));
                // Adding video to list
                videoList.add(news);
            } while (cursor.moveToNext());
        }

        // closing cursor
        cursor.close();

        // return video list
        return videoList;
    }

    // check favourite already exists or not based on title
    public boolean isAlreadyFav(String title){
        boolean isFav=false;

        // Select by title
        String selectQuery = "SELECT * FROM " + TABLE_FAVOURITES+" WHERE "+TITLE+"="+ DatabaseUtils.sqlEscapeString(title)+";";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // Titles are not unique, so any count above zero, including duplicates, means the title is
        // present.
        int count = cursor.getCount();

        if(count>0){
            isFav=true;
        }

        // closing cursor
        cursor.close();

        // return isFav
        return isFav;
    }

    // check video already exists or not based on title
    public boolean isAlreadyVideoFav(String title){
        boolean isFav=false;

        // Select by title
        String selectQuery = "SELECT * FROM " + TABLE_VIDEOS+" WHERE "+TITLE+"="+ DatabaseUtils.sqlEscapeString(title)+";";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        int count = cursor.getCount();

        if(count>0){
            isFav=true;
        }

        // closing cursor
        cursor.close();

        // return isFav
        return isFav;
    }


    // Deleting single Favourite item by title
    public int deleteFav(String title) {

        // The argument is matched against the title column. Every row with that title is
        // removed, and 0 is returned when none match.
        SQLiteDatabase db = this.getWritableDatabase();

        // delete according to title
        int count = db.delete(TABLE_FAVOURITES, TITLE + " = ?",
                new String[]{title});

        db.close();


        // return no. of rows deleted
        return count;
    }

    // Deleting single Video item by title
    public int deleteVideoFav(String title) {

        // The argument is matched against title. All video rows sharing that title are deleted.
        SQLiteDatabase db = this.getWritableDatabase();

        // delete according to title
        int count = db.delete(TABLE_VIDEOS, TITLE + " = ?",
                new String[]{title});

        db.close();


        // return no. of rows deleted
        return count;
    }

    // Adding my favourite details
    public long addMyFavDetails(String title, String imgurl, String weburl){
        // This table stores imgurl and weburl instead of image_url and description.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(TITLE, title);
        values.put(IMGURL, imgurl);
        values.put(WEBURL, weburl);

        // inserting row
        long id = db.insert(TABLE_MYFAVOURITES, null, values);

        db.close(); // Closing database connection

        return id;
    }

    // Getting All My Favourite Details
    public ArrayList<ItemDetails> getAllMyFavs() {
        ArrayList<ItemDetails> myFavList = new ArrayList<ItemDetails>();

        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_MYFAVOURITES+" order by id desc;" ;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Index 1 is title, 2 is imgurl, 3 is weburl.
                ItemDetails details=new ItemDetails();
                details.setTitle(cursor.getString(1));
                details.setImgurl(cursor.getString(2));
                details.setWeburl(cursor.getString(3));
                // Adding item to list
                myFavList.add(details);
            } while (cursor.moveToNext());
        }

        // closing cursor
        cursor.close();

        // return my favourite details list
        return myFavList;
    }

    // check my favourite already exists or not based on title
    public boolean isAlreadyMyFav(String title){
        boolean isFav=false;

        // Select by title
        String selectQuery = "SELECT * FROM " + TABLE_MYFAVOURITES+" WHERE "+TITLE+"="+ DatabaseUtils.sqlEscapeString(title)+";";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        int count = cursor.getCount();

        if(count>0){
            isFav=true;
        }

        // closing cursor
        cursor.close();

        // return isFav
        return isFav;
    }

    // Deleting single my favourite item by title
    public int deleteMyFav(String title) {

        // The argument is matched against title, so duplicate titles are all deleted.
        SQLiteDatabase db = this.getWritableDatabase();

        // delete according to title
        int count = db.delete(TABLE_MYFAVOURITES, TITLE + " = ?",
                new String[]{title});

        db.close();


        // return no. of rows deleted
        return count;
    }

}
