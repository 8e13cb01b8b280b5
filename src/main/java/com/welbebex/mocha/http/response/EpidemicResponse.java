/*
 * Holds five String values, each with a getter and setter. The fields are package-private, so code
 * in the same package can also read them directly. Every value is a String, so numeric use needs
 * parsing first.
 */
package com.welbebex.mocha.http.response;

public class EpidemicResponse {
    String lastUpdate;
    String npatients;
    String nexits;
    String ndeaths;
    String ncurrentpatients;

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getNpatients() {
        return npatients;
    }

    public void setNpatients(String npatients) {
        this.npatients = npatients;
    }

    public String getNexits() {
        return nexits;
    }

    public void setNexits(String nexits) {
        this.nexits = nexits;
    }

    public String getNdeaths() {
        return ndeaths;
    }

    public void setNdeaths(String ndeaths) {
        this.ndeaths = ndeaths;
    }

    public String getNcurrentpatients() {
        return ncurrentpatients;
    }

    public void setNcurrentpatients(String ncurrentpatients) {
        this.ncurrentpatients = ncurrentpatients;
    }
}
