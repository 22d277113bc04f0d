/*
 * Covers the wallet under the personal tab for a logged-in user: the cash-back and withdrawal
 * records, the totals on the wallet screen, and withdrawals to Alipay or a bank card with their
 * amount checks. Every test logs in again first. Results are checked on screen and in StubServer's
 * oldExtracts table, which starts with one seeded withdrawal, so a new request lands at index 1.
 */
package com.ixtalix.activity.personal;

import android.app.ActivityGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixtalix.activity.AppTest;
import com.ixtalix.activity.Driver;
import com.ixtalix.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The wallet: totals, cash-back and withdrawal records, withdrawing to Alipay or a bank card. */
public class WalletTest extends AppTest {

    @Before
    public void loggedIn() {
        OldUsers.logout();
        OldUsers.login("13800000001");
    }

    private static Driver wallet() {
        // Once logged in, row 4 opens the wallet straight away.
        Driver d = PersonalAccountTest.personal().item("personal_list", 4);
        assertSame(ActMoney.class, d.current().getClass());
        return d;
    }

    @Test
    public void totalsAndTheRecordsOfCashBackAndWithdrawals() {
        // The first choice is the cash-back record, which lists each order number with its amount
        // on the next line.
        Driver d = wallet().item("choose_way", 0);
        assertSame(ActMoneyPackage.class, d.current().getClass());
        assertTrue(d.texts(), d.texts().contains("F20150520001\n100.0\n"));
        assertTrue(d.texts().contains("H20150528002\n80.0\n"));
        // the totals count up where their views sit on the screen (the first answer can come
        // before the first layout here, so they are looked at once the screen is back)
        d.back();
        waitFor(() -> ((TextView) d.view("back_money")).getText().toString().equals("130.00"));
        // The totals fit together: 180.00 came in, 50.00 went out, and 130.00 is the balance left.
        assertEquals("180.00", ((TextView) d.view("tv_goldIn")).getText().toString());
        assertEquals("50.00", ((TextView) d.view("tv_goldOut")).getText().toString());
        assertTrue(d.texts(), d.texts().contains("180.0\n") && d.texts().contains("50.0\n"));
        // The second choice lists the withdrawal records with their state.
        d.item("choose_way", 1);
        assertSame(ActMoneyOut.class, d.current().getClass());
        assertTrue(d.texts(), d.texts().contains("已到账"));
    }

    @Test
    public void aWithdrawalToAlipayIsStoredAndListed() {
        Driver d = wallet().tap("out_moeny_btn");
        // The form starts with the whole balance as the amount that can be taken out.
        assertEquals("130.0", ((TextView) d.view("money")).getText().toString());
        d.type("paypal", "wang@mail.example").type("name", "王小明").type("money", "60").tap("submitBtn");
        assertSame(ActMoneySuccess.class, d.current().getClass());

        // Two backs return from the success screen through the form to the wallet, where the new
        // withdrawal is listed as under review.
        d.back().back().item("choose_way", 1);
        assertTrue(d.texts(), d.texts().contains("支付宝\n"));
        assertTrue(d.texts().contains("60.0\n审核中"));
        // The seeded withdrawal is at index 0, so the one just made is at index 1, and it keeps
        // the Alipay account in platform.
        JsonNode stored = StubServer.table("oldExtracts").get(1);
        assertEquals("wang@mail.example", stored.get("platform").asText());
    }

    @Test
    public void aWithdrawalToABankCardNamesTheBankPicked() {
        Driver d = wallet().tap("out_moeny_btn").tap("btn_bank");
        // The bank form runs as a child inside an ActivityGroup, so the class is checked on the
        // group's current child.
        assertSame(ActMoneyBank.class, ((ActivityGroup) d.current()).getLocalActivityManager().getCurrentActivity().getClass());
        d.tap("bank");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The bank list dialog's second entry is 建设银行, and picking it writes the name into the
        // bank field.
        d.item("mylistview", 1);
        assertEquals("建设银行", ((TextView) d.view("bank")).getText().toString());
        d.type("bank_number", "6217000010001234").type("name", "王小明").type("money", "100").tap("submitBtn");
        assertSame(ActMoneySuccess.class, d.current().getClass());
        assertEquals("建设银行", StubServer.table("oldExtracts").get(1).get("applyCashBank").asText());
    }

    @Test
    public void withdrawalsUnderFiftyOrOverTheBalanceAreRefused() {
        Driver d = wallet().tap("out_moeny_btn");
        // 49.99 is under the 50 minimum.
        d.type("paypal", "wang@mail.example").type("name", "王小明").type("money", "49.99").tap("submitBtn");
        assertEquals("最低提取金额不能低于50元", ShadowToast.getTextOfLatestToast());
        // 131 is over the 130 balance.
        d.type("money", "131").tap("submitBtn");
        assertEquals("可提取金额不足", ShadowToast.getTextOfLatestToast());
        // "." cannot be read as an amount.
        d.type("money", ".").tap("submitBtn");
        assertEquals("提取金额格式不正确", ShadowToast.getTextOfLatestToast());
        // None of the refused tries reaches the server; only the seeded row is still there.
        assertEquals(1, StubServer.table("oldExtracts").size());
    }
}
