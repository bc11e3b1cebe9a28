// Stand-in for the Millennial Media ad SDK's ad request: it carries nothing.
package com.millennialmedia.android;

public class MMRequest {
}
