/*
 * Holds an image as Base64 text plus an invite code, both nullable.
 */
package com.prinero.single_coach_module.bean

data class StudentCaseCoachQRBean (
    var imgBase64 :String?,
    var inviteCode :String?
)
