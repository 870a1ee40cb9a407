// Stand-in for an obfuscated HTTP client library (com.d.a): a request body. The code passes only
// null (a GET), so it has no members.
package com.d.a;

public abstract class ai {
}
