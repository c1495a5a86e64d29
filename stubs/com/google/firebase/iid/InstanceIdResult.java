// Stand-in for Firebase Instance ID (not the real SDK): the result type, of which the app reads
// nothing.
package com.google.firebase.iid;

public interface InstanceIdResult {
}
