/*
 * Builds the request body for the employee_details call. Method, input type and response type are
 * fixed to json defaults, and rest_data is a small JSON string that embeds the session token and
 * the employee id.
 */
package com.meltarex.mobiledev.employeeapp.auth.model.fulluserdetail;

import org.json.JSONObject;

public class GetEntryRequest {
    private String method="employee_details";
    private String input_type="json";
    private String response_type="json";
    private String rest_data;

    private String token;
    private String customerID;

    /**
     * rest_data is built only once, here. Later setToken or setCustomerID calls update just their
     * own fields, so the payload keeps the old values unless setRest_data replaces it. For token
     * "abc" and id "42", rest_data reads {"session" : "abc", "employee" : "42"}, and a null
     * argument becomes the quoted text "null".
     */
    public GetEntryRequest(String token, String customerID){
        this.token = token;
        this.customerID = customerID;
        // values are escaped so they cannot alter the JSON structure
        this.rest_data="{\"session\" : "+JSONObject.quote(String.valueOf(this.token))+", \"employee\" : "+JSONObject.quote(String.valueOf(this.customerID))+"}";
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getInput_type() {
        return input_type;
    }

    public void setInput_type(String input_type) {
        this.input_type = input_type;
    }

    public String getResponse_type() {
        return response_type;
    }

    public void setResponse_type(String response_type) {
        this.response_type = response_type;
    }

    public String getRest_data() {
        return rest_data;
    }

    public void setRest_data(String rest_data) {
        this.rest_data = rest_data;}

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCustomerID() {
        return customerID;
    }

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }
}
