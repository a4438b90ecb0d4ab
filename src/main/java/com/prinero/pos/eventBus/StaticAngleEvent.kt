/*
 * Serializable event carrying a string-to-string map and an optional path.
 */
package com.prinero.pos.eventBus

import java.io.Serializable
import java.util.HashMap

data class StaticAngleEvent(var data:HashMap<String,String>,var path:String?):Serializable
