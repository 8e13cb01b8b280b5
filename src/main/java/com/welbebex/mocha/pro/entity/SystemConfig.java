/*
 * Server configuration reply in two parts: config, the app settings, and version, the latest
 * release. Each part is null when the reply leaves it out, so callers check getConfig and
 * getVersion before reading from them.
 */
package com.welbebex.mocha.pro.entity;

import com.welbebex.mocha.http.response.BaseResponse;

import java.io.Serializable;

public class SystemConfig extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private ConfigBean config;
        private VersionBean version;

        public ConfigBean getConfig() {
            return config;
        }

        public VersionBean getVersion() {
            return version;
        }

        /**
         * Server settings, all sent as strings; numeric ones are parsed where they are used.
         */
        public static class ConfigBean implements Serializable {
            private String login_background;
            private String app_info_url;
            /**
             * point_money, invite_money, invite_point and price_per_device all arrive as strings;
             * a reader parsing them must handle null and text that is not a number, since an
             * absent key leaves the field null.
             */
            private String point_money;
            private String invite_money;
            private String invite_point;
            private String price_per_device;

            public String getLogin_background() {
                return login_background;
            }

            public String getApp_info_url() {
                return app_info_url;
            }

            public String getPoint_money() {
                return point_money;
            }

            public String getInvite_money() {
                return invite_money;
            }

            public String getInvite_point() {
                return invite_point;
            }

            public String getPrice_per_device() {
                return price_per_device;
            }
        }

        /**
         * Latest app release: version name, APK download URL, and the isForce / isDebug flags
         * (1 = yes, 0 = no).
         */
        public static class VersionBean implements Serializable {
            private String version;
            /**
             * Null when the reply carries no download link.
             */
            private String download;
            /**
             * An int rather than a boolean; an absent key reads as 0, which counts as not forced.
             */
            private int isForce;
            /**
             * Also reads as 0, meaning no, when the reply omits it.
             */
            private int isDebug;

            public String getVersion() {
                return version;
            }

            public String getDownload() {
                return download;
            }

            public int getIsForce() {
                return isForce;
            }

            public int getIsDebug() {
                return isDebug;
            }
        }
    }
}
