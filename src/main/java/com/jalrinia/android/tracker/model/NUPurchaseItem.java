/*
 * Describes one purchased product whose name is fixed at construction, while the other fields are
 * optional and set through setters.
 */
package com.jalrinia.android.tracker.model;

/**
 * One product of a purchase; only the product name is required.
 */
public class NUPurchaseItem {

    /**
     * Set only by the constructor; there is no setter, so the name cannot change afterwards.
     */
    private String productName;
    private String SKU;
    private String category;
    /**
     * Price and quantity are boxed, so each stays null until its setter is called.
     */
    private Double price;
    private Integer quantity;
    private String description;

    /**
     * Does not check the name for null or empty, so callers must supply a usable one.
     */
    public NUPurchaseItem(String productName) {
        this.productName = productName;
    }

    public String getProductName() {
        return productName;
    }

    public String getSKU() {
        return SKU;
    }

    public void setSKU(String SKU) {
        this.SKU = SKU;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
