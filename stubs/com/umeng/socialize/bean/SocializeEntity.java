// Stand-in for the Umeng social SDK's entity type, which no registry serves. The app only names it in
// a listener; the stand-in hands null.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
