/*
 * Declares an empty class with no members in this package.
 */
package com.prinero.lotto_module.ui.main.work.course

class PlaceHolder
