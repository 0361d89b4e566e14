/*
 * Turns tracker inputs (a screen name, event or purchase lists, a user, user variables, device
 * data, session state) into flat string-to-string parameter maps with short keys, and wraps them
 * in a JSON request body. buildPayloadJson calls buildPayloadMap, which switches on the TaskType,
 * casts the untyped object to the model that type expects and hands it to a helper. Each helper
 * flattens its model into comma- or semicolon-delimited text. User and device models are read by
 * reflection over their declared fields, keyed by the SerializedName value where one is present.
 * All methods are static and share no state; reflection and JSON errors surface as
 * NUUncheckedException.
 */
package com.jalrinia.android.tracker.core;

import android.util.Base64;

import com.google.gson.annotations.SerializedName;
import com.jalrinia.android.exception.NUUncheckedException;
import com.jalrinia.android.tracker.TaskType;
import com.jalrinia.android.tracker.core.internal.NUSubscriberDevice;
import com.jalrinia.android.tracker.core.internal.Platform;
import com.jalrinia.android.tracker.core.internal.PushRegistration;
import com.jalrinia.android.tracker.core.internal.TrackerState;
import com.jalrinia.android.tracker.model.NUEvent;
import com.jalrinia.android.tracker.model.NUGender;
import com.jalrinia.android.tracker.model.NUPurchase;
import com.jalrinia.android.tracker.model.NUPurchaseDetails;
import com.jalrinia.android.tracker.model.NUPurchaseItem;
import com.jalrinia.android.tracker.model.NUUser;
import com.jalrinia.android.tracker.model.NUUserVariables;
import com.jalrinia.android.util.StringUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Format task payloads to server string payloads.
 */

public final class PayloadFormatter {

    /**
     * Writes the Double's toString form with the dot replaced, so 19.99 becomes "19_dot_99" and
     * 5.0 becomes "5_dot_0"; every caller checks for null before calling.
     */
    private static String encodeDecimal(Double decimal) {
        return decimal.toString().replace(".", "_dot_");
    }

    /**
     * Adds "template:value" only when the value is non-empty, so absent optional fields leave no
     * entry; for example ("A1", "SKU") adds "SKU:A1".
     */
    private static void appendParam(List<String> dest, String value, String template) {
        if (!StringUtil.isEmpty(value)) {
            dest.add(template + ":" + value);
        }
    }

    /**
     * Encodes at most the first 10 events under keys a0 to a9 by list position and drops the rest;
     * a null or nameless event still takes its key, with an empty value.
     */
    private static Map<String, String> eventParams(List<NUEvent> events) {
        Map<String, String> params = new HashMap<>();
        int count = (events.size() > 10) ? 10 : events.size();
        for (int i = 0; i < count; i++) {
            NUEvent event = events.get(i);
            params.put("a" + i, eventParam(event));
        }
        return params;
    }

    /**
     * Same cap as eventParams: at most 10 purchases, under keys pu0 to pu9.
     */
    private static Map<String, String> purchaseParams(List<NUPurchase> purchases) {
        Map<String, String> params = new HashMap<>();
        int count = (purchases.size() > 10) ? 10 : purchases.size();
        for (int i = 0; i < count; i++) {
            NUPurchase purchase = purchases.get(i);
            params.put("pu" + i, purchaseParam(purchase));
        }
        return params;
    }

    /**
     * Can return null when the variables are missing; buildPayloadJson skips a null map.
     */
    private static Map<String, String> userVariableParams(NUUserVariables userVariables) {
        return userVariableEntries(userVariables);
    }

    /**
     * Emits "name=value" for each non-null field declared on the runtime class, joined with
     * commas; inherited fields are not read, and the order follows getDeclaredFields, which Java
     * does not fix.
     */
    private static String deviceParams(NUSubscriberDevice device) {
        List<String> params = new ArrayList<>();
        try {
            for (Field field : device.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                Object value = field.get(device);
                if (value != null) {
                    SerializedName nameAnnotation = field.getAnnotation(SerializedName.class);
                    String name = (nameAnnotation == null) ? field.getName() : nameAnnotation.value();
                    // The check uses the Java field name, not the annotation name; these two
                    // values are cast to Boolean and written as 1 or 0.
                    if (field.getName().equals("mobile") || field.getName().equals("tablet")) {
                        params.add(name + "=" + (((Boolean) value) ? "1" : "0"));
                    } else {
                        params.add(name + "=" + value);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new NUUncheckedException(e.getMessage());
        }
        return StringUtil.join(params, ",");
    }

    /**
     * Gives "" for a null or nameless event and the bare name when there are no parameters;
     * otherwise the name is followed by comma-prefixed URL-encoded parameters, so name "buy" with
     * ["x", "", "y", ""] gives "buy,x,,y".
     */
    private static String eventParam(NUEvent event) {
        if (event == null || StringUtil.isEmpty(event.getEventName())) {
            return "";
        } else if (event.getParameters() == null || event.getParameters().isEmpty()) {
            return event.getEventName();
        }

        // Scans backwards for the last non-empty parameter so trailing empties are dropped while
        // inner empties keep their positional slot.
        Integer endIndex = null;
        for (int i = event.getParameters().size() - 1; i >= 0; i--) {
            if (!StringUtil.isEmpty(event.getParameters().get(i))) {
                endIndex = i;
                break;
            }
        }
        // Every parameter was empty, so only the name is sent.
        if (endIndex == null) {
            return event.getEventName();
        }

        StringBuilder params = new StringBuilder();
        for (String param : event.getParameters().subList(0, endIndex + 1)) {
            // The comma is appended even when the encoded value is empty, which keeps later
            // parameters at their positions.
            params.append(",");
            String encodedParam = StringUtil.toURLEncodedString(param);
            if (!StringUtil.isEmpty(encodedParam)) {
                params.append(encodedParam);
            }
        }
        return event.getEventName() + params.toString();
    }

    /**
     * Builds the total amount, then ",name=key:value;..." for each item, then an optional ",_=..."
     * details block; for example, total 10.5 with one item "Shoe" at price 10.5 and quantity 1
     * gives "10.5,Shoe=price:10_dot_5;quantity:1".
     */
    private static String purchaseParam(NUPurchase purchase) {
        StringBuilder paramItems = new StringBuilder();
        for (NUPurchaseItem purchaseItem : purchase.getItems()) {
            // One nameless item aborts the whole payload with an exception rather than being
            // skipped.
            if (StringUtil.isEmpty(purchaseItem.getProductName())) {
                throw new NUUncheckedException("NUPurchaseItem Name must be defined!");
            }

            String itemParam;
            String nameStr = StringUtil.toURLEncodedString(purchaseItem.getProductName());
            if (StringUtil.isEmpty(nameStr)) {
                // An item whose encoded name is empty still adds a lone comma to the output.
                itemParam = "";
            } else {
                List<String> parameters = new ArrayList<>();
                appendParam(parameters, purchaseItem.getSKU(), "SKU");
                appendParam(parameters, purchaseItem.getCategory(), "category");
                if (purchaseItem.getPrice() != null) {
                    parameters.add("price:" + encodeDecimal(purchaseItem.getPrice()));
                }
                if (purchaseItem.getQuantity() != null) {
                    parameters.add("quantity:" + purchaseItem.getQuantity());
                }
                appendParam(parameters, purchaseItem.getDescription(), "description");
                itemParam = nameStr + "=" + StringUtil.join(parameters, ";");
            }

            paramItems.append("," + itemParam);
        }

        // Details go under the literal key "_"; the incomplete flag is always written as 1 or 0,
        // while the other fields appear only when set.
        if (purchase.getDetails() != null) {
            paramItems.append(",");
            NUPurchaseDetails purchaseDetails = purchase.getDetails();
            List<String> pdParams = new ArrayList<>();
            if (purchaseDetails.getDiscount() != null) {
                pdParams.add("discount:" + encodeDecimal(purchaseDetails.getDiscount()));
            }
            if (purchaseDetails.getShipping() != null) {
                pdParams.add("shipping:" + encodeDecimal(purchaseDetails.getShipping()));
            }
            if (purchaseDetails.getTax() != null) {
                pdParams.add("tax:" + encodeDecimal(purchaseDetails.getTax()));
            }
            appendParam(pdParams, purchaseDetails.getCurrency(), "currency");
            pdParams.add("incomplete:" + (purchaseDetails.isIncomplete() ? "1" : "0"));

            appendParam(pdParams, purchaseDetails.getPaymentMethod(), "method");
            appendParam(pdParams, purchaseDetails.getAffiliation(), "affiliation");
            appendParam(pdParams, purchaseDetails.getState(), "state");
            appendParam(pdParams, purchaseDetails.getCity(), "city");
            appendParam(pdParams, purchaseDetails.getZip(), "zip");
            paramItems.append("_=" + StringUtil.join(pdParams, ";"));
        }
        // The total amount is concatenated in its own string form, without encodeDecimal.
        return purchase.getTotalAmount() + paramItems.toString();
    }

    /**
     * Appends "+" and the Base64 of the user identifier's bytes when the identifier is non-empty;
     * Base64.DEFAULT ends its output with a newline, so identifier "ab" adds "+YWI=\n".
     */
    public static String sessionId(TrackerState state) {
        String sessionId = state.getTrackingId();
        if (state.user != null && !StringUtil.isEmpty(state.user.getIdentifier())) {
            sessionId += "+" + Base64.encodeToString(
                    state.user.getIdentifier().getBytes(), Base64.DEFAULT);
        }
        return sessionId;
    }

    /**
     * Skips userVariables (sent separately as sv entries), nulls and empty strings; gender becomes
     * 0 for MALE and 1 for any other value, and other fields become "name=value" joined with
     * commas.
     */
    private static String userParams(NUUser user) {
        List<String> params = new ArrayList<>();
        try {
            for (Field field : user.getClass().getDeclaredFields()) {
                field.setAccessible(true);

                if (field.getName().equals("userVariables")) {
                    continue;
                }

                Object value = field.get(user);
                if (value == null || (value instanceof String) && StringUtil.isEmpty((String) value)) {
                    continue;
                }

                if (field.getName().equals("gender")) {
                    NUGender gender = (NUGender) value;
                    params.add("gender=" + (gender.equals(NUGender.MALE) ? "0" : "1"));
                } else {
                    String name;
                    SerializedName nameAnnotation = field.getAnnotation(SerializedName.class);
                    if (nameAnnotation == null) {
                        name = field.getName();
                    } else {
                        name = nameAnnotation.value();
                    }
                    params.add(name + "=" + value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new NUUncheckedException(e.getMessage());
        }
        return StringUtil.join(params, ",");
    }

    /**
     * Numbers entries from 0 in the map's iteration order, so {"k":"v"} gives sv0 -> "k=v"; a
     * missing map gives null and an empty map gives an empty result.
     */
    private static Map<String, String> userVariableEntries(NUUserVariables userVariables) {
        if (userVariables == null || userVariables.getVariables() == null) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        int index = 0;
        for (Map.Entry<String, String> entry : userVariables.getVariables().entrySet()) {
            params.put("sv" + index, entry.getKey() + "=" + entry.getValue());
            index++;
        }
        return params;
    }

    /**
     * The data object is stored under "data" as serialized text, not as a nested object, beside
     * the cookies and tracking id at root level.
     */
    public static String buildPayloadJson(TaskType type, Object object, TrackerState state) {
        try {
            JSONObject root = new JSONObject();
            JSONObject data = new JSONObject();
            // Requires the NUTrackerImpl instance to already hold its application.
            data.put("nuv", state.getSdkVersion(NUTrackerImpl.getInstance().application));
            data.put("mobile", Platform.ANDROID.label.toLowerCase());

            Map<String, String> params = buildPayloadMap(type, object, state);
            if (params != null && !params.isEmpty()) {
                // Parameters are added after nuv and mobile, so a parameter with either key would
                // replace it.
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    data.put(entry.getKey(), entry.getValue());
                }
            }

            root.put("data", data.toString());
            root.put("dc", state.deviceCookie);
            root.put("sc", state.sessionCookie);
            root.put("api-key", state.getTrackingId());
            return root.toString();
        } catch (Exception e) {
            throw new NUUncheckedException(e.getMessage(), e);
        }
    }

    /**
     * The casts are unchecked, so an object of the wrong type fails with ClassCastException.
     * SESSION_INITIALIZATION reads only the state, REQUEST_IN_APP_MESSAGES yields an empty map,
     * and unlisted types throw.
     */
    public static Map<String, String> buildPayloadMap(TaskType type, Object object, TrackerState state) {
        switch (type) {
            case TRACK_SCREEN:
                HashMap<String, String> map = new HashMap<>();
                map.put("pv0", (String) object);
                return map;
            case TRACK_EVENT:
                return eventParams((List<NUEvent>) object);
            case TRACK_PURCHASE:
                return purchaseParams((List<NUPurchase>) object);
            case TRACK_USER:
                NUUser user = (NUUser) object;
                Map<String, String> params = new HashMap<>();
                params.put("s", userParams(user));
                // The guard keeps putAll from receiving the null that userVariableEntries returns
                // for missing variables.
                if (user.getUserVariables() != null && user.getUserVariables().getVariables() != null && !user.getUserVariables().getVariables().isEmpty()) {
                    params.putAll(userVariableEntries(user.getUserVariables()));
                }
                return params;
            case TRACK_USER_VARIABLES:
                return userVariableParams((NUUserVariables) object);
            case TRACK_USER_DEVICE:
                HashMap<String, String> result = new HashMap<>();
                result.put("sd", deviceParams((NUSubscriberDevice) object));
                return result;
            case SESSION_INITIALIZATION:
                Map<String, String> sessionParams = new HashMap<>();
                sessionParams.put("tid", sessionId(state));
                // dc is sent only when a device cookie is already stored.
                if (!StringUtil.isEmpty(state.deviceCookie)) {
                    sessionParams.put("dc", state.deviceCookie);
                }
                return sessionParams;
            case REQUEST_IN_APP_MESSAGES:
                return new HashMap<>();
            default:
                throw new NUUncheckedException("Unsupported payload generation!");
        }
    }

    /**
     * Returns null for no registration; otherwise returns a JSON text with token and provider
     * fields.
     */
    public static String authJson(PushRegistration pushRegistration) {
        if (pushRegistration == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("token", pushRegistration.token);
            object.put("provider", pushRegistration.provider.value);
            return object.toString();
        } catch (Exception e) {
            throw new NUUncheckedException(e.getMessage(), e);
        }
    }
}
