package com.meltarex.mobiledev.employeeapp.auth.model.userdetail

/**
 * Model employee detail
 */

class EmployeeDetail
