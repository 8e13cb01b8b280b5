// Stand-in for the Repro SDK (not served by any registry here): only the members the app calls.
package io.repro.android.tracking;

public class ShareProperties {
    private String contentId;
    private String serviceName;

    public ShareProperties() {
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    @Override
    public String toString() {
        return "{content_id=" + contentId + ", service_name=" + serviceName + "}";
    }
}
