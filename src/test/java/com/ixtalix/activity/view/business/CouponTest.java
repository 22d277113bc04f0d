/*
 * Tests coupon redemption on the owner side, either by decoding a QR code from an album picture or
 * by typing the code. It checks the toast, the coupon row's status and the row count of the
 * redeemed list.
 */
package com.ixtalix.activity.view.business;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixtalix.activity.Driver;
import com.ixtalix.activity.MediaStoreAlbum;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Coupons: the redeemed ones, and redeeming one by the QR code on it or its typed code. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CouponTest extends OwnerTest {

    @Test
    public void redeemTheCouponInAPhotoOfItsQrCode() throws Exception {
        // Each of the 160x160 modules becomes one pixel, black (0) when set and white (0xffffff)
        // when not, so the saved PNG encodes code 20170001.
        BitMatrix m = new QRCodeWriter().encode("20170001", BarcodeFormat.QR_CODE, 160, 160);
        BufferedImage img = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 160; x++) {
            for (int y = 0; y < 160; y++) {
                img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
            }
        }
        File qr = new File(dir, "qr.png");
        ImageIO.write(img, "png", qr);
        // The QR file is the third of three album entries, so the pick at index 2 below selects
        // it.
        MediaStoreAlbum.list(new File(dir, "a.png").getPath(), new File(dir, "b.png").getPath(), qr.getPath());

        Driver d = home("ll_business_coupon");
        assertEquals(1, rows(d, "lv_business_coupon"));

        pick(right(d).tap("btn_business_coupon_qr_album"), 2);
        assertEquals("验证成功：青城山下农家乐 8 折券", toast());
        assertTrue(d.current() instanceof Coupon);
        assertEquals("2", row("coupons", "code", "20170001").get("status").asText());
        assertEquals(2, rows(d, "lv_business_coupon"));
    }

    @Test
    public void onlyAnUnusedCouponOfThisFarmIsRedeemed() {
        Driver d = right(home("ll_business_coupon"));
        // Each pair is a typed code and the toast it should give. The screen stays on
        // CouponQRCapture after every refusal.
        String[][] cases = {{"", "请输入券码"}, {"X9", "券码无效"}, {"20170004", "该优惠券不能在本店使用"},
                {"20170002", "该优惠券已于2017-03-12 12:00:00使用"}, {"20170003", "该优惠券已过期"}};
        for (String[] c : cases) {
            d.type("et_business_coupon_qr_code", c[0]).tap("btn_business_coupon_qr_submit");
            assertEquals(c[1], toast());
        }
        assertTrue(d.current() instanceof CouponQRCapture);
    }
}
