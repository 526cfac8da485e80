// Stand-in for the Umeng feedback SDK's developer reply, which no registry serves. The stand-in never
// receives one; the app only names the type in a listener.
package com.umeng.fb.model;

public class DevReply {
}
