// Stand-in for the Umeng social SDK's error type, which no registry serves. The stand-in never
// raises it; the app only names it in a listener.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
}
