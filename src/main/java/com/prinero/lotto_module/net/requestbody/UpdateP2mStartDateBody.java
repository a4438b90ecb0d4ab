package com.prinero.lotto_module.net.requestbody;

/**
 * 重置P2M生效时间
 */



public class UpdateP2mStartDateBody {

}
