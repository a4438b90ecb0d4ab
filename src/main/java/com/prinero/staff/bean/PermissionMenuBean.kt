package com.prinero.staff.bean

/**
 * One row of the permission list shown with the privacy agreement: what is asked for and why.
 */
class PermissionMenuBean(var title: String?, var description: String?)
