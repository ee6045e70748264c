// Plain stand-in for Umeng update's UpdateResponse.
package com.umeng.update;

public class UpdateResponse {
    public String version;
}
