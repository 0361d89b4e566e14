/*
 * Plain JUnit tests of PayloadFormatter.buildPayloadMap, which turns tracked events and purchases
 * into the string parameters of a request. Each test builds the models, formats them and compares
 * the exact strings.
 */
package com.jalrinia.android.tracker.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.jalrinia.android.tracker.TaskType;
import com.jalrinia.android.tracker.model.NUEvent;
import com.jalrinia.android.tracker.model.NUEventBuilder;
import com.jalrinia.android.tracker.model.NUPurchase;
import com.jalrinia.android.tracker.model.NUPurchaseDetails;
import com.jalrinia.android.tracker.model.NUPurchaseItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class PayloadFormatterTest {

    @Test
    public void eventBatchIsCappedAtTenWithTrailingEmptyParametersTrimmed() {
        List<NUEvent> events = new ArrayList<>();
        events.add(new NUEventBuilder("buy").withFirstParameter("red pen").withThirdParameter("x").build());
        events.add(new NUEventBuilder("open").build());
        // Twelve events in all, so two must fall past the cap.
        for (int i = 2; i < 12; i++) events.add(new NUEventBuilder("e" + i).build());

        Map<String, String> params = PayloadFormatter.buildPayloadMap(TaskType.TRACK_EVENT, events, null);

        assertEquals(10, params.size());
        // The space in "red pen" becomes "+", and the missing second parameter stays as an empty
        // slot between the commas. Nothing follows "x", because trailing empty parameters are
        // dropped. "open" has no parameters, so it gets no commas.
        assertEquals("buy,red+pen,,x", params.get("a0"));
        assertEquals("open", params.get("a1"));
        assertEquals("e9", params.get("a9"));
        assertFalse(params.containsKey("a10"));
    }

    @Test
    public void purchaseWritesItemsThenDetailsWithDotDecimals() {
        NUPurchaseItem pen = new NUPurchaseItem("pen");
        pen.setPrice(2.5);
        pen.setQuantity(4);
        NUPurchaseItem book = new NUPurchaseItem("old book");
        book.setSKU("B1");
        book.setCategory("books");
        NUPurchaseDetails details = new NUPurchaseDetails();
        details.setDiscount(1.5);
        details.setCurrency("EUR");
        details.setCity("Split");
        NUPurchase purchase = new NUPurchase(11.5, Arrays.asList(pen, book), details);

        Map<String, String> params = PayloadFormatter.buildPayloadMap(TaskType.TRACK_PURCHASE, Arrays.asList(purchase), null);

        // First the total, then each item as name=key:value pairs joined by ";", then the details
        // under "_". A decimal point is written as "_dot_", so 2.5 becomes 2_dot_5. incomplete:0
        // appears even though the test never sets it.
        assertEquals("11.5,pen=price:2_dot_5;quantity:4,old+book=SKU:B1;category:books"
                + ",_=discount:1_dot_5;currency:EUR;incomplete:0;city:Split", params.get("pu0"));
    }
}
