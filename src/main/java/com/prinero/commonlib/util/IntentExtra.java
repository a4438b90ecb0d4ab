/*
 * Holds the string keys used to put and read Android Intent extras, so sender and receiver share
 * one spelling for each key.
 */
package com.prinero.commonlib.util;

public class IntentExtra {

    public static final String APPLOGINPARAMSID       = "appLoginParamsId";
    public static final String EXTRA_PAGERCALLBACK    = "pagerCallBack";
    public static final String TYPE_PAGE              = "type_page";
    public static final String WXCONSUMTERSERVICE     = "wxConsumterService";
    public static final String SELECTACCOUNTINFO      = "selectAccountInfo";
    public static final String SERVICETEL             = "serviceTel";
}
