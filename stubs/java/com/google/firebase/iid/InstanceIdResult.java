// Stand-in for Firebase Instance ID (not available on this host).
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
