/*
 * Carries a JSON request that attaches an image file to an applicant record. The fixed method
 * name, input and response types, and the rest_data body are exposed through getters.
 */
package com.meltarex.mobiledev.employeeapp.main.invite.model.entry;

public class SetApplicantImageRequest {
    private String method = "applicant_image";
    private String input_type = "json";
    private String response_type = "json";
    private String rest_data;
    private String token;
    private String fileName;
    private String applicationId;
    private String base64encodedContent;


    public SetApplicantImageRequest(String token, String applicationId, String fileName, String base64encodedContent) {

        this.token = token;
        this.applicationId = applicationId;
        this.fileName = fileName;
        this.base64encodedContent = base64encodedContent;


        // The JSON body is built only here, by plain concatenation of the constructor arguments.
        // The setters below change the separate fields but not rest_data. For example, token "abc"
        // and applicationId "42" give "session": "abc" and "application": "42".
        this.rest_data =
                "{\n" +
                        "    \"session\": \"" + token + "\",\n" +
                        "    \"application\": \"" + applicationId + "\",\n" +
                        "    \"file\": {\n" +
                        "        \"name\": \"" + fileName + "\",\n" +
                        "        \"content\": \"" + base64encodedContent + "\"\n" +
                        "    }\n" +
                        "  }";


    }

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

    public String getToken() {
        return token;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getBase64encodedContent() {
        return base64encodedContent;
    }

    public void setBase64encodedContent(String base64encodedContent) {
        this.base64encodedContent = base64encodedContent;
    }
}
