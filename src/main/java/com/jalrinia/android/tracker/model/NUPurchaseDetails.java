/*
 * Mutable bean of optional purchase details with a plain getter and setter per field; every field
 * starts null except incomplete, which starts false.
 */
package com.jalrinia.android.tracker.model;

/**
 * Optional purchase details; unset values are left out of the payload.
 */
public class NUPurchaseDetails {

    /**
     * Discount, shipping and tax are boxed so that null can mean unset, which a primitive zero
     * could not express.
     */
    private Double discount;
    private Double shipping;
    private Double tax;
    /**
     * Currency and the text fields below are free strings; nothing here checks their format or
     * length.
     */
    private String currency;
    /**
     * A primitive, so it is false until set and can never be null, unlike the other fields.
     */
    private boolean incomplete;
    private String paymentMethod;
    private String affiliation;
    /**
     * State, city and zip are stored exactly as given, with no normalisation.
     */
    private String state;
    private String city;
    private String zip;

    public Double getDiscount() {
        return discount;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public Double getShipping() {
        return shipping;
    }

    public void setShipping(Double shipping) {
        this.shipping = shipping;
    }

    public Double getTax() {
        return tax;
    }

    public void setTax(Double tax) {
        this.tax = tax;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public boolean isIncomplete() {
        return incomplete;
    }

    public void setIncomplete(boolean incomplete) {
        this.incomplete = incomplete;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getAffiliation() {
        return affiliation;
    }

    public void setAffiliation(String affiliation) {
        this.affiliation = affiliation;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }
}
