// Stand-in for an obfuscated JSON stream library (com.b.a.a): the tokens. END_OBJECT is the only one
// the code compares with, so g.a() answers null for every other token and at the end of input.
package com.b.a.a;

public enum k {
	END_OBJECT
}
