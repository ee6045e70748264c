// Stand-in for xUtils 2 HttpRequest.HttpMethod.
package com.lidroid.xutils.c.b;

public enum d {
    GET, POST
}
