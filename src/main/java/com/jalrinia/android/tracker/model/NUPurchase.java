/*
 * Holds a purchase's total, its item list and optional details; the two constructors differ only
 * in whether details are set, and setDetails can add or replace them later.
 */
package com.jalrinia.android.tracker.model;

import java.util.List;

/**
 * A purchase: its total, the items bought and optional details.
 */
public class NUPurchase {

    private double totalAmount;

    /**
     * Kept as the caller's own list object, so later changes by the caller show through getItems.
     */
    private List<NUPurchaseItem> items;

    private NUPurchaseDetails details;

    /**
     * Leaves details null until setDetails is called; neither the total nor the list is checked
     * here.
     */
    public NUPurchase(double totalAmount, List<NUPurchaseItem> items) {
        this.totalAmount = totalAmount;
        this.items = items;
    }

    public NUPurchase(double totalAmount, List<NUPurchaseItem> items, NUPurchaseDetails details) {
        this(totalAmount, items);
        this.details = details;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public List<NUPurchaseItem> getItems() {
        return items;
    }

    public NUPurchaseDetails getDetails() {
        return details;
    }

    public void setDetails(NUPurchaseDetails details) {
        this.details = details;
    }
}
