/*
 * Profile data for a user. Gson maps firstname, lastname, birthyear and uid to the annotated
 * fields, while the other fields use their own names. getIdentifier chooses email over customerID.
 * Custom variables live in an NUUserVariables that is created on the first addVariable call.
 */
package com.jalrinia.android.tracker.model;

import com.google.gson.annotations.SerializedName;
import com.jalrinia.android.util.StringUtil;

public class NUUser {

    private String email;

    @SerializedName("firstname")
    private String firstName;

    @SerializedName("lastname")
    private String lastName;

    @SerializedName("birthyear")
    private String birthYear;

    @SerializedName("uid")
    private String customerID;

    private String subscription;

    private NUGender gender;

    private NUUserVariables userVariables;


    /**
     * A non-empty email wins. An empty or null email falls back to customerID, which may itself be
     * null.
     */
    public String getIdentifier() {
        if(!StringUtil.isEmpty(email))
            return email;

        return customerID;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(String birthYear) {
        this.birthYear = birthYear;
    }

    public String getCustomerID() {
        return customerID;
    }

    public String getSubscription() {
        return subscription;
    }

    public void setSubscription(String subscription) {
        this.subscription = subscription;
    }

    public NUGender getGender() {
        return gender;
    }

    public void setGender(NUGender gender) {
        this.gender = gender;
    }

    public NUUserVariables getUserVariables() {
        return userVariables;
    }

    public void setUserVariables(NUUserVariables userVariables) {
        this.userVariables = userVariables;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }

    /**
     * The variables holder is created lazily, so a user with no added variables keeps a null
     * userVariables.
     */
    public void addVariable(String key, String val) {
        if(userVariables == null)
            userVariables = new NUUserVariables();

        userVariables.addVariable(key, val);
    }

    public String getVariable(String key) {
        // A user with no variables holder, or a null or empty key, yields null without touching
        // the holder.
        if(userVariables == null || StringUtil.isEmpty(key))
            return null;

        return userVariables.getVariables().get(key);
    }
}
