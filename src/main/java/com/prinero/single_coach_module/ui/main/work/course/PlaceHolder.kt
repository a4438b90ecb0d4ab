/*
 * Declares an empty class with no members, state or behavior.
 */
package com.prinero.single_coach_module.ui.main.work.course

class PlaceHolder
