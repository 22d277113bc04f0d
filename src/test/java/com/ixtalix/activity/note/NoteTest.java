/*
 * Drives the travel-note screens: reading a classic note with its web text, liking and collecting
 * it, filtering notes by scenic, writing, saving and publishing a note, editing a draft whose
 * scenic is picked on a map, the notes tab on the start screen, and putting an album photo into a
 * draft. The login is set by writing ConstDefinition.userid directly. Results are checked on
 * screen, in StubServer's notes table, and in the app's own local_note SQLite table, which the
 * tests read through NoteDbHelper.
 */
package com.ixtalix.activity.note;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixtalix.activity.Driver;
import com.ixtalix.activity.MediaStoreAlbum;
import com.ixtalix.activity.farmhouse.ActFarmhouseStart;
import com.ixtalix.activity.farmhouse.MenuFragment;
import com.ixtalix.activity.guide.OldAppTest;
import com.ixtalix.activity.hotel.ActHotelScenicSearch;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.sqlite.NoteDbHelper;
import com.ixtalix.stub.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Travel notes: reading, liking and collecting, a scenic's notes, writing and publishing. */
public class NoteTest extends OldAppTest {

    /** A note opens with its text; a like and a collection reach the server and show. */
    @Test
    public void readLikeAndCollectANote() {
        // Only the user id is set; liking and collecting need nothing else here.
        ConstDefinition.userid = "13800000001";
        Driver d = Driver.start(ActClassicNotesList.class).item("note_List", 2);
        assertEquals(ActNoteText.class, d.current().getClass());
        assertTrue(d.texts().contains("雨中青城"));
        // The note body is loaded through loadDataWithBaseURL; the check on the img tag shows
        // relative image paths are turned into addresses under ConstDefinition.HTTPURL.
        String html = shadowOf((WebView) d.view("wv")).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("从前山上到上清宫") && html.contains("src='" + ConstDefinition.HTTPURL + "/img/note1.png'"));
        d.tap("btnLike");
        assertTrue(d.view("btncancelLike").isShown());
        // 3 is the like count the server holds for note 1 after this one like.
        assertEquals(3, StubServer.find("notes", "noteId", "1").get("good").asInt());
        d.tap("btnnoteCollection");
        assertTrue(d.view("btnCancelNoteCollection").isShown());
        // The collection screen is started on its own, so the note it lists must come from the
        // server's collection and not from this screen's state.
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
        // The scenic picked is shown as the first line of the screen's text, above its notes.
        assertEquals("都江堰景区", d.texts().split("\n")[0]);
        assertTrue(d.texts().contains("都江堰一日"));
        assertFalse(d.texts().contains("雨中青城"));
    }
    /**
     * Write a note (title, travel date, scenic and text in the title panel), keep it as a draft,
     * publish it: the draft stays in "my notes" and the note is among the published ones.
     */
    @Test
    public void writeSaveAndPublishANote() {
        ConstDefinition.userid = "13800000001";
        Driver d = Driver.start(ActPersonalNote.class).tap("showChoose");
        assertEquals(ActWriteNote.class, d.current().getClass());
        d.type("note_title", "青城避暑").tap("cnote_Scenic");
        d.type("InputEdit_SceneSearch", "青城山").tap("btnSearch");
        // The scenic search returns to the note writer instead of opening a scenic, since the
        // writer started it to pick one.
        assertEquals(ActWriteNote.class, d.current().getClass());
        d.tap("cnote_traval_date");
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at zero, so 7 is August, and the app writes the date
        // without zero padding as 2015-8-1.
        date.updateDate(2015, 7, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // follow() makes the driver read the writer again after the dialog has closed.
        d.follow();
        assertTrue(d.texts(), d.texts().contains("青城山\n") && d.texts().contains("2015-8-1"));
        d.tap("btn_note_pub");
        // Publishing with an empty body is refused before anything is sent.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        d.type("editContent", "山里凉快。").tap("btn_note_save").tap("btn_note_pub");
        // Publishing goes back to the personal notes list, where the saved draft is still listed
        // under its title.
        assertEquals(ActPersonalNote.class, d.current().getClass());
        assertTrue(d.texts(), d.texts().contains("青城避暑"));
        JsonNode note = StubServer.find("notes", "title", "青城避暑");
        assertEquals("青城山", note.get("scenicName").asText());
        assertEquals("2015-8-1", note.get("travelTime").asText());
        assertEquals("山里凉快。", note.get("content").asText());
        // sended_note switches to the published notes, and the first of them must open as the note
        // just written.
        d.tap("sended_note");
        d.item("note_List", 0);
        assertEquals(ActNoteText.class, d.current().getClass());
        assertTrue(d.texts().contains("青城避暑"));
    }
    /**
     * A draft is edited: the scenic picked on the map is kept with its id, and the note is
     * published under that scenic.
     */
    @Test
    public void editADraftPickTheScenicOnTheMapAndPublish() {
        ConstDefinition.userid = "13800000001";
        Driver d = Driver.start(ActPersonalNote.class).tap("showChoose");
        // Saving and then leaving with comeBack keeps the note only as a local draft.
        d.type("editContent", "广场上看喷泉。").tap("btn_note_save").tap("comeBack");
        assertEquals(ActPersonalNote.class, d.current().getClass());
        // A draft in the list opens in the edit screen and not in the reader.
        d.item("note_List", 0);
        assertEquals(ActEditNote.class, d.current().getClass());
        d.tap("add_title").tap("cnote_Scenic");
        View map = d.view("scenic_map_view");
        // A tap on the map is a down and an up 50 ms apart at its centre; the scenic found there
        // is 天府广场, with id 3.
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, map.getWidth() / 2f, map.getHeight() / 2f, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f, 0));
        d.follow();
        assertEquals(ActEditNote.class, d.current().getClass());
        d.tap("btn_note_save1");
        // The draft's scenic is read straight from the app's local_note table to show the map pick
        // was saved along with its id.
        Cursor c = new NoteDbHelper(d.current()).getDb().rawQuery("select scenic_name, scenic_id from local_note", null);
        assertTrue(c.moveToFirst());
        assertEquals("天府广场", c.getString(0));
        assertEquals("3", c.getString(1));
        c.close();
        d.tap("btn_note_pub1");
        JsonNode note = StubServer.find("notes", "scenicName", "天府广场");
        assertEquals(3, note.get("scenicNumber").asInt());
        // Only the start of the content is checked, since the published text can hold more than
        // what was typed.
        assertTrue(note.get("content").asText().startsWith("广场上看喷泉。"));
    }
    /** Notes tab (MenuFragment.NOTE_TYPE): the notes, my drafts, and the collection once logged in. */
    @Test
    public void noteModuleTabs() {
        // A second user is used, one with no drafts but with a collected note.
        ConstDefinition.userid = "13800000002";
        // The start screen chooses its tab from the intent flags, and NOTE_TYPE opens the notes
        // tab.
        Driver d = Driver.start(new Intent(RuntimeEnvironment.getApplication(), ActFarmhouseStart.class).addFlags(MenuFragment.NOTE_TYPE));
        assertTrue(d.texts().contains("雨中青城"));
        d.tap("btn_my_note");
        assertTrue(d.texts(), d.texts().contains("暂无游记"));
        d.tap("btn_collection_note");
        assertTrue(d.texts(), d.texts().contains("都江堰一日"));
    }

    /** A photo picked from the album goes into the text and is kept with the draft. */
    @Test
    public void photoGoesIntoTheDraft() throws Exception {
        File photo = File.createTempFile("note", ".png");
        photo.deleteOnExit();
        // The temp file is written as a 240 by 180 PNG and handed to MediaStoreAlbum, so the
        // picker answer below can point to it.
        MediaStoreAlbum.list(MediaStoreAlbum.png(photo, 240, 180));
        Driver d = Driver.start(ActPersonalNote.class).tap("showChoose");
        d.type("editContent", "山门").tap("btn_note_selectpic");
        // d.outside holds the intents sent outside the app; the first one is the picker, answered
        // here with a media URI as an album would.
        shadowOf(d.current()).receiveResult(d.outside.get(0), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        d.tap("btn_note_save");
        Cursor c = new NoteDbHelper(d.current()).getDb().rawQuery("select content, picPath from local_note", null);
        assertTrue(c.moveToFirst());
        // The photo goes into the text as its file path between two <_Img> markers, right after
        // the text typed before it, and the same path is kept in picPath.
        assertEquals("山门<_Img>" + photo.getAbsolutePath() + "<_Img>", c.getString(0));
        assertEquals(photo.getAbsolutePath(), c.getString(1));
        c.close();
    }
}
