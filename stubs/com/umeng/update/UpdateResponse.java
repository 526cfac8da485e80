// Stand-in for the Umeng update SDK's update description, which no registry serves. The app only passes it on.
package com.umeng.update;

public class UpdateResponse {
}
