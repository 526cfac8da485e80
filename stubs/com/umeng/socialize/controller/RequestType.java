// Stand-in for the Umeng social SDK's request type, which no registry serves. Only the value the app uses.
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
