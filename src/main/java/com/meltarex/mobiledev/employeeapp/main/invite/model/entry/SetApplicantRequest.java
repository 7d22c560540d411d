/*
 * Declares an empty request type with no fields or methods.
 */
package com.meltarex.mobiledev.employeeapp.main.invite.model.entry;

public class SetApplicantRequest {
}
