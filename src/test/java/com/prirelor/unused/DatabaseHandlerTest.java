/*
 * Checks the favourites and test tables of DatabaseHandler against an empty database in a
 * Robolectric application. The favourite checks cover insert order, lookup by title, and delete by
 * title returning how many rows went. The test-table check counts rows after each of three insert
 * methods.
 */
package com.prirelor.unused;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prirelor.database.DatabaseHandler;
import com.prirelor.entities.Album;
import com.prirelor.entities.News;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

    /**
     * JUnit makes a new instance for each test method, so each test opens its own handler. The
     * exact counts below assume the tables start empty.
     */
    private final DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());

    @Test
    public void favouritesListNewestFirstAndDeleteByTitle() {
        db.addFavDetails("Morning quote", "https://quotes-server.example/a.jpg", "first");
        db.addFavDetails("Rama's blessing", "https://quotes-server.example/b.jpg", "second");
        db.addFavDetails("Morning quote", "https://quotes-server.example/c.jpg", "third");
        // The list comes back newest first. "third" is at index 0, "second" is at 1 and the first
        // insert is at 2.
        List<News> favs = db.getAllFavs();
        assertEquals(3, favs.size());
        assertEquals("third", favs.get(0).getDescription());
        assertEquals("https://quotes-server.example/b.jpg", favs.get(1).getImageUrl());
        assertEquals("Morning quote", favs.get(2).getTitle());
        assertTrue(db.isAlreadyFav("Rama's blessing"));
        assertFalse(db.isAlreadyFav("Evening quote"));

        // Two rows share the title "Morning quote", so one delete by title removes both and
        // returns 2. An absent title returns 0.
        assertEquals(2, db.deleteFav("Morning quote"));
        assertFalse(db.isAlreadyFav("Morning quote"));
        assertEquals(1, db.getAllFavs().size());
        assertEquals(0, db.deleteFav("Evening quote"));
    }

    @Test
    public void testTableCountsRowsFromAllThreeInsertWays() {
        // The same two albums go to all three insert methods, so each call adds two rows: 2, then
        // 4, then 6.
        ArrayList<Album> albums = new ArrayList<>(Arrays.asList(new Album("One", 1, "1.jpg"), new Album("Two", 2, "2.jpg")));
        db.addTest(albums);
        assertEquals(2, db.getTestCount());
        db.addTest1(albums);
        assertEquals(4, db.getTestCount());
        db.addTest2(albums);
        assertEquals(6, db.getTestCount());
    }
}
