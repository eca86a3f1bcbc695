/*
 * Wraps a home page response: a user type string plus a nested report record holding a report
 * flag, link, probability, reminder, time, risk level, sleep quality and title, all as strings.
 * getResponse returns the nested object itself, so changes made through it show in the wrapper.
 */
package com.dalralor.sleepwell.model;

public class HomePageEntity {

    /**
     * Null until setResponse is called; callers check it before reading report fields.
     */
    private HomeReportData response;
    private String userType;

    public HomeReportData getResponse() {
        return response;
    }

    public String getUserType() {
        return userType;
    }

    public void setResponse(HomeReportData response) {
        this.response = response;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }


    /**
     * A non-static inner class, so each instance needs an enclosing HomePageEntity and can only be
     * built as outer.new HomeReportData() or by code that supplies that outer instance.
     */
    public class HomeReportData {
        /**
         * A String, not a boolean; callers compare its text.
         */
        private String isReport;
        private String linkUrl;
        private String prob;
        private String reminder;
        private String reportTime;
        private String riskLevel;
        private String sleepQuality;
        private String title;

        public String getIsReport() {
            return isReport;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getProb() {
            return prob;
        }

        public String getReminder() {
            return reminder;
        }

        public String getReportTime() {
            return reportTime;
        }

        public String getRiskLevel() {
            return riskLevel;
        }

        public String getSleepQuality() {
            return sleepQuality;
        }

        public String getTitle() {
            return title;
        }

        public void setIsReport(String isReport) {
            this.isReport = isReport;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public void setProb(String prob) {
            this.prob = prob;
        }

        public void setReminder(String reminder) {
            this.reminder = reminder;
        }

        public void setReportTime(String reportTime) {
            this.reportTime = reportTime;
        }

        public void setRiskLevel(String riskLevel) {
            this.riskLevel = riskLevel;
        }

        public void setSleepQuality(String sleepQuality) {
            this.sleepQuality = sleepQuality;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

}
