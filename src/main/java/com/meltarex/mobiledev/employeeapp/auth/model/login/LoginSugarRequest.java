/*
 * Holds the fixed fields of a JSON login call to a REST service, building its rest_data payload
 * from the username and password fields.
 */
package com.meltarex.mobiledev.employeeapp.auth.model.login;

public class LoginSugarRequest {
    private String username = "mobile.rest";
    private String password = "PASSWORD_PLACEHOLDER";
    private String method = "login";
    private String input_type = "json";
    private String response_type = "json";
    /**
     * Field initializers run in declaration order, so the username and password above are already
     * set when this JSON string is concatenated.
     */
    private String rest_data = "{\"user_auth\":{\"user_name\":\""+username+"\",\"password\":\""+password+"\",\"version\":\"1\"},\"application_name\":\"Employee App\",\"name_value_list\":[]}";

    public String getMethod() {
        return method;
    }

    public String getInput_type() {
        return input_type;
    }

    public String getResponse_type() {
        return response_type;
    }


    public String getRest_data() {
        return rest_data;
    }

}
