/*
 * An owner with id cards goes from the registration success screen to the claim list and waits
 * until it shows 三圣花乡人家. The owner opens the fourth row, claims that farmhouse and then cancels
 * the claim. After each tap the stub's record for farmhouse 2 and the visible button are checked.
 */
package com.ixtalix.activity.farmhouseManager;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixtalix.activity.Driver;
import com.ixtalix.activity.farmhouse.OldFarmTest;
import com.ixtalix.stub.StubServer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FarmhouseClaimTest extends OldFarmTest {

    @Test
    public void anOwnerWithIdCardsClaimsAFarmhouseAndTakesItBack() {
        loginOwnerWithIdCards();
        Driver d = Driver.start(RegisterSuccess.class).tap("claim");
        // the list waits for the first location fix before it asks
        waitFor(() -> d.follow().texts().contains("三圣花乡人家"));
        // The fourth row must be farmhouse 2, whose name the detail page is checked for.
        d.item("farmhouse_List", 3);
        assertTrue(d.current() instanceof FarmhouseClaimDetail);
        assertTrue(d.texts().contains("三圣花乡人家"));

        d.tap("claim");
        JsonNode farm = StubServer.find("oldFarmhouses", "farmhouseId", "2");
        // Claiming stores the claimer's phone as claimUserId on the stub record.
        assertEquals("13800000003", farm.path("claimUserId").asText());
        assertTrue(d.view("cancleClaim").isShown());

        d.tap("cancleClaim");
        // has() rather than empty text: cancelling must drop the field, not blank it.
        assertFalse(farm.has("claimUserId"));
        assertTrue(d.view("claim").isShown());
    }
}
