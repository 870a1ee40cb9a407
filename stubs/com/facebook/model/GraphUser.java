// Stand-in for the Facebook SDK 3 com.facebook.model.GraphUser: the user a "me" Request stand-in
// answers.
package com.facebook.model;

public interface GraphUser {

	String getId();

	String getName();

	Object getProperty(String propertyName);
}
