/*
 * Holds the username and password strings for a login request body.
 */
package com.prinero.pos.net.requestbody

data class LoginRequestBody(var username:String,var password:String)
