/*
 * Shared base for request packets: subclasses implement toRequestStr. The static helpers format
 * single fields either as name=value pairs or as XML elements.
 */
package com.cysatec.haxiu.packet;

public abstract class BaseRequest {

	public abstract String toRequestStr();

	/**
	 * Appends a trailing & so calls can be concatenated; getHttpTagEnd leaves it off for the last
	 * pair. For example, ("page","2") gives page=2&.
	 */
	public static final String getHttpTagValue(String name, String value) {
		StringBuilder sb = new StringBuilder();
		sb.append(name).append("=").append(value).append("&");
		return sb.toString();
	}

	public static final String getHttpTagEnd(String name, String value) {
		StringBuilder sb = new StringBuilder();
		sb.append(name).append("=").append(value);
		return sb.toString();
	}

	/**
	 * A null value yields an empty element such as <name/>; any other value is inserted verbatim.
	 */
	public static final String getXMLTagValue(String name, String value){
		String str;
	   if(value == null)
		  str="<" + name + "/>";			  
	   else
		   str="<" + name + " xsi:type='xsd:string'>" + value + "</" + name + ">";

		return str;
	}

	public static final String getXMLTagValueUseCDATA(String name, String value){
		String str;
	   if(value == null)
		  str="<" + name + "/>";			  
	   else
		   str="<" + name + "><![CDATA[" + value + "]]></" + name + ">";

		return str;
	}
}
