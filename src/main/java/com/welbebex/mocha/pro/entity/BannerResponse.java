/*
 * Reply of the banner list, with data as a list of BannerItem. The epidemic types are not filled
 * from the reply: each EpidemicMode is built through its constructor from two figure strings and
 * an EpidemicType that names its tile.
 */
package com.welbebex.mocha.pro.entity;

import com.welbebex.mocha.http.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class BannerResponse extends BaseResponse {
    private List<BannerItem> data;

    public List<BannerItem> getData() {
        return data;
    }

    /**
     * One banner slide. data holds the slide's kind; a value containing "epidemic" marks the
     * epidemic-figures slide.
     */
    public static class BannerItem implements Serializable {
        private String data;
        private String image;
        private String title;
        private String url;

        public String getData() {
            return data;
        }

        public String getImage() {
            return image;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Which figure an epidemic tile shows: current patients, total patients, recovered, deaths.
     */
    public enum EpidemicType {
        /**
         * values() and ordinal() follow the declared order Confirme, Total, Cure, Death, so
         * reordering the constants changes both.
         */
        Confirme, Total, Cure, Death
    }

    /**
     * One epidemic tile, built locally from the latest and the previous day's figures.
     */
    public static class EpidemicMode implements Serializable {
        /**
         * now and last are stored exactly as given, as strings. Any change between the two days
         * must be parsed and computed by the reader, and the object has no setters, so it cannot
         * be altered after construction.
         */
        private String now;
        private String last;
        private EpidemicType type;

        public EpidemicMode(String now, String last, EpidemicType type) {
            this.now = now;
            this.last = last;
            this.type = type;
        }

        public String getNow() {
            return now;
        }

        public String getLast() {
            return last;
        }

        public EpidemicType getType() {
            return type;
        }
    }
}
