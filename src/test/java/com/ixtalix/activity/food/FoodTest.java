package com.ixtalix.activity.food;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RatingBar;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixtalix.activity.Driver;
import com.ixtalix.activity.common.ActNavigation;
import com.ixtalix.activity.guide.FragmentHost;
import com.ixtalix.activity.guide.OldAppTest;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.model.ShopData;
import com.ixtalix.stub.StubServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Food shops: the list and its filters, a shop's page, collecting, reporting an error. */
public class FoodTest extends OldAppTest {

    /** The type popup narrows the list; the sort popup orders it dearest first. */
    @Test
    public void typeAndSortPopupsFilterTheList() {
        Driver d = Driver.start(ActDeliciousFoodList.class);
        assertTrue(d.texts().contains("钟水饺"));
        d.tap("ll_food").item("left", 1);
        assertTrue(d.texts(), d.texts().contains("陈麻婆豆腐"));
        assertFalse(d.texts().contains("钟水饺"));
        d.tap("ll_food").item("left", 0).tap("ll_sort").item("left", 4);
        assertEquals("[小龙坎火锅, 陈麻婆豆腐, 钟水饺]", shops((ListView) d.view("lvSrList")).toString());
    }

    static List<String> shops(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof ShopData) {
                names.add(((ShopData) list.getAdapter().getItem(i)).name);
            }
        }
        return names;
    }

    /** A logged-in user collects a shop from its page, finds it in the collection, uncollects it. */
    @Test
    public void collectAndUncollectAShop() {
        ConstDefinition.userid = "13800000001";
        Driver d = Driver.start(ActDeliciousFoodList.class).item("lvSrList", 2);
        assertEquals(ActFoodDetail.class, d.current().getClass());
        assertTrue(d.texts().contains("红油水饺"));
        d.tap("collection_bt_poiDetail");
        assertTrue(d.view("canceln_collection_bt_poiDetail").isShown());
        Driver c = Driver.start(ActFoodCollection.class);
        assertTrue(c.texts(), c.texts().contains("钟水饺"));
        d.tap("canceln_collection_bt_poiDetail");
        assertTrue(d.view("collection_bt_poiDetail").isShown());
        assertTrue(Driver.start(ActFoodCollection.class).texts().contains("尚未添加收藏哦~"));
    }

    /** "Phone wrong" through the error popup sends the corrected number; call and navigation hand on. */
    @Test
    public void reportAWrongPhoneCallAndNavigate() {
        Driver d = Driver.start(ActDeliciousFoodList.class).item("lvSrList", 2);
        d.tap("erroInfoCorrect").item("center", 1);
        assertEquals("02886751238", d.texts().split("\n")[1]);
        d.type("erroInfo", "02886750000");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        d.follow();
        JsonNode report = StubServer.find("shopErrors", "shopId", "2");
        assertEquals("1", report.get("errorType").asText());
        assertEquals("02886750000", report.get("errorInfo").asText());
        d.tap("food_tel_layout");
        assertEquals(Intent.ACTION_DIAL, d.outside.get(0).getAction());
        assertEquals("tel:02886751238", d.outside.get(0).getDataString());
        d.tap("shopMap");
        assertEquals(ActNavigation.class, d.current().getClass());
    }
    /** A new shop, typed and given a type, is uploaded and listed among the user's sent shops. */
    @Test
    public void uploadANewShop() {
        ConstDefinition.userid = "13800000001";
        Driver d = Driver.start(ActInfoManage.class).tap("info_upload");
        d.type("shopNme", "谭豆花").type("avgCost", "12").type("recommendFood", "甜水面");
        d.tap("choosel_food").item("left", 3).tap("uploadInfo");
        assertEquals(ActInfoManage.class, d.current().getClass());
        d.tap("sended_info");
        assertEquals("[陈麻婆豆腐, 谭豆花]", shops((ListView) d.view("food_info_List")).toString());
        JsonNode shop = StubServer.find("shops", "name", "谭豆花");
        assertEquals("3", shop.get("typeId").asText());
        assertEquals(12.0, shop.get("cost_avg").asDouble(), 0);
    }

    /** Uploading asks a stranger to log in, and a logged-in user for the shop's name and a number for its cost. */
    @Test
    public void uploadNeedsALoginAndAName() {
        Driver d = Driver.start(ActInfoUpload.class).tap("uploadInfo");
        assertEquals("com.ixtalix.activity.personal.ActPersonalLogin", d.current().getClass().getName());
        ConstDefinition.userid = "13800000001";
        int before = StubServer.table("shops").size();
        d = Driver.start(ActInfoUpload.class).type("avgCost", "12").tap("uploadInfo");
        assertEquals("店名不能为空", ShadowToast.getTextOfLatestToast());
        d.type("shopNme", "谭豆花").type("avgCost", ".").tap("uploadInfo");
        assertEquals("平均消费格式不正确", ShadowToast.getTextOfLatestToast());
        assertEquals(before, StubServer.table("shops").size());
    }

    /** Leaving with changes keeps a draft; edited, it is uploaded with the type it was given. */
    @Test
    public void draftIsKeptEditedAndUploaded() {
        ConstDefinition.userid = "13800000001";
        Driver d = Driver.start(ActInfoManage.class).tap("info_upload");
        d.type("shopNme", "谭豆花").tap("choosel_food").item("left", 2).tap("comeBack").tap("save");
        d.tap("local_info");
        assertTrue(d.texts(), d.texts().contains("谭豆花"));
        d.item("food_info_List", 1);
        assertEquals(ActEditFood.class, d.current().getClass());
        assertTrue(d.texts().contains("火锅"));
        d.type("shopNme", "谭豆花火锅").tap("uploadInfo");
        assertEquals("2", StubServer.find("shops", "name", "谭豆花火锅").get("typeId").asText());
        d.tap("local_info");
        assertTrue(d.texts().contains("暂无草稿"));
    }
    /** A draft whose type has no id of its own (全部) is uploaded as the other type, 64. */
    @Test
    public void draftOfTypeAllIsUploadedAsOther() {
        ConstDefinition.userid = "13800000001";
        Driver d = Driver.start(ActInfoManage.class).tap("info_upload");
        d.type("shopNme", "谭豆花").tap("choosel_food").item("left", 0).tap("comeBack").tap("save");
        d.tap("local_info").item("food_info_List", 1).tap("uploadInfo");
        assertEquals("64", StubServer.find("shops", "name", "谭豆花").get("typeId").asText());
    }

    /** A comment with a rating and cost is sent; the shop's page and its comment list show it. */
    @Test
    public void commentOnAShopAndSeeTheComments() {
        ConstDefinition.userid = "13800000001";
        Driver d = Driver.start(ActDeliciousFoodList.class).item("lvSrList", 2).tap("seeComments");
        assertEquals(ActFoodComment.class, d.current().getClass());
        ((RatingBar) d.view("commentActivity_rating")).setRating(3);
        d.type("commentActivityEditText", "饺子皮薄，红油很香").type("commentAvg", "25").tap("commentActivityCreatButton");
        assertEquals(ActFoodDetail.class, d.current().getClass());
        JsonNode c = StubServer.find("oldComments", "content", "饺子皮薄，红油很香");
        assertEquals("9", c.get("type").asText());
        assertEquals(3.0, c.get("score").asDouble(), 0);
        d = Driver.start(ActDeliciousFoodList.class).item("lvSrList", 2);
        assertTrue(d.texts(), d.texts().contains("饺子皮薄，红油很香") && d.texts().contains("3.0分"));
        d.tap("findAllComments");
        assertEquals(ActSeeFoodComments.class, d.current().getClass());
        assertTrue(d.texts().contains("饺子皮薄，红油很香"));
    }
    /** The food module's tabs: shops, drafts, and the collection, which asks a stranger to log in. */
    @Test
    public void foodModuleTabs() {
        Intent food = new Intent(RuntimeEnvironment.getApplication(), FragmentHost.class).putExtra("fragment", "food.ActFoodMain");
        Driver d = Driver.start(food);
        assertTrue(d.texts().contains("钟水饺"));
        d.tap("btn_info_management");
        assertTrue(d.texts().contains("暂无草稿"));
        d.tap("btn_collection_food");
        assertTrue(d.texts().contains("注册新用户"));
        ConstDefinition.userid = "13800000002";
        d = Driver.start(food).tap("btn_collection_food");
        assertTrue(d.texts(), d.texts().contains("陈麻婆豆腐"));
    }
}
