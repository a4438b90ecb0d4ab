/*
 * Gson type token keeping the generic ArrayList<IdentityManagerBean> type for parsing team-list
 * JSON.
 */
package com.prinero.single_coach_module.ui.main.mine

import com.google.gson.reflect.TypeToken
import com.prinero.single_coach_module.bean.IdentityManagerBean

import java.util.ArrayList

class IdentityManagerListTypeToken : TypeToken<ArrayList<IdentityManagerBean>>() {

}
