package com.meltarex.mobiledev.employeeapp.main.invite.model.entry

/**
 * Answer of the HRM "applicant_image" REST method; only its HTTP status is read.
 */
class SetApplicantImageResponse
