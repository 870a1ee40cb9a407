// Stand-in for the Facebook SDK 3 com.facebook.HttpMethod: the method of a Request stand-in.
package com.facebook;

public enum HttpMethod {
	POST
}
