/*
 * Holds one employee's record as it arrives in the service's JSON, with every value kept as a raw
 * String, including dates and image references. Gson binds each JSON key to a field. It uses the
 * @SerializedName value where one is given and the field name otherwise, and it fills the fields
 * directly by reflection rather than through the setters. In code, a record is built with the
 * all-argument constructor. The getters and setters then read and replace single fields without
 * any checks, so any field may be null when its key was missing from the response.
 */
package com.meltarex.mobiledev.employeeapp.auth.model.fulluserdetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EmployeeDetail
{
    /**
     * The annotation binds the snake_case key from the response to the camelCase field. Renaming
     * the Java field keeps the binding, but editing the annotation string changes which JSON key
     * is read and written.
     */
    @SerializedName("application_id")
    @Expose
    private String applicationId;
    @SerializedName("first_name")
    @Expose
    private String firstName;
    @SerializedName("last_name")
    @Expose
    private String lastName;
    @SerializedName("email_address")
    @Expose
    private String emailAddress;
    @Expose
    private String status;
    @SerializedName("begin_work")
    @Expose
    private String beginWork;
    @Expose
    private String language;
    @Expose
    private String brand;
    @Expose
    private String modified;
    @Expose
    private String workteam;
    @SerializedName("applicant_source")
    @Expose
    private String applicantSource;
    @SerializedName("alias_name")
    @Expose
    private String aliasName;
    /**
     * Image fields hold whatever string the response carries; nothing here loads, decodes or
     * validates it.
     */
    @SerializedName("keycard_image")
    @Expose
    private String keycardImage;
    @SerializedName("special_customer_training")
    @Expose
    private String specialCustomerTraining;
    @SerializedName("lawyer_training")
    @Expose
    private String lawyerTraining;
    /**
     * Dates such as this one, beginWork and date90daysShowup stay as unparsed text, so no format
     * or range check is made when they are set.
     */
    @SerializedName("date_lastday_work")
    @Expose
    private String dateLastdayWork;
    @SerializedName("applicant_img")
    @Expose
    private String applicantImg;
    @SerializedName("date_90days_showup")
    @Expose
    private String date90daysShowup;

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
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

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBeginWork() {
        return beginWork;
    }

    public void setBeginWork(String beginWork) {
        this.beginWork = beginWork;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public String getWorkteam() {
        return workteam;
    }

    public void setWorkteam(String workteam) {
        this.workteam = workteam;
    }

    public String getApplicantSource() {
        return applicantSource;
    }

    public void setApplicantSource(String applicantSource) {
        this.applicantSource = applicantSource;
    }

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public String getKeycardImage() {
        return keycardImage;
    }

    public void setKeycardImage(String keycardImage) {
        this.keycardImage = keycardImage;
    }

    public String getSpecialCustomerTraining() {
        return specialCustomerTraining;
    }

    public void setSpecialCustomerTraining(String specialCustomerTraining) {
        this.specialCustomerTraining = specialCustomerTraining;
    }

    public String getLawyerTraining() {
        return lawyerTraining;
    }

    public void setLawyerTraining(String lawyerTraining) {
        this.lawyerTraining = lawyerTraining;
    }

    /**
     * These single-line accessors behave like the ones above, returning or replacing the field
     * with no conversion.
     */
    public String getDateLastdayWork() { return dateLastdayWork; }

    public void setDateLastdayWork(String dateLastdayWork) { this.dateLastdayWork = dateLastdayWork; }

    public String getApplicantImg() { return applicantImg; }

    public void setApplicantImg(String applicantImg) {this.applicantImg = applicantImg;}

    public String getDate90daysShowup() { return date90daysShowup; }

    public void setDate90daysShowup(String date90daysShowup) {this.date90daysShowup = date90daysShowup;}



    /**
     * Parameters follow the field order and are all Strings. Swapping two arguments still compiles
     * but stores values in the wrong fields, and null arguments are kept as null.
     */
    public EmployeeDetail(String applicationId, String firstName, String lastName, String emailAddress,
                               String status, String beginWork, String language, String brand, String modified,
                               String workteam, String applicantSource, String aliasName, String keycardImage,
                               String specialCustomerTraining, String lawyerTraining, String dateLastdayWork,
                               String applicantImg, String date90daysShowup)
    {
        this.applicationId = applicationId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.emailAddress = emailAddress;
        this.status = status;
        this.beginWork = beginWork;
        this.language = language;
        this.brand = brand;
        this.modified = modified;
        this.workteam = workteam;
        this.applicantSource = applicantSource;
        this.aliasName = aliasName;
        this.keycardImage = keycardImage;
        this.specialCustomerTraining = specialCustomerTraining;
        this.lawyerTraining = lawyerTraining;
        this.dateLastdayWork = dateLastdayWork;
        this.applicantImg = applicantImg;
        this.date90daysShowup = date90daysShowup;
    }
}
