package com.meltarex.mobiledev.employeeapp.auth.model.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the HRM "login" REST method; id is the session id that later calls send.
 */
public class LoginResponseDAO {

    @Expose
    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }
}
