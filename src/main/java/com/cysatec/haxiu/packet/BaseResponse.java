/*
 * Contract for response packets: parse takes the raw reply text and returns a status code.
 */
package com.cysatec.haxiu.packet;

public abstract class BaseResponse {
	public abstract int parse(String data)throws Exception;
}
