/*
 * Tests meal and food offers: the meal form with its price and editable dish rows, the food form
 * with its picture, and the sale switch. Results are read back from the "meals" and "foods"
 * offers.
 */
package com.ixtalix.activity.view.business;

import android.widget.EditText;
import android.widget.LinearLayout;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixtalix.activity.Driver;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Meals and shop foods: the two lists, editing a meal, adding a food, putting them on sale. */
public class MealFoodTest extends OwnerTest {

    @Test
    public void editAMealAndPutItOnSale() {
        offer("meals", "21").put("sxjstate", "0");
        Driver d = home("ll_business_meal_food");
        assertTrue(d.texts(), d.texts().contains("午餐\n未上架"));

        // The add tap is expected to append an EditText to the dish rows. setText on the last
        // child fills that new row.
        d.item("lv_business_meal", 1).type("et_business_meal_info_price", "50").tap("ll_business_meal_info_add");
        LinearLayout items = (LinearLayout) d.view("ll_business_meal_info_items");
        ((EditText) items.getChildAt(items.getChildCount() - 1)).setText("水煮鱼");
        d.tap("btn_business_meal_info_submit");
        assertEquals("保存成功", toast());
        d.tap("iv_business_meal_info_open");
        assertEquals("已上架", toast());
        // mealMenu joins the dish rows with line breaks and ends with one, so the existing line
        // plus the new dish gives two lines.
        assertEquals("柴火鸡、老腊肉、时蔬\n水煮鱼\n", offer("meals", "21").get("mealMenu").asText());

        d.back().tap("ll_business_meal");
        assertTrue(d.texts(), d.texts().contains("午餐\n50元"));
        assertTrue(visitor().contains("午餐\n柴火鸡、老腊肉、时蔬\n水煮鱼\n\n￥50"));
    }

    @Test
    public void addAFood() {
        Driver d = right(home("ll_business_meal_food").tap("ll_business_food"));
        d.type("et_business_food_info_name", "豆花").tap("iv_business_food_info").tap("tv_common_photo_album");
        pick(d, 1).tap("btn_business_food_info_submit");
        assertEquals("保存成功", toast());

        // The new food is the third entry in "foods", after the two already there.
        JsonNode food = offers("foods").get(2);
        assertEquals("豆花", food.get("foodName").asText());
        assertTrue(food.get("foodPictureMini1").asText().startsWith(served("/upload/")));
        d.back().tap("ll_business_food");
        assertTrue(d.texts(), d.texts().contains("豆花\n未上架"));
    }

    @Test
    public void aMealNeedsAPriceAndADishAndAFoodAPicture() {
        offers("meals").addObject().put("id", "22").put("mealType", "晚餐").put("sxjstate", "2");
        Driver d = home("ll_business_meal_food").item("lv_business_meal", 1);
        // "4.555" has three decimals and is refused. 40 passes the price check but fails on the
        // emptied dish rows, so mealPrice stays "45".
        d.type("et_business_meal_info_price", "4.555").tap("btn_business_meal_info_submit");
        assertEquals("价格格式不正确", toast());
        LinearLayout items = (LinearLayout) d.view("ll_business_meal_info_items");
        for (int i = 0; i < items.getChildCount(); i++) {
            ((EditText) items.getChildAt(i)).setText("");
        }
        d.type("et_business_meal_info_price", "40").tap("btn_business_meal_info_submit");
        assertEquals("请至少填写一个菜品", toast());
        assertEquals("45", offer("meals", "21").get("mealPrice").asText());

        // Row 2 is meal 22, added with sxjstate "2" and no details, so putting it on sale is
        // refused and its state is unchanged.
        d.back().item("lv_business_meal", 2).tap("iv_business_meal_info_open");
        assertEquals("请先完善资料再上架", toast());
        assertEquals("2", offer("meals", "22").get("sxjstate").asText());

        right(d.back().tap("ll_business_food")).type("et_business_food_info_name", "豆花").tap("btn_business_food_info_submit");
        assertEquals("请上传一张菜品图", toast());
    }
}
