package com.ixtalix.activity.note;

import android.webkit.WebView;

import com.ixtalix.activity.Driver;
import com.ixtalix.activity.guide.OldAppTest;
import com.ixtalix.activity.hotel.ActHotelScenicSearch;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.stub.StubServer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Travel notes: reading, liking and collecting, a scenic's notes, writing and publishing. */
public class NoteTest extends OldAppTest {

    /** A note opens with its text; a like and a collection reach the server and show. */
    @Test
    public void readLikeAndCollectANote() {
        ConstDefinition.userid = "13800000001";
        Driver d = Driver.start(ActClassicNotesList.class).item("note_List", 2);
        assertEquals(ActNoteText.class, d.current().getClass());
        assertTrue(d.texts().contains("雨中青城"));
        String html = shadowOf((WebView) d.view("wv")).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("从前山上到上清宫") && html.contains("src='" + ConstDefinition.HTTPURL + "/img/note1.png'"));
        d.tap("btnLike");
        assertTrue(d.view("btncancelLike").isShown());
        assertEquals(3, StubServer.find("notes", "noteId", "1").get("good").asInt());
        d.tap("btnnoteCollection");
        assertTrue(d.view("btnCancelNoteCollection").isShown());
        assertTrue(Driver.start(ActNoteCollection.class).texts().contains("雨中青城"));
        d.tap("btnCancelNoteCollection");
        assertTrue(d.view("btnnoteCollection").isShown());
    }

    /** Picking a scenic shows only its notes. */
    @Test
    public void notesOfOneScenic() {
        Driver d = Driver.start(ActClassicNotesList.class).tap("btnSelect");
        assertEquals(ActHotelScenicSearch.class, d.current().getClass());
        d.type("InputEdit_SceneSearch", "都江堰景区").tap("btnSearch");
        assertEquals("都江堰景区", d.texts().split("\n")[0]);
        assertTrue(d.texts().contains("都江堰一日"));
        assertFalse(d.texts().contains("雨中青城"));
    }
}
