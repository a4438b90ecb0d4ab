/*
 * Empty public class: no fields, constructors or methods are declared.
 */
package com.prinero.lotto_module.ui.main.plan;

public class Demo {
}
