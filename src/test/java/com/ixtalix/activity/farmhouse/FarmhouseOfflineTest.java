/*
 * Downloads farmhouse 1 for offline use, opens it from the local list and deletes it through the
 * long-press menu. FarmhouseDbHelper, over the application's database, tells when the download has
 * finished and which picture paths were stored. The files land under ConstDefinition.DownloadRoot
 * in a folder named after the farmhouse.
 */
package com.ixtalix.activity.farmhouse;

import android.app.AlertDialog;
import android.widget.ListView;

import com.ixtalix.activity.Driver;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.sqlite.FarmhouseDbHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FarmhouseOfflineTest extends OldFarmTest {

    @Test
    public void aDownloadedFarmhouseOpensOfflineAndIsDeleted() {
        FarmhouseDbHelper db = new FarmhouseDbHelper(RuntimeEnvironment.getApplication());
        Driver d = module("index_farmhouse").item("farmhouse_List", 1).tap("btn_download");
        // The download finishes in the background, so the test waits until the database marks
        // farmhouse 1 as downloaded.
        waitFor(() -> db.isAlreadyDownload(1));
        File folder = new File(ConstDefinition.DownloadRoot + "farmhouse1");
        File special = new File(folder, "109.png");
        assertTrue(special.exists());
        // Stored picture names are relative to the download root, beginning with the farmhouse
        // folder.
        assertEquals("/farmhouse1/101.png", db.getFarmhouseById("1").getPictures().get(0).getPictureName());

        d.back().tap("home_btn_local");
        assertTrue(d.texts().contains("锦江荷塘农家\n已完成"));
        d.item("farmhouse_local_List", 0);
        assertTrue(d.current() instanceof ActFarmhouseDetail);
        assertEquals("已下载", ((android.widget.Button) d.view("btn_download")).getText().toString());
        assertTrue(d.texts().contains("荷塘边的老院子"));

        ListView list = (ListView) d.back().view("farmhouse_local_List");
        // The listener is called directly with the first visible row, as a long press would call
        // it.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the menu deletes the download: afterwards the folder's picture file and the
        // list row are both gone.
        menu.getListView().performItemClick(null, 0, 0);
        d.follow();
        assertFalse(special.exists());
        assertFalse(d.texts().contains("锦江荷塘农家"));
    }
}
